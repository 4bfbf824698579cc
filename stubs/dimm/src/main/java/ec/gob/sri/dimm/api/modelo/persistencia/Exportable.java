/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.modelo.persistencia), which is not available:
 * a model object written to the anexo's XML.
 */
package ec.gob.sri.dimm.api.modelo.persistencia;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface Exportable {

    /**
     * Writes this object.
     *
     * @param padre element the object may append children to
     * @return the element created for this object
     */
    Element exportar(Document documento, Element padre);
}
