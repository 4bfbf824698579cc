/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.colecciones), which is not available:
 * an item of a list shown by name that carries the value stored in the model; equal by name and value.
 */
package ec.gob.sri.dimm.api.colecciones;

import java.util.Objects;

public class ElementoNombreValor<T> extends ElementoNombre {

    private final T valor;

    public ElementoNombreValor(String nombre, T valor) {
        super(nombre);
        this.valor = valor;
    }

    public T getValor() {
        return valor;
    }

    @Override
    public boolean equals(Object otro) {
        return super.equals(otro) && Objects.equals(valor, ((ElementoNombreValor<?>) otro).valor);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hashCode(valor);
    }
}
