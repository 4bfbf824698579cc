/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.modelo.persistencia), which is not available:
 * a model object read from the anexo's XML.
 */
package ec.gob.sri.dimm.api.modelo.persistencia;

import java.util.Map;

import org.w3c.dom.Element;

public interface Importable {

    /**
     * Fills this object from its element.
     *
     * @param datos elements of the document's header by tag name; may be null
     * @return this object
     */
    Object importar(Element elemento, Map<String, Element> datos);
}
