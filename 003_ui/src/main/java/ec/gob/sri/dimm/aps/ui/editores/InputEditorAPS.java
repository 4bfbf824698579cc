/*
 * Editor input for the main APS editor. It passes the RUC, year, month and company name to the
 * model base class under the APS name. It also holds an AdministradorDatosAuxiliares that callers
 * set and read.
 */
package ec.gob.sri.dimm.aps.ui.editores;

import ec.gob.sri.dimm.api.ui.editores.InputEditorModeloBase;
import ec.gob.sri.dimm.aps.modelo.obj.Informante;
import ec.gob.sri.dimm.aps.ui.Constantes;
import ec.gob.sri.dimm.aps.ui.paginas.util.AdministradorDatosAuxiliares;

/**
 * <p>
 * Entrada de datos para el editor principal de las pestanias del anexo APS.
 * </p>
 */
public class InputEditorAPS extends InputEditorModeloBase<Informante> {

	/**
	 * Stays null until setAdminDatosAuxiliares is called; the constructor does not set it.
	 */
	private AdministradorDatosAuxiliares adminDatosAuxiliares;

	public InputEditorAPS(String ruc, String anio, String mes, String razonSocial) {
		super(Constantes.APS_NOMBRE, ruc, anio, mes,
				razonSocial);
	}

	public AdministradorDatosAuxiliares getAdminDatosAuxiliares() {
		return adminDatosAuxiliares;
	}

	public void setAdminDatosAuxiliares(AdministradorDatosAuxiliares adminDatosAuxiliares) {
		this.adminDatosAuxiliares = adminDatosAuxiliares;
	}

}
