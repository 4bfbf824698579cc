/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.modelo), which is not available:
 * the values (combo lists) a view offers.
 */
package ec.gob.sri.dimm.api.modelo;

public interface ModeloValores {

    /** Loads the lists of values. */
    void inicializar();
}
