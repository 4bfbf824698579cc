/*
 * Provides a multi-page editor for an Informante model, with pages chosen by period and
 * declaration type. A toolbar action exports the model to XML and validates it in a progress
 * dialog. Schema messages stop the flow, information errors open a separate errors editor, and a
 * clean result lets the user save the file. A second action, the summary slip, runs only after a
 * successful save in the same editor, tracked by the puedeGenerarTalon flag. The persistence
 * manager is created lazily on first request.
 */
package ec.gob.sri.dimm.aps.ui.editores;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gob.sri.dimm.api.modelo.persistencia.AdministradorPersistencia;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.ui.dialogos.DialogoMensajes;
import ec.gob.sri.dimm.api.ui.editores.EditorBase;
import ec.gob.sri.dimm.aps.modelo.impl.AdministradorModeloAPS;
import ec.gob.sri.dimm.aps.modelo.obj.Informante;
import ec.gob.sri.dimm.aps.modelo.talonresumen.TalonResumenAPS;
import ec.gob.sri.dimm.aps.ui.Constantes;
import ec.gob.sri.dimm.aps.ui.operaciones.OperacionValidacionAnexo;
import ec.gob.sri.dimm.aps.ui.paginas.PaginaBeneficiario;
import ec.gob.sri.dimm.aps.ui.paginas.PaginaPrincipal;
import ec.gob.sri.dimm.aps.ui.paginas.util.UtilValidacion;
import ec.gob.sri.dimm.aps.ui.recursos.Mensajes;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.PartInitException;
import org.w3c.dom.Document;

public class EditorAPS extends EditorBase<Informante, InputEditorAPS> {
	
	public static final String ID = "ec.gob.sri.dimm.aps.ui.editores.EditorAPS";
	
	private static final String PAG_PRINCIPAL = "p_PaginaPrincipal";
	private static final String PAG_BENEFICIARIO = "p_Beneficiario";
	
	/**
	 * Set to true only after the XML has been saved, and never reset in this class; it gates the
	 * "Talón Resumen" action.
	 */
	private boolean puedeGenerarTalon = false;
		
	@Override
	protected void addPages() {
		// Periods from 2024 onward get the Beneficiarios page; earlier periods show only
		// Participaciones.
		boolean esPeriodoDesde2024 = UtilValidacion.esAnexoDesdePeriodo2024(modeloDatos.getAnio(),
				modeloDatos.getMes());
		
		PaginaPrincipal pPrincipal = new PaginaPrincipal(this, PAG_PRINCIPAL, "Participaciones", datosInput.getAdminDatosAuxiliares());
        pPrincipal.setModeloDatos(modeloDatos);          
        
		PaginaBeneficiario pBeneficiario = new PaginaBeneficiario(this, PAG_BENEFICIARIO, "Beneficiarios", datosInput.getAdminDatosAuxiliares());
        pBeneficiario.setModeloDatos(modeloDatos);
      

		try {
			if (esPeriodoDesde2024) {
				// From 2024, a beneficial-owner declaration for a society of type
				// TS_SUCESION_INDIVISA or TS_ADMINISTRADORA_AGUA gets only the Beneficiarios page.
				// Any other combination gets both pages, with Participaciones active.
				if (modeloDatos.getTipoDeclaracion().equals(Constantes.TD_BENEFICIARIO_FINAL)
						&& (modeloDatos.getTipoSociedad().equals(Constantes.TS_SUCESION_INDIVISA)
								|| modeloDatos.getTipoSociedad().equals(Constantes.TS_ADMINISTRADORA_AGUA))) {
					addPage(pBeneficiario);
					setActivePage(PAG_BENEFICIARIO);
				}else {
					addPage(pPrincipal);
					setActivePage(PAG_PRINCIPAL);
					addPage(pBeneficiario);
				}
			} else {
				addPage(pPrincipal);
				setActivePage(PAG_PRINCIPAL);
			}
		} catch (PartInitException e) {
			PluginLogger.logError("Error al inicializar el editor.", "dimm-aps-ui", e);
		}

	}
	
	
	@Override
	protected List<Action> crearAccionesGenerales() {
		List<Action> acciones = new ArrayList<Action>();		
		
		acciones.add(new Action("Generar XML") {
			@Override
			public void run() {
				
				//validaciones
				if(modeloDatos.getBeneficiarios().size()==0 && UtilValidacion.esAnexoDesdePeriodo2024(modeloDatos.getAnio(),modeloDatos.getMes())) {
					mostrarInformacion(String.format(Mensajes.ParticipacionNoExistenBeneficiarios));
					return;				
				}				
				
				
				AdministradorModeloAPS adminModelo = new AdministradorModeloAPS();
				
				//generar XML temporal
				String rutaTemporalXML = AdministradorPersistencia.generarRutaArchivoXMLTemporal();
				File archivoXMLTemporal = new File(rutaTemporalXML);
								
				System.out.println("Tipo sociedad: "+modeloDatos.getTipoSociedad());
				System.out.println("Tipo declaracion: "+modeloDatos.getTipoDeclaracion());
				Document documentoFinal = adminModelo.exportar(modeloDatos);
				AdministradorPersistencia.generarXML(rutaTemporalXML, documentoFinal);
				
				ProgressMonitorDialog pmValidar = new ProgressMonitorDialog(getSite().getShell());
				
				OperacionValidacionAnexo operacionValidacion = new OperacionValidacionAnexo(archivoXMLTemporal);
				
				try {
					// The first argument forks validation to a separate thread; the second makes
					// it non-cancelable. Errors and interruption are logged and end the action
					// without saving.
					pmValidar.run(true, false, operacionValidacion);
				} catch (InvocationTargetException e) {
					PluginLogger.logError("Error inesperado al validar el anexo.", "dimm-aps-ui", e);
					mostrarError("Se ha producido un error al validar el anexo: "+e.getMessage());
					return;					
				} catch (InterruptedException e) {
					PluginLogger.logError("Proceso de validacion interrumpido.", "dimm-aps-ui", e);
					mostrarError(e.getMessage());
					return;
				}
				
				ResultadoValidacion resultadoEsquema = operacionValidacion.getResultadoValidacionEsquema();
				// Any schema errors or warnings are listed in a dialog, and the export stops
				// there.
				if(resultadoEsquema != null && (resultadoEsquema.tieneVariosErrores() || resultadoEsquema.tieneVariasAdvertencias())) {
					DialogoMensajes mensajesEsquema = new DialogoMensajes(getSite(), Constantes.APS_NOMBRE, resultadoEsquema.getMensajes());
					mensajesEsquema.open();
					return;
				}
				
				File archivoErroresValidacion = operacionValidacion.getArchivoErroresInformacion(); 
				// Information errors open the errors editor, which receives both the error report
				// and the temporary XML. For that reason the temporary file is not deleted on this
				// path.
				if(archivoErroresValidacion != null) {
					InputEditorErroresInformacionAPS datosInput = new InputEditorErroresInformacionAPS(archivoErroresValidacion, archivoXMLTemporal);
					try {
						getSite().getPage().openEditor(datosInput, EditorErroresInformacionAPS.ID);				
					} catch (PartInitException e) {
						mostrarError("Se ha producido un problema al abrir el visor de errores de validación: " + e.getMessage());
						PluginLogger.logError("Error al mostrar errores de validacion de informacion", "dimm-aps-ui", e);
					}
										
					return;
				}		

				// Reached only when validation passed. The temporary file is no longer needed,
				// because documentoFinal stays in memory for the final write.
				archivoXMLTemporal.delete(); //se borra el archivo XML temporal
				
				FileDialog saveDialog = new FileDialog(getEditorSite().getShell(), SWT.SAVE);
		        saveDialog.setFilterNames(new String[]{"Archivos XML"});
		        saveDialog.setFilterExtensions(new String[]{"*.xml"});
		        saveDialog.setText("Guardar");
		        Calendar c = Calendar.getInstance();
		        // Calendar.MONTH is zero-based, hence the +1, and day and month are not
		        // zero-padded. For example, day 5 with MONTH index 2 suggests APS-5-3-<year>.xml.
		        saveDialog.setFileName("APS-"+c.get(Calendar.DATE)+"-"+(c.get(Calendar.MONTH)+1)+"-"+c.get(Calendar.YEAR)+".xml");
		        String rutaFinal = saveDialog.open();
		        if(!StringUtil.isNullOrEmpty(rutaFinal)) {
		        	String extension = "";
		        	// The check is case-insensitive: "datos.XML" is kept as is, while "datos"
		        	// becomes "datos.xml".
		        	if(!rutaFinal.toUpperCase().endsWith(".XML")) {
		        		extension = ".xml";		        		
		        	}
		        	
		        	File archivoFinal = new File(rutaFinal+extension);
		        	// An existing target is overwritten only after confirmation, and it is deleted
		        	// before the new file is written.
		        	if(archivoFinal.exists()) {
		        		if(!mostrarConfirmacion("El archivo ya existe. ¿Desea sobreescribirlo?")) {
		        			mostrarInformacion("Exportación cancelada.");
		        			return;
		        		}
		        		archivoFinal.delete();
		        	}
		        	
		        	AdministradorPersistencia.generarXML(archivoFinal.getAbsolutePath(), documentoFinal);
		        	mostrarInformacion("Archivo generado exitosamente.");
		        	// Unlocks the summary slip only after a file has actually been written; a
		        	// cancelled save dialog leaves the flag unchanged.
		        	puedeGenerarTalon = true;
		        }
		        
		        
			}
		});
		
		acciones.add(new Action("Talón Resumen") {
			@Override
			public void run() {
				// Without a prior successful export in this editor, only an error message is
				// shown.
				if(puedeGenerarTalon) {
					
					TalonResumenAPS talonResumen = new TalonResumenAPS();
					
					try {
						File archivoTalonResumen = talonResumen.generarTalonResumen(modeloDatos);
						// A null result from the summary slip generator is treated as a failure,
						// and no editor is opened.
						if(archivoTalonResumen==null) {
							mostrarError("Se ha producido un error al procesar el taló resumen.");
							return;
						}
						
						try {
							InputEditorTalonAPS datosInput = new InputEditorTalonAPS(archivoTalonResumen);
							getSite().getPage().openEditor(datosInput, EditorTalonAPS.ID);
						} catch (PartInitException e) {
							mostrarError("Se ha producido un error al abrir el talón de resumen: "+e.getMessage());
						}
						
					} catch (FileNotFoundException e) {
						mostrarError("Se ha producido un error al abrir el talón de resumen: "+e.getMessage());
					} catch (IOException e) {
						mostrarError("Se ha producido un error al abrir el talón de resumen: "+e.getMessage());
					}
				} else {
					mostrarError("No se puede generar el Talón de Resumen sin haber exportado previamente el Archivo XML");
				}
			}
		});
		
		return acciones;
	}


	@Override
	public AdministradorPersistencia<Informante> obtenerAdministradorPersistencia() {
		// Created once, keyed on the model's identification, year and month as they are at the
		// first call; later calls reuse that same instance.
		if(administradorPersistencia == null) {
			administradorPersistencia = new AdministradorPersistencia<>(modeloDatos.getIdentificacion(), modeloDatos.getAnio(), modeloDatos.getMes());
		}
		return administradorPersistencia;
	}
}
