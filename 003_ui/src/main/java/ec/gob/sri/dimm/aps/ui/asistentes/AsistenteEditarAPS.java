package ec.gob.sri.dimm.aps.ui.asistentes;

import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gob.sri.dimm.api.ui.asistentes.AsistenteBase;
import ec.gob.sri.dimm.aps.ui.asistentes.paginas.EditarAnexoSeleccionarArchivo;
import ec.gob.sri.dimm.aps.ui.editores.EditorAPS;
import ec.gob.sri.dimm.aps.ui.operaciones.OperacionEdicionAnexo;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.ui.INewWizard;

/**
 * Asistente para la edición de un anexo específico.
 *
 */
public class AsistenteEditarAPS extends AsistenteBase implements INewWizard
{
	public static final String ID = "ec.gob.sri.dimm.aps.ui.asistentes.AsistenteEditarAPS";

	private EditarAnexoSeleccionarArchivo paginaSeleccion;

	/* 
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */
	@Override
	public void addPages()
	{
		paginaSeleccion = new EditarAnexoSeleccionarArchivo();
		paginaSeleccion.inicializarModeloValores();
		addPage(paginaSeleccion);
	}

	/**
	 * Se ejecuta cuando se presiona el botón de finalizar en el asistente
	 * 
	 */
	public boolean performFinish()
	{
		OperacionEdicionAnexo operacionEdicion = new OperacionEdicionAnexo(paginaSeleccion.getArchivoAnexoSeleccionado());
		try
		{
			// Runs on a forked thread without a cancel button. run returns only when the operation
			// ends, so its result can be read afterwards.
			getContainer().run(true, false, operacionEdicion);
		}
		catch (InvocationTargetException e)
		{
			// The operation failed, so no editor is opened.
			PluginLogger.logError("Error inesperado", "dimm-aps-ui", e);
			mostrarError("Se ha producido un error inesperado al tratar de editar el anexo: " + e.getMessage());
			// Devolver true para que se cierre el diálogo

			return true;
		}
		catch (InterruptedException e)
		{
			// Not logged. Since cancelling is disabled, this interruption comes from the
			// operation, and its message is shown as is.
			mostrarError(e.getMessage());
			// Devolver true para que se cierre el diálogo
			return true;
		}

		try
		{
			// Reached only when the operation finished without an exception. The editor input
			// comes from the operation's result.
			getActivePage().openEditor(operacionEdicion.getDatosInputEditarAPS(),
					EditorAPS.ID);
		}
		catch (Exception e)
		{
			PluginLogger.logError("Error al abrir el editor de APS", "dimm-aps-ui", e);
			mostrarError("Se ha producido un error al abrir el editor: " + e.getMessage());

			// Devolver false. Se avisó del error, pero no podemos cerrar el
			// diálogo.
			return false;
		}

		// Devolver true para que se cierre el diálogo
		return true;
	}
}
