/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.modelo), which is not available:
 * the root object of an anexo's model, the one that is saved.
 */
package ec.gob.sri.dimm.api.modelo;

public interface RaizModelo {

    /** Code of the anexo (for example "APS"), under which its saved files are kept. */
    String getCodigoOperativo();
}
