/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.ui.paginas), which is not available:
 * a page of a plug-in's editor; in an EditorBase its form toolbar shows the editor's general actions.
 */
package ec.gob.sri.dimm.api.ui.paginas;

import ec.gob.sri.dimm.api.ui.editores.EditorBase;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public abstract class PaginaBase<E extends FormEditor> extends FormPage {

    protected PaginaBase(E editor, String id, String title) {
        super(editor, id, title);
    }

    @Override
    public void createPartControl(Composite parent) {
        super.createPartControl(parent);
        if (getEditor() instanceof EditorBase) {
            ScrolledForm formulario = getManagedForm().getForm();
            for (Action accion : ((EditorBase<?, ?>) getEditor()).getAccionesGenerales()) {
                formulario.getToolBarManager().add(accion);
            }
            formulario.updateToolBar();
        }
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
