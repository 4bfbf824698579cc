/*
 * Loads the XSD schema for the inherited ValidacionEsquema from the classpath, logging an error
 * when the resource is missing.
 */
package ec.gob.sri.dimm.aps.validacion.esquema;

import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gob.sri.dimm.api.validacion.esquema.ValidacionEsquema;

import java.io.InputStream;

public class ValidacionEsquemaAPS extends ValidacionEsquema{
        
    @Override
    
    public InputStream obtenerEsquema() {
        InputStream is = ValidacionEsquemaAPS.class.getResourceAsStream("/ec/gob/sri/dimm/aps/validacion/esquema/Aps.xsd");
        // A missing resource is only logged, and null is still returned instead of throwing.
        if (is == null) {
            PluginLogger.logError("No se pudo obtener el esquema.", "ec.gob.sri.dimm.aps.validacion");
        }
        return is;
    }
    
}
