/*
 * Lists the five pages of a participation edit as enum constants, with ordinals following their
 * declared order.
 */
package ec.gob.sri.dimm.aps.ui.asistentes.util;

public enum PaginaEdicionParticipacion {
	
	IDENTIFICACION, DATOS_SUJETO, UBICACION, CONTACTO, INFO_PARTICIPACION;
	

}
