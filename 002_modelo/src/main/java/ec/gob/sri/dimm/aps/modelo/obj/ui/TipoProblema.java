/*
 * Problem levels a subject can have: none, error or warning.
 */
package ec.gob.sri.dimm.aps.modelo.obj.ui;

public enum TipoProblema {

	NINGUNO,
	ERROR,
	ADVERTENCIA;
	
}
