/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.ui.util.controles), which is not available.
 */
package ec.gob.sri.dimm.api.ui.util.controles;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;

public final class AyudanteViewer {

    private AyudanteViewer() {
    }

    /** Selects the element in the viewer; null clears the selection. */
    public static void seleccionarElemento(StructuredViewer viewer, Object elemento) {
        viewer.setSelection(elemento == null ? StructuredSelection.EMPTY : new StructuredSelection(elemento), true);
    }
}
