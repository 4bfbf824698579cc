package ec.gob.sri.dimm.aps.ui.editores;

import ec.gob.sri.dimm.api.ui.editores.InputEditorBase;
import ec.gob.sri.dimm.aps.ui.Constantes;

import java.io.File;

/**
 * <p>
 * Entrada de datos para el editor que muestra los errores del proceso de
 * validacion de informacion del anexo.
 * </p>
 */
public class InputEditorErroresInformacionAPS extends InputEditorBase {

	/**
	 * Both files are set only at construction and read by the errors editor in its init method.
	 */
	private File archivoErrores;
	private File archivoAnexo;

	public InputEditorErroresInformacionAPS(File archivoErrores, File archivoAnexo) {
		super(Constantes.APS_NOMBRE);
		this.archivoErrores = archivoErrores;
		this.archivoAnexo = archivoAnexo;
	}

	public File getArchivoErrores() {
		return archivoErrores;
	}

	public File getArchivoAnexo() {
		return archivoAnexo;
	}

}
