/*
 * Stand-in for SRI's shared anexo library (ec.gob.sri.anexo.validacion.modelo), which is not available.
 */
package ec.gob.sri.anexo.validacion.modelo;

public class WarningValidacion {

    private final String descripcion;

    public WarningValidacion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
