package ec.gob.sri.dimm.aps.ui.asistentes;

import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.ui.asistentes.AsistenteBase;
import ec.gob.sri.dimm.aps.ui.asistentes.paginas.ValidarAnexoPaginaBusqueda;
import ec.gob.sri.dimm.aps.ui.operaciones.OperacionValidacionAnexo;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.ui.IWorkbenchWizard;

/**
 * Asistente de validación de archivos APS
 * 
 */
public class AsistenteValidarAPS extends AsistenteBase implements IWorkbenchWizard {

    /**
     * Id del asistente
     */
    public static final String ID = "ec.gob.sri.dimm.aps.ui.asistentes.AsistenteValidarAPS";

    /**
     * Página donde se seleccionará el archivo APS a validar
     */
    private ValidarAnexoPaginaBusqueda paginaBusqueda;

    /**
     * Resultado total de la validación del anexo
     */
    private ResultadoValidacion resultadoValidacion = null;

    /**
     * Referencia al archivo de errores de información
     */
    private File archivoErroresInformacion = null;

    /**
     * Referencia al archivo XML del APS validado
     */
    private File archivoAnexo = null;

    /**
     * Constructor de la clase
     */
    public AsistenteValidarAPS() {
        super();
        // Needed so the container can show progress while running the validation operation in
        // performFinish.
        setNeedsProgressMonitor(true);
    }

    /**
     * Obtiene información del resultado de la validación
     *
     * @return Resultado de la validación del APS {@link ResultadoValidacion}
     */
    public ResultadoValidacion getResultadoValidacion() {
        return resultadoValidacion;
    }

    /**
     * Obtiene la ruta del archivo de errores de información en donde se almacenarán los errores resultados de la
     * validación
     *
     * @return Archivo de errores de información {@link File}
     */
    public File getArchivoErroresInformacion() {
        return archivoErroresInformacion;
    }

    /**
     * Obtiene la ruta del archivo XML del APS validado
     *
     * @return Archivo XML de APS {@link File}
     */
    public File getArchivoAnexo() {
        return archivoAnexo;
    }

    /**
     * Agregar las páginas del asistente. En este caso solo se agrega la página para la búsqueda del archivo a validar.
     */
    @Override
    public void addPages() {
        paginaBusqueda = new ValidarAnexoPaginaBusqueda();
        addPage(paginaBusqueda);
    }

    /**
     * Ejecuta la validación del APS utilizando la operación {@link OperacionValidacionAnexo}
     */
    @Override
    public boolean performFinish() {
        File archivoXML = paginaBusqueda.getArchivoXML();

        OperacionValidacionAnexo operacionValidacion = new OperacionValidacionAnexo(archivoXML);
        try {
            // The operation runs in a separate thread (fork = true) and cannot be cancelled
            // (cancelable = false). The call returns only after it ends.
            getContainer().run(true, false, operacionValidacion);
        } catch (InvocationTargetException e) {
            PluginLogger.logError("Error validando anexo externo.", "dimm-aps-ui", e);
            // The operation's own exception is inside the wrapper. If it has no message, the text
            // ends in "null".
            mostrarError("Se ha producido un error al validar el anexo: " + (e.getTargetException().getMessage()));
            // Returning false keeps the wizard open after the error.
            return false;
        } catch (InterruptedException e) {
            PluginLogger.logError("Se ha interrumpido el proceso de validación", "dimm-aps-ui", e);
            mostrarError(e.getMessage());
            return false;
        }

        // Results are assigned only after a successful run. After a failure, the getters keep
        // their earlier values, which are null before the first success.
        archivoErroresInformacion = operacionValidacion.getArchivoErroresInformacion();
        resultadoValidacion = operacionValidacion.getResultadoValidacionEsquema();
        archivoAnexo = archivoXML;

        return true;
    }

}
