/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.ui.asistentes), which is not available:
 * base of the plug-ins' wizard pages. A page starts incomplete: it completes itself once its data is chosen and valid.
 */
package ec.gob.sri.dimm.api.ui.asistentes;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardPage;

public abstract class PaginaAsistente extends WizardPage {

    protected PaginaAsistente(String pageName, String title, String description) {
        super(pageName, title, null);
        setDescription(description);
        setPageComplete(false);
    }

    protected void mostrarInformacion(String mensaje) {
        MessageDialog.openInformation(getShell(), getTitle(), mensaje);
    }

    /** @return true when the user answers yes. */
    protected boolean mostrarPregunta(String mensaje) {
        return MessageDialog.openQuestion(getShell(), getTitle(), mensaje);
    }
}
