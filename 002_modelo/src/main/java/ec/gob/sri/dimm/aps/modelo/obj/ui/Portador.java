/*
 * Mutable holder whose public field lets callers share and replace one value.
 */
package ec.gob.sri.dimm.aps.modelo.obj.ui;

public class Portador<T> {       
    public T valor;

    public Portador(T valor) {
        this.valor = valor;
    }
}
