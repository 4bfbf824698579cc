package ec.gob.sri.dimm.aps.ui.paginas.util;

/**
 * Operaciones soportadas con las participaciones
 * 
 *
 */
public enum OperacionParticipacion {
	/**
	 * Opcion para nueva participacion
	 */
	AGREGAR,
	/**
	 * Opcion de edicion de participacion
	 */
	ACTUALIZAR,
	/**
	 * Opcion de eliminacion de participacion
	 */
	ELIMINAR;
}
