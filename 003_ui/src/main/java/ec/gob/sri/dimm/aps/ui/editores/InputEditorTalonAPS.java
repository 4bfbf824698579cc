/*
 * Editor input registered under the APS name that carries one file. The file is given to the
 * constructor and can later be replaced through setArchivoTalon.
 */
package ec.gob.sri.dimm.aps.ui.editores;

import ec.gob.sri.dimm.api.ui.editores.InputEditorBase;
import ec.gob.sri.dimm.aps.ui.Constantes;

import java.io.File;

public class InputEditorTalonAPS extends InputEditorBase {

	private File archivoTalon;

	public InputEditorTalonAPS(File archivoTalon) {
		super(Constantes.APS_NOMBRE);
		this.archivoTalon = archivoTalon;
	}

	public File getArchivoTalon() {
		return archivoTalon;
	}

	public void setArchivoTalon(File archivoTalon) {
		this.archivoTalon = archivoTalon;
	}

}
