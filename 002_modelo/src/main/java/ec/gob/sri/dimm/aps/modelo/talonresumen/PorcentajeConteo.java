package ec.gob.sri.dimm.aps.modelo.talonresumen;

import java.math.BigDecimal;

public class PorcentajeConteo {

    private BigDecimal porcentaje;

    private int conteo;

    public PorcentajeConteo(BigDecimal porcentaje, int conteo) {
        this.porcentaje = porcentaje;
        this.conteo = conteo;
    }

    /**
     * @return the porcentaje
     */
    public BigDecimal getPorcentaje() {
        return porcentaje;
    }

    /**
     * @param porcentaje the porcentaje to set
     */
    public void setPorcentaje(BigDecimal porcentaje) {
        this.porcentaje = porcentaje;
    }

    /**
     * @return the conteo
     */
    public int getConteo() {
        return conteo;
    }

    /**
     * @param conteo the conteo to set
     */
    public void setConteo(int conteo) {
        this.conteo = conteo;
    }

}
