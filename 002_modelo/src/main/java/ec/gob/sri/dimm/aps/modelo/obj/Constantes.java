/*
 * Constants shared by the model: identification type codes and their labels, organisation category
 * codes, regular expressions for validating text fields, and decimal format patterns.
 * IDENTIFICACIONES is filled by the static block at the end.
 */
package ec.gob.sri.dimm.aps.modelo.obj;

import java.math.BigDecimal;
import java.util.Map;
import java.util.TreeMap;

public class Constantes {
	/**
	 * Built from "100.0", so its scale is 1: equals against new BigDecimal("100") is false, and
	 * compareTo is needed to test numeric equality.
	 */
	public static final BigDecimal CIEN = new BigDecimal("100.0");


	/**
	 * DatosContacto writes this text in place of a null or empty value on export, and turns it
	 * back into an empty string on import.
	 */
	public final static String NA="NA";
	public static final String COD_OPERATIVO = "APS";

	public static final String CEDULA = "C";
	public static final String PASAPORTE = "P";
	public static final String RUC = "R";
	public static final String TIPO_EXTRANJERA = "E";
	public static final String COD_ECUADOR = "593";
	
	public static final String SOCIEDAD_QUE_COTIZA = "02";
	public static final String INSTITUCION_SIN_FINES_LUCRO = "04";
	public static final String SECTOR_ECONOMICO_POPULAR_SOLIDARIO = "05";
	public static final String SECTOR_FINANCIERO_POPULAR_SOLIDARIO = "06";

	/**
	 * The first character must be a letter or digit, followed by 4 to 499 more letters, digits or
	 * whitespace, so 5 to 500 characters in all; "Abcd" fails.
	 */
	public static final String REGEX_RAZON_SOCIAL = "[a-zA-Z0-9][a-zA-Z0-9\\s]{4,499}";
	public static final String REGEX_FIGURA_JURIDICA = "[a-zA-Z0-9]{2}[a-zA-Z0-9\\s]{0,48}";

	public static final String REGEX_ESTADO = "[a-zA-Z0-9]{2}[a-zA-Z0-9\\s]{0,98}";


	public static final String REGEX_CALLE = "[a-zA-Z0-9]{2}[a-zA-Z0-9\\s]{0,48}";
	public static final String REGEX_INTERSECCION = "[a-zA-Z0-9]{2}[a-zA-Z0-9\\s]{0,28}";
	public static final String REGEX_NUMERO = "[a-zA-Z0-9][a-zA-Z0-9\\s\\-]{0,9}";
	public static final String REGEX_COD_POSTAL = "[a-zA-Z0-9]{2,15}";
	public static final String REGEX_REFERENCIA = "[a-zA-Z0-9]{2}[a-zA-Z0-9\\s]{0,118}";

	public static final String REGEX_DENOMINACION_REG_FISCAL = "[a-zA-Z0-9]{4}[a-zA-Z0-9\\s]{0,48}";

	public static final String REGEX_LETRAS_NUMEROS_ESPACIOS = "[a-zA-Z0-9\\s]*";
	public static final String REGEX_LETRAS_ESPACIOS = "[a-zA-Z\\s]*";
	public static final String REGEX_LETRAS_NUMEROS = "[a-zA-Z0-9]+";
	public static final String REGEX_NUMEROS = "[0-9]*";
	public static final String REGEX_TELEFONO = "\\d{1,12}";
	/**
	 * Accepts "12", "12.5" or "1.25"; rejects "100" and "12.345".
	 */
	public static final String REGEX_TARIFA_IR = "[0-9]{1,2}\\.[0-9]{1,2}|\\d{1,2}";
	public static final String REGEX_MAIL = "(\\w+([!#$%\\-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*)";
	public static final String REGEX_PORCENTAJE_PARTICIPACION = "[0-9]{1,3}\\.[0-9]{1,6}|\\d{1,3}";
	/**
	 * Anchored: up to 10 integer digits, an optional fraction of 1 to 6 digits, then an optional
	 * percent sign, so "25.5%" matches.
	 */
	public static final String REGEX_FORMATO_DECIMAL = "^[0-9]\\d{0,9}(\\.\\d{1,6})?%?$";

	/**
	 * Always shows at least two decimals and at most six (seven in the VALIDA pattern), so 12.5
	 * formats as "12.50".
	 */
	public static final String DECIMAL_FORMAT_APS = "#########0.00####";
	public static final String DECIMAL_FORMAT_APS_VALIDA = "#########0.00#####";
	
	/**
	 * A TreeMap iterates its keys in sorted order: C, E, P, R.
	 */
	public static final Map<String, String> IDENTIFICACIONES = new TreeMap<>();
	
	public static final String SI = "SI";
	public static final String NO = "NO";
	
	public static final String PARTICIPE="03";

	static {
		IDENTIFICACIONES.put(CEDULA, "CEDULA");
		IDENTIFICACIONES.put(PASAPORTE, "PASAPORTE");
		IDENTIFICACIONES.put(RUC, "RUC");
		IDENTIFICACIONES.put(TIPO_EXTRANJERA, "IDENTIFICACION DEL EXTERIOR");
	}
}
