/*
 * Stand-in for SRI's shared anexo library (ec.gob.sri.anexo.validacion.modelo), which is not available.
 */
package ec.gob.sri.anexo.validacion.modelo;

public class ErrorValidacion {

    public enum Severidad {
        ERROR
    }

    private final String descripcion;
    private final Severidad severidad;

    public ErrorValidacion(String descripcion, Severidad severidad) {
        this.descripcion = descripcion;
        this.severidad = severidad;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public Severidad getSeveridad() {
        return severidad;
    }
}
