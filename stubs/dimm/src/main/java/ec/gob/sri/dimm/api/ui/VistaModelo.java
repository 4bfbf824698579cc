/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.ui), which is not available:
 * a view that shows a model object.
 */
package ec.gob.sri.dimm.api.ui;

public interface VistaModelo<T> {

    void setModeloDatos(T modeloDatos);

    /** Binds the view to the model given by setModeloDatos. */
    void procesarModeloDatos();
}
