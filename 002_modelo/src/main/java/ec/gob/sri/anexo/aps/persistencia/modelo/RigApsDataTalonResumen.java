package ec.gob.sri.anexo.aps.persistencia.modelo;

import java.math.BigDecimal;

/**
 * Una celda del talón resumen: número de registros y suma de porcentajes de participación de un tipo de relación
 * (o de beneficiario) y, en las filas de detalle, de un tipo de identificación.
 */
public class RigApsDataTalonResumen {

    private Long codigoRelacionSociedad;
    private String tipoIdAccionista;
    private Long conteoRegistro;
    private BigDecimal porcentajeParticipacion;

    public RigApsDataTalonResumen(Long codigoRelacionSociedad, Long conteoRegistro, BigDecimal porcentajeParticipacion) {
        this(codigoRelacionSociedad, null, conteoRegistro, porcentajeParticipacion);
    }

    public RigApsDataTalonResumen(Long codigoRelacionSociedad, String tipoIdAccionista, Long conteoRegistro,
            BigDecimal porcentajeParticipacion) {
        this.codigoRelacionSociedad = codigoRelacionSociedad;
        this.tipoIdAccionista = tipoIdAccionista;
        this.conteoRegistro = conteoRegistro;
        this.porcentajeParticipacion = porcentajeParticipacion;
    }

    public Long getCodigoRelacionSociedad() {
        return codigoRelacionSociedad;
    }

    public String getTipoIdAccionista() {
        return tipoIdAccionista;
    }

    public Long getConteoRegistro() {
        return conteoRegistro;
    }

    public void setConteoRegistro(Long conteoRegistro) {
        this.conteoRegistro = conteoRegistro;
    }

    public BigDecimal getPorcentajeParticipacion() {
        return porcentajeParticipacion;
    }

    public void setPorcentajeParticipacion(BigDecimal porcentajeParticipacion) {
        this.porcentajeParticipacion = porcentajeParticipacion;
    }
}
