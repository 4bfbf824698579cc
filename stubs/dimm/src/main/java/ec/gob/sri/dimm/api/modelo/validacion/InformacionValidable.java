/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.modelo.validacion), which is not available.
 */
package ec.gob.sri.dimm.api.modelo.validacion;

public interface InformacionValidable {

    ResultadoValidacion validar();

    void setListenerValidacion(ListenerValidacionInformacion listenerValidacion);
}
