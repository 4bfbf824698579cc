/*
 * Lists the two pages of a beneficiary edit as enum constants, INFORMACION then UBICACION.
 */
package ec.gob.sri.dimm.aps.ui.asistentes.util;

public enum PaginaEdicionBeneficiario {
	INFORMACION, UBICACION;
}
