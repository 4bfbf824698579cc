/*
 * Stand-in for SRI's shared anexo library (ec.gob.sri.anexo.persistencia.utils), which is not available.
 * Only the member the project calls.
 */
package ec.gob.sri.anexo.persistencia.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {

    private HashUtils() {
    }

    /**
     * @return the MD5 digest of the text (UTF-8) as 32 lower-case hex digits.
     */
    public static String creaHashMD5(String texto) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(texto.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
