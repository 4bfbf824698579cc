/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.modelo.validacion), which is not available:
 * told the result of every validation of the information it listens to.
 */
package ec.gob.sri.dimm.api.modelo.validacion;

public interface ListenerValidacionInformacion {

    void validacionRealizada(ResultadoValidacion resultado);
}
