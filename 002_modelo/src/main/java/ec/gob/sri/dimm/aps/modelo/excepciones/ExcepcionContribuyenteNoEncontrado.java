/*
 * Unchecked exception that carries only a caller-supplied message, with no cause or extra fields.
 */
package ec.gob.sri.dimm.aps.modelo.excepciones;

public class ExcepcionContribuyenteNoEncontrado extends RuntimeException {

	private static final long serialVersionUID = 8616166981380545157L;

	public ExcepcionContribuyenteNoEncontrado(String message) {
		super(message);
	}


}
