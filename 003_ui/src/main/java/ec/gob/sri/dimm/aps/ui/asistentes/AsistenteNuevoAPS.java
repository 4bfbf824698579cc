/*
 * Runs a wizard that creates a new annex and opens it in the editor. Only the mode and informant
 * pages are registered. getNextPage adds a base-version page when the mode is VERSION and always
 * ends on the general data page, which alone enables finishing. performFinish builds a new
 * Informante or takes the base model, copies the declarant data into it, and asks before replacing
 * an existing binary file for the same period. It then opens the editor with an auxiliary data
 * manager whose cache already holds the informant as a subject. After that it may show a
 * quick-start dialog, governed by an instance-scope preference.
 */
package ec.gob.sri.dimm.aps.ui.asistentes;

import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gob.sri.dimm.api.modelo.persistencia.AdministradorPersistencia;
import ec.gob.sri.dimm.api.ui.asistentes.AsistenteBase;
import ec.gob.sri.dimm.aps.modelo.obj.AdaptadorInformanteSujetoRelacionado;
import ec.gob.sri.dimm.aps.modelo.obj.Informante;
import ec.gob.sri.dimm.aps.modelo.obj.SujetoRelacionado;
import ec.gob.sri.dimm.aps.modelo.obj.asistente.DatosInformante;
import ec.gob.sri.dimm.aps.modelo.obj.asistente.InformacionNuevoAnexo;
import ec.gob.sri.dimm.aps.modelo.obj.asistente.valores.ModoCreacionAnexo;
import ec.gob.sri.dimm.aps.ui.Constantes;
import ec.gob.sri.dimm.aps.ui.asistentes.paginas.NuevoAnexoDatosGenerales;
import ec.gob.sri.dimm.aps.ui.asistentes.paginas.NuevoAnexoInformante;
import ec.gob.sri.dimm.aps.ui.asistentes.paginas.NuevoAnexoSeleccionModo;
import ec.gob.sri.dimm.aps.ui.asistentes.paginas.NuevoAnexoVersionBase;
import ec.gob.sri.dimm.aps.ui.dialogos.DialogoInicioRapido;
import ec.gob.sri.dimm.aps.ui.editores.EditorAPS;
import ec.gob.sri.dimm.aps.ui.editores.InputEditorAPS;
import ec.gob.sri.dimm.aps.ui.paginas.util.AdministradorDatosAuxiliares;
import ec.gov.sri.dimm.principal.persistencia.Contribuyente;

import java.io.File;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.PartInitException;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * Asistente para creación de un nuevo anexo.
 */
public class AsistenteNuevoAPS extends AsistenteBase implements INewWizard {
	/**
	 * All pages share this model; performFinish reads the mode, the informant data, the taxpayer
	 * and the base model from it.
	 */
	private InformacionNuevoAnexo modeloDatos;
	private NuevoAnexoSeleccionModo paginaModoAnexo;
	private NuevoAnexoInformante paginaInformante;
	private NuevoAnexoDatosGenerales paginaDatos;
	private NuevoAnexoVersionBase paginaVersion;
	/**
	 * True only while the general data page is shown, which gates canFinish.
	 */
	private boolean esUltimaPagina;

	/**
	 * ID de la clase.
	 */
	public static final String ID = "ec.gob.sri.dimm.aps.ui.asistentes.AsistenteNuevoAPS"; //$NON-NLS-1$

	/**
	 * Preference key for the quick-start dialog; a missing key is read as true.
	 */
	private static final String K_PUEDE_MOSTRAR_INICIO_RAPIDO = "K_UI_MOSTRAR_INICIORAPIDO"; //$NON-NLS-1$

	@Override
	public void addPages() {
		modeloDatos = new InformacionNuevoAnexo();
		paginaModoAnexo = new NuevoAnexoSeleccionModo();
		paginaModoAnexo.setModeloDatos(modeloDatos);

		paginaInformante = new NuevoAnexoInformante();
		paginaInformante.setModeloDatos(modeloDatos);
		paginaInformante.inicializarModeloValores();

		paginaDatos = new NuevoAnexoDatosGenerales();
		// Pages not added with addPage need setWizard so they are tied to this wizard.
		paginaDatos.setWizard(this);
		paginaDatos.setModeloDatos(modeloDatos);
		paginaDatos.inicializarModeloValores();

		paginaVersion = new NuevoAnexoVersionBase();
		paginaVersion.setWizard(this);
		paginaVersion.setModeloDatos(modeloDatos);
		
		// Only these two pages are registered; the version and general data pages are returned
		// from getNextPage.
		addPage(paginaModoAnexo);
		addPage(paginaInformante);
	}

	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		if (page == paginaInformante) {
			// In VERSION mode the base-version page is initialized again on each entry before it
			// is shown.
			if (modeloDatos.getModoCreacionAnexo() == ModoCreacionAnexo.VERSION) {
				paginaVersion.inicializarModeloValores();
				return paginaVersion;
			}

			esUltimaPagina = true;
			return paginaDatos;
		}

		if (page == paginaVersion) {
			esUltimaPagina = true;
			return paginaDatos;
		}

		return super.getNextPage(page);
	}

	@Override
	public IWizardPage getPreviousPage(IWizardPage page) {
		if (page == paginaDatos) {
			esUltimaPagina = false;
			// Going back follows the same branch as going forward, so VERSION mode returns through
			// the base-version page.
			if (modeloDatos.getModoCreacionAnexo() == ModoCreacionAnexo.VERSION) {
				return paginaVersion;
			}
			return paginaInformante;
		}

		if (page == paginaVersion) {
			return paginaInformante;
		}

		return super.getPreviousPage(page);
	}

	@Override
	public boolean canFinish() {
		// Example: if the data page is complete but the user went back to the informant page, the
		// flag is false and Finish stays disabled.
		if (esUltimaPagina && paginaDatos.isPageComplete()) {
			return true;
		}

		return false;
	}

	@Override
	public boolean performFinish() {
		Informante modeloEditor = null;
		DatosInformante datosInformante = modeloDatos.getDatosInformante();
		Contribuyente contribuyente = modeloDatos.getContribuyente();

		// An unhandled mode returns false, so the wizard stays open.
		switch (modeloDatos.getModoCreacionAnexo()) {
		case NUEVO:
			modeloEditor = new Informante();
			modeloEditor.setIdentificacion(contribuyente.getRuc());
			modeloEditor.setRazonSocial(contribuyente.getRazonSocial());
			break;
		case VERSION:
			// VERSION mode edits the base model object directly rather than a copy made here.
			modeloEditor = modeloDatos.getModeloDatosBase();
			break;
		default:
			return false;
		}

		modeloEditor.setDeclaracionMensual(datosInformante.isDeclaracionMensual());
		modeloEditor.setAnio(datosInformante.getAnio());
		// Annual declarations store MES_PERIODO_ANUAL instead of the chosen month, so the file
		// path and editor input use that value.
		modeloEditor.setMes(datosInformante.isDeclaracionMensual() ? datosInformante.getMes() : Constantes.MES_PERIODO_ANUAL);
		modeloEditor.setPeriodicidad(datosInformante.getPeriodicidad());
		modeloEditor.setTipoSociedad(datosInformante.getTipoSociedad());
		modeloEditor.setPorcentajeNoCotiza(datosInformante.getPorcentajeNoCotiza());
		modeloEditor.setPorcentajeCotiza(datosInformante.getPorcentajeCotiza());
		modeloEditor.setTipoDeclaracion(datosInformante.getTipoDeclaracion());
		
		// The path is computed after the year and month setters above, so it reflects the period
		// just chosen.
		String rutaAnexo = AdministradorPersistencia.obtenerRutaArchivoBinario(modeloEditor.getCodigoOperativo(), modeloEditor.getIdentificacion(),
				modeloEditor.getAnio(), modeloEditor.getMes());
		File archivoAnexo = new File(rutaAnexo);
		// If a file already exists, the user must confirm replacing it; declining returns false
		// and keeps the wizard open.
		if (archivoAnexo.exists()) {
			String mensaje;
			if (datosInformante.isDeclaracionMensual()) {
				mensaje = String.format("Ya existe un anexo del informante %s para el periodo %s %s.%n%n¿Desea continuar con la " + //$NON-NLS-1$
						"creación del nuevo anexo? Tenga en cuenta que si continúa, el anexo existente será reemplazado.", //$NON-NLS-1$
						modeloEditor.getIdentificacion(), modeloEditor.getAnio(), modeloEditor.getMes());
			} else {
				mensaje = String.format("Ya existe un anexo del informante %s para el año %s." + //$NON-NLS-1$
						"%n%n¿Desea continuar con la creación del nuevo anexo? Tenga en " + //$NON-NLS-1$
						"cuenta que si continúa, el anexo existente será reemplazado.", //$NON-NLS-1$
						modeloEditor.getIdentificacion(), modeloEditor.getAnio());
			}

			if (!mostrarConfirmacion(mensaje)) {
				return false;
			}
		}
		try {
			// The informant is wrapped as a SujetoRelacionado and put into the cache under its
			// identification, so identification lookups against this cache find it.
			SujetoRelacionado sujetoInformante = new AdaptadorInformanteSujetoRelacionado(modeloEditor);
			AdministradorDatosAuxiliares adminDatos = new AdministradorDatosAuxiliares();
			adminDatos.getCacheSujetos().put(sujetoInformante.getIdentificacion(), sujetoInformante);
			adminDatos.verificarSujetoIncompleto(sujetoInformante);
			
			InputEditorAPS datosInput = new InputEditorAPS(modeloEditor.getIdentificacion(), modeloEditor.getAnio(), modeloEditor.getMes(),
					modeloEditor.getRazonSocial());
			datosInput.setModeloDatos(modeloEditor);
			datosInput.setAdminDatosAuxiliares(adminDatos);
			// openEditor can throw PartInitException; the catch below shows an error and returns
			// false.
			getActivePage().openEditor(datosInput, EditorAPS.ID);

			// The quick-start dialog is shown only after the editor opened successfully.
			if (puedeMostrarInicioRapido()) {
				DialogoInicioRapido quickStart = new DialogoInicioRapido(getShell());
				quickStart.open();

				// Stores false so the dialog is skipped on later annex creations.
				if (quickStart.isNoMostrarNuevamente()) {
					cambiarMostrarInicioRapido(false);
				}
			}

			return true;
		} catch (PartInitException e) {
			mostrarError(new StringBuilder("Se ha producido un error al abrir el editor: ").append(e.getMessage()).toString()); //$NON-NLS-1$
			return false;
		}
	}

	/**
	 * Indica si se puede mostrar el dialogo de inicio rápido.
	 * 
	 * @return Si es <code>true</code>, se puede mostrar el diálogo de inicio
	 *         rapido. En caso contrario, <code>false</code>.
	 */
	private boolean puedeMostrarInicioRapido() {
		// Reads the instance-scope node for this plugin; a null node or a missing key both allow
		// the dialog.
		Preferences preferencias = Platform.getPreferencesService().getRootNode().node("instance").node("dimm-aps-ui"); //$NON-NLS-1$ //$NON-NLS-2$
		if (preferencias == null) {
			return true;
		}

		return preferencias.getBoolean(K_PUEDE_MOSTRAR_INICIO_RAPIDO, true);
	}

	/**
	 * Cambia el valor de la propiedad del diálogo de inicio rapido a <code>mostrar</code>
	 * 
	 * @param mostrar Nuevo valor de la propiedad del diálogo de inicio
	 *            rápido.
	 */
	private void cambiarMostrarInicioRapido(boolean mostrar) {
		Preferences preferencias = Platform.getPreferencesService().getRootNode().node("instance").node("dimm-aps-ui"); //$NON-NLS-1$ //$NON-NLS-2$
		if (preferencias == null) {
			return;
		}

		// flush writes the change to the backing store; a failure is only logged, and the method
		// returns normally.
		preferencias.putBoolean(K_PUEDE_MOSTRAR_INICIO_RAPIDO, mostrar);
		try {
			preferencias.flush();
		} catch (BackingStoreException e) {
			PluginLogger.logError("Error al guardar preferencias del plugin.", "dimm-aps-ui", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
