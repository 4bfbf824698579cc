/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.ui.editores), which is not available:
 * the multi-page editor of one declaration. The declaration is saved when the editor opens it (a new one replaces
 * the one saved for the same RUC and period, as the new-declaration wizard warns) and the pages save it after each
 * change, so the editor is never left dirty; Save saves it again. The editor's general actions are shown in the
 * toolbar of a header shared by its pages, which stays in sight however wide the page is. When the declaration is
 * opened again with another model (created anew over it, or imported), the editor takes that model and its pages.
 */
package ec.gob.sri.dimm.api.ui.editores;

import ec.gob.sri.dimm.api.modelo.persistencia.AdministradorPersistencia;

import java.io.UncheckedIOException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IShowEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.SharedHeaderFormEditor;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public abstract class EditorBase<M, I extends InputEditorModeloBase<M>> extends SharedHeaderFormEditor
        implements IShowEditorInput {

    protected M modeloDatos;
    protected I datosInput;
    protected AdministradorPersistencia<M> administradorPersistencia;

    @SuppressWarnings("unchecked")
    @Override
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        super.init(site, input);
        datosInput = (I) input;
        modeloDatos = datosInput.getModeloDatos();
        try {
            obtenerAdministradorPersistencia().serializarObjeto(modeloDatos);
        } catch (UncheckedIOException e) {
            throw new PartInitException("No se pudo guardar la declaraci\u00f3n: " + e.getMessage(), e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void showEditorInput(IEditorInput input) {
        if (((I) input).getModeloDatos() == modeloDatos) {
            return;
        }
        setInputWithNotify(input);
        datosInput = (I) input;
        modeloDatos = datosInput.getModeloDatos();
        obtenerAdministradorPersistencia().serializarObjeto(modeloDatos);
        while (getPageCount() > 0) {
            removePage(0);
        }
        addPages();
    }

    @Override
    protected void createHeaderContents(IManagedForm headerForm) {
        ScrolledForm formulario = headerForm.getForm();
        formulario.setText(datosInput.getName());
        headerForm.getToolkit().decorateFormHeading(formulario.getForm());
        for (Action accion : crearAccionesGenerales()) {
            formulario.getToolBarManager().add(accion);
        }
        formulario.updateToolBar();
    }

    /** The actions on the whole declaration, shown in the toolbar of the editor's header. */
    protected abstract List<Action> crearAccionesGenerales();

    public abstract AdministradorPersistencia<M> obtenerAdministradorPersistencia();

    @Override
    public void doSave(IProgressMonitor monitor) {
        obtenerAdministradorPersistencia().serializarObjeto(modeloDatos);
        firePropertyChange(PROP_DIRTY);
    }

    @Override
    public void doSaveAs() {
    }

    @Override
    public boolean isSaveAsAllowed() {
        return false;
    }

    protected void mostrarError(String mensaje) {
        MessageDialog.openError(getSite().getShell(), getPartName(), mensaje);
    }

    protected void mostrarInformacion(String mensaje) {
        MessageDialog.openInformation(getSite().getShell(), getPartName(), mensaje);
    }

    /** @return true when the user answers yes. */
    protected boolean mostrarConfirmacion(String mensaje) {
        return MessageDialog.openQuestion(getSite().getShell(), getPartName(), mensaje);
    }
}
