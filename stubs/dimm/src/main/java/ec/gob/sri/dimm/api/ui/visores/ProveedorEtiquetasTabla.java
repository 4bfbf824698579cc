/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.ui.visores), which is not available:
 * labels of a table whose columns show observed properties of its rows.
 */
package ec.gob.sri.dimm.api.ui.visores;

import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;

public class ProveedorEtiquetasTabla extends ObservableMapLabelProvider {

    public ProveedorEtiquetasTabla(IObservableMap[] attributeMaps) {
        super(attributeMaps);
    }
}
