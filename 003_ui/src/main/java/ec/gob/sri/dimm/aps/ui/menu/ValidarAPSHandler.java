/*
 * Runs the validation wizard in a dialog and, once the user finishes with OK, shows one of three
 * outcomes. If the wizard's schema result has errors or warnings, the schema messages dialog is
 * shown. Otherwise, if an error file was generated, an editor is opened over it. If neither
 * applies, an information message reports that no problems were found. Because the schema check is
 * tested first, the error file is shown only when the schema result is null or has neither errors
 * nor warnings.
 */
package ec.gob.sri.dimm.aps.ui.menu;

import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.ui.dialogos.DialogoMensajes;
import ec.gob.sri.dimm.aps.ui.Constantes;
import ec.gob.sri.dimm.aps.ui.asistentes.AsistenteValidarAPS;
import ec.gob.sri.dimm.aps.ui.editores.EditorErroresInformacionAPS;
import ec.gob.sri.dimm.aps.ui.editores.InputEditorErroresInformacionAPS;

import java.io.File;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;

public class ValidarAPSHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The active window's shell is the parent of every dialog opened by this handler.
		Shell shell = HandlerUtil.getActiveWorkbenchWindow(event).getShell();
		AsistenteValidarAPS asistente = new AsistenteValidarAPS();
		WizardDialog dialogoAsistenteValidar = new WizardDialog(shell, asistente);
		dialogoAsistenteValidar.setTitle("Validar " + Constantes.APS_NOMBRE);
		// Results are read from the wizard only after OK, so cancelling leaves the handler with
		// nothing to show.
		if (dialogoAsistenteValidar.open() == Window.OK) {
			ResultadoValidacion resultadoEsquema = asistente.getResultadoValidacion();
			File archivoErroresValidacion = asistente.getArchivoErroresInformacion();
			if (resultadoEsquema != null && (resultadoEsquema.tieneVariosErrores() || resultadoEsquema.tieneVariasAdvertencias())) {
				DialogoMensajes mensajesEsquema = new DialogoMensajes(shell, Constantes.APS_NOMBRE, resultadoEsquema.getMensajes());
				mensajesEsquema.open();
			}
			else if (archivoErroresValidacion != null) {
				//Abrir el visor de errores de validacion con el archivo generado
				InputEditorErroresInformacionAPS datosInput = new InputEditorErroresInformacionAPS(archivoErroresValidacion,asistente.getArchivoAnexo());
				
				try {
					IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
					IWorkbenchPage page = window.getActivePage();
					// If the editor cannot open, the PartInitException is shown to the user and
					// logged here, not rethrown as an ExecutionException.
					page.openEditor(datosInput, EditorErroresInformacionAPS.ID);
				}
				catch (PartInitException e) {
					MessageDialog.openError(shell, Constantes.APS_NOMBRE, "Se ha producido un error al abrir el visor de errores de validación: " + e.getMessage());
					PluginLogger.logError("Error al mostrar errores de validacion de informacion", "dimm-aps-ui", e);
				}
			}
			else {
				MessageDialog.openInformation(shell, Constantes.APS_NOMBRE, String.format("La información del archivo se validó completamente.%n%nNo se encontraron problemas."));
			}
		}
		// Nothing is returned to the caller of this command.
		return null;
	}

}
