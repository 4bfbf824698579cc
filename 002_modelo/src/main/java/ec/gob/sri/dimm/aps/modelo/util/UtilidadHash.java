/*
 * Builds MD5 hashes from identification fields by joining them in one static buffer and hashing
 * the text with HashUtils.creaHashMD5.
 */
package ec.gob.sri.dimm.aps.modelo.util;

import ec.gob.sri.anexo.persistencia.utils.HashUtils;

public class UtilidadHash {
    
    /**
     * Reused by both methods, and each call clears it first.
     */
    private static StringBuilder sb = new StringBuilder();

    /**
     * The fields are joined without separators, so "0" then "12" gives "012", and a null field is
     * appended as "null".
     */
    public static String generarMD5Participacion(String tipoIdentificacion, String identificacion, String identificacionPadre, String tipoRelacionado) {
        sb.setLength(0);
        sb.append(tipoIdentificacion);
        sb.append(identificacion);        
        sb.append(identificacionPadre);
        sb.append(tipoRelacionado);
        return HashUtils.creaHashMD5(sb.toString());
    }

    public static String generarMD5Beneficiario(String tipoIdentificacion, String identificacion) {
        sb.setLength(0);        
        sb.append(tipoIdentificacion);
        sb.append(identificacion);
        return HashUtils.creaHashMD5(sb.toString());
    }
}
