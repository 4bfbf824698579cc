package ec.gob.sri.dimm.aps.ui.editores;

import ec.gob.sri.dimm.api.ui.editores.InputEditorBase;

import java.io.File;

public class InputEditorTalonAPS extends InputEditorBase {

	private File archivoTalon;

	public InputEditorTalonAPS(File archivoTalon) {
		super("Reporte de Beneficiarios Finales y de Composici\u00f3n Societaria (REBEFICS)");
		this.archivoTalon = archivoTalon;
	}

	public File getArchivoTalon() {
		return archivoTalon;
	}

	public void setArchivoTalon(File archivoTalon) {
		this.archivoTalon = archivoTalon;
	}

}
