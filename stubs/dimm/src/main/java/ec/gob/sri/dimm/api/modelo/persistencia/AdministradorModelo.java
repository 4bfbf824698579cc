/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.modelo.persistencia), which is not available:
 * turns an anexo's model into its XML document and back.
 */
package ec.gob.sri.dimm.api.modelo.persistencia;

import ec.gob.sri.anexo.prepersistencia.modelo.RigTmpArchivoDetalle;

import java.util.Hashtable;
import java.util.List;

import org.w3c.dom.Document;

public abstract class AdministradorModelo<T> {

    public abstract Document exportar(T modelo);

    public abstract T importar(Document documento);

    public abstract Hashtable<String, Hashtable<String, List<RigTmpArchivoDetalle>>> obtenerDatosValidacion(T modelo);
}
