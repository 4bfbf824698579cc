/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.modelo.validacion), which is not available:
 * runs a validation and tells its listener the result.
 */
package ec.gob.sri.dimm.api.modelo.validacion;

public abstract class SoporteValidacionInformacion {

    private ListenerValidacionInformacion listenerValidacion;

    protected abstract ResultadoValidacion validarInformacion();

    public ResultadoValidacion validar() {
        ResultadoValidacion resultado = validarInformacion();
        if (listenerValidacion != null) {
            listenerValidacion.validacionRealizada(resultado);
        }
        return resultado;
    }

    public void setListenerValidacion(ListenerValidacionInformacion listenerValidacion) {
        this.listenerValidacion = listenerValidacion;
    }
}
