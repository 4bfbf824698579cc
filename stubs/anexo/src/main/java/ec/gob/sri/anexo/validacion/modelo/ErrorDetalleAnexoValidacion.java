/*
 * Stand-in for SRI's shared anexo library (ec.gob.sri.anexo.validacion.modelo), which is not available.
 */
package ec.gob.sri.anexo.validacion.modelo;

import java.util.ArrayList;
import java.util.List;

public class ErrorDetalleAnexoValidacion {

    private final List<ErrorValidacion> listaErrores = new ArrayList<>();

    public List<ErrorValidacion> getListaErrores() {
        return listaErrores;
    }
}
