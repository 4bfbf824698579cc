package ec.gob.sri.dimm.aps.ui.operaciones;

import com.ibm.icu.text.SimpleDateFormat;

import ec.gob.sri.anexo.validacion.modelo.ContextoErrores;
import ec.gob.sri.anexo.validacion.modelo.ErrorValidacion;
import ec.gob.sri.anexo.validacion.modelo.WarningValidacion;
import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.aps.validacion.ValidacionAPS;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Operacion para validar un archivo con schema local.
 * En caso de detectar errores se produce un archivo de errores para validacion manual del usuario.
 * 
 *
 */
public class OperacionValidacionAnexo implements IRunnableWithProgress {

	private File archivoXML;
	
	//estos datos son el resultado del procesamiento
	private File archivoErroresInformacion = null;
	private ResultadoValidacion resultadoValidacionEsquema = null;
	
	public OperacionValidacionAnexo(File archivoXML) {
		this.archivoXML = archivoXML;
	}
	
	public File getArchivoErroresInformacion() {
		return archivoErroresInformacion;
	}
	
	public ResultadoValidacion getResultadoValidacionEsquema() {
		return resultadoValidacionEsquema;
	}
	
	/**
	 * Runs schema validation and then the integrity check, in that order. Results stay in the
	 * fields for the caller to read after run returns. If both fields are still null, no problems
	 * were found.
	 */
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		//Iniciar mensajes y totales de progreso
		monitor.beginTask("Preparando la validación", IProgressMonitor.UNKNOWN);
		// Fixed pauses add up to 2 s of delay before the work. An interrupted thread stops here
		// with InterruptedException.
		Thread.sleep(1000);
		
		//Validar esquema XML
		monitor.setTaskName("Aplicando validación de esquema");
		Thread.sleep(500);
		ResultadoValidacion resultado = null;
		try {
			resultado = ValidacionAPS.validarEsquema(archivoXML);
		}
		catch (FileNotFoundException e) {
			monitor.done();
			PluginLogger.logError("Archivo no existente.", "dimm-aps-ui", e);
			// A missing file ends the run as an InterruptedException with a user-facing message,
			// not an InvocationTargetException.
			throw new InterruptedException(String.format("El archivo '%s' no existe.", archivoXML.getAbsolutePath()));
		}

		//La validacion de esquema fallo, parar
		if (resultado != null && (resultado.tieneVariosErrores() || resultado.tieneVariasAdvertencias())) {
			resultadoValidacionEsquema = resultado;
			monitor.done();
			return;
		}
		
		//Validar la integridad de la informacion
		monitor.setTaskName("Validando la integridad de la información");
		Thread.sleep(500);
		ValidacionAPS validacionAPS = new ValidacionAPS(archivoXML);
		ContextoErrores ctxErrores = validacionAPS.validarInformacion();
		// Warnings alone produce no file. Warnings are written only when there is at least one
		// error.
		if (ctxErrores.isHasErrors()) {
			
			//Generar archivo de errores en el directorio temporal
			String tempHome = System.getProperty("java.io.tmpdir");
			// The name follows APS_yyyyMMdd_HHmmss.txt, so two runs in the same second write to
			// the same file.
			File archivoSalida = new File(tempHome, String.format("APS_%s.txt", new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())));
			
			PrintWriter writer = null;
			try {
				writer = new PrintWriter(archivoSalida);
				
				//Encabezado
				writer.format("ARCHIVO VALIDADO: %s", archivoXML.getAbsolutePath());
				writer.println();
				
				//Advertencias
				writer.println("ADVERTENCIAS:");
				for(WarningValidacion advertencia : ctxErrores.getWarningsAcumulados()) {
					writer.println(advertencia.getDescripcion());
				}
				writer.println();
				
				//Errores por sujetos
				writer.println("ERRORES:");
				// Each key is printed as a heading above its own errors.
				for(String key : ctxErrores.getErroresAcumulados().keySet()) {
					writer.println(key);
					for(ErrorValidacion error : ctxErrores.getErroresAcumulados().get(key).getListaErrores()) {
						writer.println(error.getDescripcion());
					}
				}
				
				//Guardar en archivo para visualizacion despues
				writer.flush();
				writer.close();
				
				// Set only after the file is fully written and closed, so a failed write leaves it
				// null.
				archivoErroresInformacion = archivoSalida;
			}
			catch(FileNotFoundException e) {
				monitor.done();
				PluginLogger.logError("Error al escribir el archivo de errores", "dimm-aps-ui", e);
				throw new InterruptedException("No se puede escribir el archivo de errores.");
			}
		}
		
		//Finalizar el monitor
		monitor.done();
	}
}
