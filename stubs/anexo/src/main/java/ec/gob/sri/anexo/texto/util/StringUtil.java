/*
 * Stand-in for SRI's shared anexo library (ec.gob.sri.anexo.texto.util), which is not available.
 * Only the member the project calls.
 */
package ec.gob.sri.anexo.texto.util;

public final class StringUtil {

    private StringUtil() {
    }

    /**
     * @return true when the text is null, empty or only blanks.
     */
    public static boolean isNullOrEmpty(String texto) {
        return texto == null || texto.trim().isEmpty();
    }
}
