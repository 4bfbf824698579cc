/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.ui.asistentes), which is not available:
 * base of the plug-ins' wizards, opened by the workbench (File > New, File > Import) or by the plug-in itself.
 */
package ec.gob.sri.dimm.api.ui.asistentes;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;

public abstract class AsistenteBase extends Wizard implements IWorkbenchWizard {

    private IWorkbench workbench;

    @Override
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        this.workbench = workbench;
    }

    /** The page of the active workbench window, where the wizard opens its editors. */
    protected IWorkbenchPage getActivePage() {
        IWorkbench banco = workbench != null ? workbench : PlatformUI.getWorkbench();
        return banco.getActiveWorkbenchWindow().getActivePage();
    }

    protected void mostrarError(String mensaje) {
        MessageDialog.openError(getShell(), getWindowTitle(), mensaje);
    }

    /** @return true when the user answers yes. */
    protected boolean mostrarConfirmacion(String mensaje) {
        return MessageDialog.openQuestion(getShell(), getWindowTitle(), mensaje);
    }
}
