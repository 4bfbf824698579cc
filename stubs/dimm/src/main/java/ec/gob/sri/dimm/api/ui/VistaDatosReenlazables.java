/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.ui), which is not available:
 * a view whose bindings are redone after its model object was replaced.
 */
package ec.gob.sri.dimm.api.ui;

public interface VistaDatosReenlazables {

    void reenlazarDatos();
}
