/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.ui), which is not available:
 * a view that loads its own lists of values.
 */
package ec.gob.sri.dimm.api.ui;

public interface VistaValoresPropios {

    void inicializarModeloValores();
}
