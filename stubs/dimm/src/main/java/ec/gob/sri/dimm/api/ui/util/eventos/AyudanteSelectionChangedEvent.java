/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.ui.util.eventos), which is not available.
 */
package ec.gob.sri.dimm.api.ui.util.eventos;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

public final class AyudanteSelectionChangedEvent {

    private AyudanteSelectionChangedEvent() {
    }

    /** @return the first selected element, or null when nothing is selected. */
    @SuppressWarnings("unchecked")
    public static <T> T obtenerValorSeleccionado(SelectionChangedEvent evento) {
        return (T) ((IStructuredSelection) evento.getSelection()).getFirstElement();
    }
}
