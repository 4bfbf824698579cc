/*
 * Stand-in for the DIMM host program (ec.gov.sri.dimm.principal), which is not available:
 * a taxpayer registered in DIMM.
 */
package ec.gov.sri.dimm.principal.persistencia;

import java.io.Serializable;

public class Contribuyente implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String ruc;
    private final String razonSocial;

    public Contribuyente(String ruc, String razonSocial) {
        this.ruc = ruc;
        this.razonSocial = razonSocial;
    }

    public String getRuc() {
        return ruc;
    }

    public String getRazonSocial() {
        return razonSocial;
    }
}
