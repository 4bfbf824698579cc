/*
 * Stand-in for SRI's shared anexo library (ec.gob.sri.anexo.exceptions), which is not available.
 */
package ec.gob.sri.anexo.exceptions;

public class ExcepcionErroresExcedidos extends Exception {

    private static final long serialVersionUID = 1L;

    public ExcepcionErroresExcedidos(String mensaje) {
        super(mensaje);
    }
}
