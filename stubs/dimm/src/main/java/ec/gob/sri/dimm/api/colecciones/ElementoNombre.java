/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.colecciones), which is not available:
 * an item of a list shown by name.
 */
package ec.gob.sri.dimm.api.colecciones;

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
}
