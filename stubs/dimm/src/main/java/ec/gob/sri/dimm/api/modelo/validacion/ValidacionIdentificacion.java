/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.modelo.validacion), which is not available:
 * checks an identification by its type: C cédula, R RUC, P pasaporte, E identificación del exterior.
 */
package ec.gob.sri.dimm.api.modelo.validacion;

public final class ValidacionIdentificacion {

    private ValidacionIdentificacion() {
    }

    /**
     * Fails the result when the number does not fit its type: a cédula has 10 digits, a valid province and check
     * digit; a RUC has 13 digits, a valid check digit and ends in 001; any other type has between longitudMinima
     * and longitudMaxima characters.
     */
    public static ResultadoValidacion validarTodaIdentificacion(String tipoIdentificacion, String numeroIdentificacion,
            ResultadoValidacion resultado, int longitudMinima, int longitudMaxima) {
        String numero = numeroIdentificacion == null ? "" : numeroIdentificacion.trim();
        if ("C".equals(tipoIdentificacion)) {
            if (!esCedulaValida(numero)) {
                return resultado.fallarValidacion("El número de cédula '" + numero + "' no es válido.");
            }
        } else if ("R".equals(tipoIdentificacion)) {
            if (!esRucValido(numero)) {
                return resultado.fallarValidacion("El número de RUC '" + numero + "' no es válido.");
            }
        } else if (numero.length() < longitudMinima || numero.length() > longitudMaxima) {
            return resultado.fallarValidacion(String.format(
                    "La identificación debe tener entre %d y %d caracteres.", longitudMinima, longitudMaxima));
        }
        return resultado;
    }

    private static boolean esCedulaValida(String cedula) {
        if (!cedula.matches("\\d{10}") || !esProvinciaValida(cedula) || digito(cedula, 2) >= 6) {
            return false;
        }
        int suma = 0;
        for (int i = 0; i < 9; i++) {
            int producto = digito(cedula, i) * (i % 2 == 0 ? 2 : 1);
            suma += producto > 9 ? producto - 9 : producto;
        }
        return (10 - suma % 10) % 10 == digito(cedula, 9);
    }

    private static boolean esRucValido(String ruc) {
        if (!ruc.matches("\\d{13}") || !esProvinciaValida(ruc)) {
            return false;
        }
        int tercerDigito = digito(ruc, 2);
        if (tercerDigito < 6) {
            return ruc.endsWith("001") && esCedulaValida(ruc.substring(0, 10));
        }
        if (tercerDigito == 6) {
            return ruc.endsWith("0001") && digitoModulo11(ruc, new int[] {3, 2, 7, 6, 5, 4, 3, 2}) == digito(ruc, 8);
        }
        if (tercerDigito == 9) {
            return ruc.endsWith("001")
                    && digitoModulo11(ruc, new int[] {4, 3, 2, 7, 6, 5, 4, 3, 2}) == digito(ruc, 9);
        }
        return false;
    }

    private static boolean esProvinciaValida(String numero) {
        int provincia = Integer.parseInt(numero.substring(0, 2));
        return (provincia >= 1 && provincia <= 24) || provincia == 30;
    }

    private static int digitoModulo11(String numero, int[] coeficientes) {
        int suma = 0;
        for (int i = 0; i < coeficientes.length; i++) {
            suma += digito(numero, i) * coeficientes[i];
        }
        int residuo = suma % 11;
        return residuo == 0 ? 0 : 11 - residuo;
    }

    private static int digito(String numero, int posicion) {
        return numero.charAt(posicion) - '0';
    }
}
