/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.modelo.validacion), which is not available:
 * named values that a view hands to the validation of a model object.
 */
package ec.gob.sri.dimm.api.modelo.validacion;

import java.util.HashMap;
import java.util.Map;

public class ContextoValidacion {

    private final Map<String, Object> valores = new HashMap<>();

    public ContextoValidacion agregar(String nombre, Object valor) {
        valores.put(nombre, valor);
        return this;
    }

    public Object obtener(String nombre) {
        return valores.get(nombre);
    }
}
