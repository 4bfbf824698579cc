package ec.gob.sri.dimm.aps.ui.asistentes;

import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gob.sri.dimm.api.modelo.ObjetoModelo;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.ui.asistentes.AsistenteImportacion;
import ec.gob.sri.dimm.api.ui.dialogos.DialogoMensajes;
import ec.gob.sri.dimm.api.ui.editores.InputEditorModeloBase;
import ec.gob.sri.dimm.aps.modelo.excepciones.ExcepcionContribuyenteNoEncontrado;
import ec.gob.sri.dimm.aps.modelo.impl.AdministradorModeloAPS;
import ec.gob.sri.dimm.aps.modelo.impl.ContenedorObjetosImportacion;
import ec.gob.sri.dimm.aps.modelo.obj.AdaptadorInformanteSujetoRelacionado;
import ec.gob.sri.dimm.aps.modelo.obj.Beneficiario;
import ec.gob.sri.dimm.aps.modelo.obj.Informante;
import ec.gob.sri.dimm.aps.modelo.obj.Participacion;
import ec.gob.sri.dimm.aps.modelo.obj.SujetoRelacionado;
import ec.gob.sri.dimm.aps.ui.Constantes;
import ec.gob.sri.dimm.aps.ui.asistentes.paginas.ImportarAnexoPaginaBusqueda;
import ec.gob.sri.dimm.aps.ui.editores.EditorAPS;
import ec.gob.sri.dimm.aps.ui.editores.EditorErroresInformacionAPS;
import ec.gob.sri.dimm.aps.ui.editores.InputEditorAPS;
import ec.gob.sri.dimm.aps.ui.editores.InputEditorErroresInformacionAPS;
import ec.gob.sri.dimm.aps.ui.operaciones.OperacionValidacionAnexo;
import ec.gob.sri.dimm.aps.ui.paginas.util.AdministradorDatosAuxiliares;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PartInitException;
import org.w3c.dom.Document;

/**
 * Asistente para la importación de anexos de Accionistas, Participes o Socios
 * previamente declarados.
 *
 */
public class AsistenteImportarAPS extends AsistenteImportacion<Informante>
{
	public static final String ID = "ec.gob.sri.dimm.aps.ui.asistentes.AsistenteImportarAPS";

	private ImportarAnexoPaginaBusqueda paginaBusqueda;
	private Informante modeloDatos;
	private InputEditorAPS datosInput;

	/**
	 * Constructor.
	 */
	public AsistenteImportarAPS()
	{
		super(Constantes.APS_NOMBRE, EditorAPS.ID);
	}

	/* 
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */
	@Override
	public void addPages()
	{
		paginaBusqueda = new ImportarAnexoPaginaBusqueda();
		addPage(paginaBusqueda);
	}

	/* 
	 * @see ec.gob.sri.dimm.api.ui.asistentes.AsistenteImportacion#getArchivoXML()
	 */
	@Override
	protected File getArchivoXML()
	{
		return paginaBusqueda.getArchivoXML();
	}

	/* 
	 * @see ec.gob.sri.dimm.api.ui.asistentes.AsistenteImportacion#validarAnexo(java.io.File)
	 */
	@Override
	protected boolean validarAnexo(File archivoAnexo)
	{
		OperacionValidacionAnexo operacionValidacion = new OperacionValidacionAnexo(archivoAnexo);
		// Ejecutar la validación del anexo
		try
		{
			// Blocks until validation ends. Both results are read from the operation after this
			// call.
			getContainer().run(true, false, operacionValidacion);
		}
		catch (InvocationTargetException e1)
		{
			PluginLogger.logError("Error validando anexo externo.", "dimm-aps-ui", e1);
			mostrarError("Se ha producido un error inesperado al validar el anexo: " + e1.getMessage());

			return false;
		}
		catch (InterruptedException e1)
		{
			PluginLogger.logError("Se ha interrumpido el proceso de validación", "dimm-aps-ui", e1);
			mostrarError(e1.getMessage());
			return false;
		}

		// Se obtiene el resultado de la validación del xml contra el esquema
		// hubo algún error?
		boolean validacionExitosa = true;
		ResultadoValidacion resultadoEsquema = operacionValidacion.getResultadoValidacionEsquema();
		// A null schema result leaves validacionExitosa true, so the content check still runs.
		if (resultadoEsquema != null)
		{
			// Mostrar errores de validación
			if (resultadoEsquema.tieneVariosErrores() || resultadoEsquema.tieneVariasAdvertencias())
			{
				// Mostrar cualquier error de la validación contra el esquema
				DialogoMensajes mensajesEsquema = new DialogoMensajes(getShell(), Constantes.APS_NOMBRE,
						resultadoEsquema.getMensajes());
				mensajesEsquema.open();

				// Warnings count the same as errors here: either one stops the import.
				validacionExitosa = false;
			}
		}

		// Validar contenido. Primero revisar que no hayan existido errores
		// validando contra el esquema.
		if (validacionExitosa)
		{
			File archivoErroresValidacion = operacionValidacion.getArchivoErroresInformacion();
			// A non-null file means the content check found errors.
			if (archivoErroresValidacion != null)
			{
				InputEditorErroresInformacionAPS datosInput = new InputEditorErroresInformacionAPS(
						archivoErroresValidacion, archivoAnexo);
				try
				{
					getActivePage().openEditor(datosInput,
							EditorErroresInformacionAPS.ID);
				}
				catch (PartInitException e)
				{
					// Even if the viewer cannot be opened, the import is still marked as failed
					// below.
					mostrarError(
							"Se ha producido un problema al abrir el visor de errores de validación: " + e.getMessage());
					PluginLogger.logError("Error al mostrar errores de validacion de informacion", "dimm-aps-ui", e);
				}

				// No hace falta abrir el modelo de datos además del visor de
				// errores.
				validacionExitosa = false;
			}
		}

		// This general message follows the specific dialog or viewer shown above.
		if (!validacionExitosa)
		{
			// TODO: Manejo de errores de validación del anexo. Quizá se puede
			// permitir al usuario
			// seguir avanzando?
			mostrarError(String.format(
					"Se han producido errores al validar el anexo que está siendo importado.%n%n" + "Revise los detalles de errores para obtener más información.")); //$NON-NLS-1$ //$NON-NLS-2$

			// Devolver false. Se avisó del error, pero no podemos cerrar el
			// diálogo.
			return false;
		}

		return true;
	}

	/* 
	 * @see ec.gob.sri.dimm.api.ui.asistentes.AsistenteImportacion#obtenerModelo(org.w3c.dom.Document)
	 */
	@Override
	protected Informante obtenerModelo(final Document documentoAnexo)
	{
		IRunnableWithProgress operacionImportarAnexo = new IRunnableWithProgress()
		{
			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
			{
				AdministradorModeloAPS administradorModelo = new AdministradorModeloAPS();

				try
				{
					// Convertir a la estructura de datos del modelo
					modeloDatos = administradorModelo.importar(documentoAnexo);
				}
				catch (ExcepcionContribuyenteNoEncontrado e)
				{
					PluginLogger.logError("Contribuyente no existe. Debe ser registrado", "dimm-aps-ui", e);
					// Turned into InterruptedException so that the catch below shows only this
					// user text, with no "unexpected error" prefix and no second log entry.
					throw new InterruptedException(String.format(
							"El informante del anexo que está intentando importar no se encuentra registrado.%n%n"
									+ "Regístrelo utilizando la opción de creación de RUC [Archivo | Nuevo | RUC] e intente importar el anexo nuevamente.")); //$NON-NLS-1$
				}
			}
		};

		// Ejecutar la importación con un diálogo de progreso
		try
		{
			getContainer().run(true, false, operacionImportarAnexo);
			// modeloDatos is a field because the anonymous runnable cannot assign a local
			// variable. It is read only after run has returned.
			return modeloDatos;
		}
		catch (InvocationTargetException e)
		{
			PluginLogger.logError("Error inesperado al importar anexo.", "dimm-aps-ui", e);
			mostrarError("Se ha producido un error inesperado al importar el anexo: " + e.getMessage());
		}
		catch (InterruptedException e)
		{
			mostrarError(e.getMessage());
		}

		// Reached only after an error has been shown to the user.
		return null;
	}

	/* 
	 * @see ec.gob.sri.dimm.api.ui.asistentes.AsistenteImportacion#obtenerInputEditor(ec.gob.sri.dimm.api.modelo.IModeloBase)
	 */
	@Override
	protected InputEditorModeloBase<Informante> obtenerInputEditor(final Informante modeloImportado)
	{
		IRunnableWithProgress operacionObtencionInputEditor = new IRunnableWithProgress()
		{
			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
			{
				// Copia de los sujetos leídos del documento, indexados por su
				// identificación.
				Map<String, SujetoRelacionado> cacheSujetos = new HashMap<String, SujetoRelacionado>();

				// ContenedorObjetosImportacion is static, so it is shared by every import. It is
				// emptied at the end of this runnable.
				if (!ContenedorObjetosImportacion.sujetos.isEmpty())
				{
					for (Map.Entry<String, ObjetoModelo> fila : ContenedorObjetosImportacion.sujetos.entrySet())
					{
						SujetoRelacionado sujeto;
						// An Informante is wrapped so that it can be handled like the other
						// related subjects.
						if (fila.getValue() instanceof Informante)
						{
							// El informante fue tratado como un SujetoRelacionado
							// necesita realizar un wrap
							// para poder tratarlo como los demás.
							sujeto = new AdaptadorInformanteSujetoRelacionado(
									(Informante) fila.getValue());
						}
						else
						{
							sujeto = (SujetoRelacionado) fila.getValue();
						}

						// Entries with the same identification overwrite each other. Which one
						// remains depends on the map's iteration order.
						cacheSujetos.put(sujeto.getIdentificacion(), sujeto);
					}
				}

				// La clave del mapa es la identificación del sujeto y su valor
				// es una lista de todas las
				// sociedades que tienen participación con dicho sujeto
				Map<String, List<Participacion>> participacionesPorSujeto = new HashMap<String, List<Participacion>>();
				// Fills the empty map in place from the cached subjects.
				AdministradorDatosAuxiliares.determinarParticipacionesPorSujeto(participacionesPorSujeto, cacheSujetos);

				// Starts empty, and nothing in this method adds beneficiaries to it.
				Map<String, List<Beneficiario>> beneficiarios = new HashMap<String, List<Beneficiario>>();

				// Se aprovecha para crear el administrador para los datos
				// auxiliares.
				AdministradorDatosAuxiliares adminDatos = new AdministradorDatosAuxiliares(cacheSujetos,
						participacionesPorSujeto, beneficiarios, modeloImportado.getTipoSociedad());

				datosInput = new InputEditorAPS(modeloImportado.getIdentificacion(), modeloImportado.getAnio(),
						modeloImportado.getMes(), modeloImportado.getRazonSocial());
				datosInput.setModeloDatos(modeloImportado);
				datosInput.setAdminDatosAuxiliares(adminDatos);

				// Cleared so the next import does not see this import's objects. This is reached
				// only if every step above completed without throwing.
				ContenedorObjetosImportacion.sujetos.clear();
				ContenedorObjetosImportacion.participaciones.clear();
				ContenedorObjetosImportacion.beneficiarios.clear();
				return;
			}
		};

		try
		{
			getContainer().run(true, false, operacionObtencionInputEditor);
			// datosInput is set inside the runnable and read only after the blocking run returns.
			return datosInput;
		}
		catch (InvocationTargetException e)
		{
			// Errors here are only logged, never shown to the user, and null is returned.
			PluginLogger.logError("Error inesperado al preparar input del anexo.", "dimm-aps-ui", e);
		}
		catch (InterruptedException e)
		{
			PluginLogger.logError("Preparacion de input del anexo interrumpido.", "dimm-aps-ui", e);
		}

		return null;
	}
}
