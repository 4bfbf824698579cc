/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.modelo.validacion), which is not available:
 * information edited on a copy that is written back when the edition is accepted.
 */
package ec.gob.sri.dimm.api.modelo.validacion;

public interface InformacionEditable<T> {

    T crearCopiaEdicion();

    void actualizarInformacion(T copiaEdicion);
}
