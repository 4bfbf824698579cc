/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.modelo.validacion), which is not available.
 */
package ec.gob.sri.dimm.api.modelo.validacion;

public enum EstadoValidacion {
    EXITOSO,
    ADVERTENCIA,
    FALLIDO
}
