/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.colecciones), which is not available:
 * an item of a list shown by name. Items are equal when their names are: the lists of values are rebuilt with new
 * items, which viewers must match to the ones they already show.
 */
package ec.gob.sri.dimm.api.colecciones;

import java.util.Objects;

public class ElementoNombre {

    private final String nombre;

    public ElementoNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getNombre() {
        return nombre;
    }

    /** Text shown for the item in combos and tables. */
    public String getEtiqueta() {
        return nombre;
    }

    @Override
    public boolean equals(Object otro) {
        return otro != null && otro.getClass() == getClass() && Objects.equals(nombre, ((ElementoNombre) otro).nombre);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(nombre);
    }
}
