/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.colecciones), which is not available:
 * an item of a list shown by name that carries the value stored in the model.
 */
package ec.gob.sri.dimm.api.colecciones;

public class ElementoNombreValor<T> extends ElementoNombre {

    private final T valor;

    public ElementoNombreValor(String nombre, T valor) {
        super(nombre);
        this.valor = valor;
    }

    public T getValor() {
        return valor;
    }
}
