/*
 * Supplies labels for a table of problem subjects. Column text comes from the observable attribute
 * maps through the superclass, and the first column also gets a standard Eclipse error or warning
 * icon chosen by each subject's problem type.
 */
package ec.gob.sri.dimm.aps.ui.visores;

import ec.gob.sri.dimm.aps.modelo.obj.ui.SujetoProblemas;

import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.wb.swt.ResourceManager;

public class ProveedorEtiquetasSujetosProblemas extends ObservableMapLabelProvider{
 
  public ProveedorEtiquetasSujetosProblemas(IObservableMap attributeMap) {
    super(attributeMap);
  }

  public ProveedorEtiquetasSujetosProblemas(IObservableMap[] attributeMaps) {
    super(attributeMaps);
  }  

  @Override
  public Image getColumnImage(Object element, int columnIndex) {
    if(columnIndex == 0){
      // The cast assumes every row element is a SujetoProblemas; any other type throws
      // ClassCastException.
      SujetoProblemas sp = (SujetoProblemas) element;
      switch(sp.getTipoProblema()){
        case ERROR: return ResourceManager.getPluginImage("org.eclipse.ui", "/icons/full/obj16/error_tsk.gif");
        case ADVERTENCIA: return ResourceManager.getPluginImage("org.eclipse.ui", "/icons/full/obj16/warn_tsk.gif");
        // Problem types other than ERROR and ADVERTENCIA show no icon.
        default: return null;      
      }
    }else{
      // Columns after the first keep the superclass image behaviour.
      return super.getColumnImage(element, columnIndex);
    }
  }
}
