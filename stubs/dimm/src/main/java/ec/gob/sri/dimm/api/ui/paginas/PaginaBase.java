/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.ui.paginas), which is not available:
 * a page of a plug-in's editor.
 */
package ec.gob.sri.dimm.api.ui.paginas;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;

public abstract class PaginaBase<E extends FormEditor> extends FormPage {

    protected PaginaBase(E editor, String id, String title) {
        super(editor, id, title);
    }

    protected void mostrarError(String mensaje) {
        MessageDialog.openError(getSite().getShell(), getEditor().getPartName(), mensaje);
    }

    protected void mostrarInformacion(String mensaje) {
        MessageDialog.openInformation(getSite().getShell(), getEditor().getPartName(), mensaje);
    }

    /** @return true when the user answers yes. */
    protected boolean mostrarConfirmacion(String mensaje) {
        return MessageDialog.openQuestion(getSite().getShell(), getEditor().getPartName(), mensaje);
    }
}
