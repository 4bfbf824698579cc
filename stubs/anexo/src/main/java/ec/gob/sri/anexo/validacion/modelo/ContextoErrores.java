/*
 * Stand-in for SRI's shared anexo library (ec.gob.sri.anexo.validacion.modelo), which is not available:
 * the errors and warnings gathered while validating one anexo.
 */
package ec.gob.sri.anexo.validacion.modelo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContextoErrores {

    private final Map<String, ErrorDetalleAnexoValidacion> erroresAcumulados = new LinkedHashMap<>();
    private final List<WarningValidacion> warningsAcumulados = new ArrayList<>();

    /**
     * Adds the errors of one detail under its title.
     */
    public void addErrorDetalleAnexoValidacion(ErrorDetalleAnexoValidacion detalle, String titulo) {
        erroresAcumulados.put(titulo, detalle);
    }

    public Map<String, ErrorDetalleAnexoValidacion> getErroresAcumulados() {
        return erroresAcumulados;
    }

    public List<WarningValidacion> getWarningsAcumulados() {
        return warningsAcumulados;
    }

    public boolean isHasErrors() {
        return !erroresAcumulados.isEmpty();
    }
}
