/*
 * Checks whether a declaration period, given as year and month strings, falls on or after October
 * 2024, comparing Joda-Time dates set to the first day of the month.
 */
package ec.gob.sri.dimm.aps.ui.paginas.util;

import ec.gob.sri.dimm.aps.ui.Constantes;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class UtilValidacion {

	public static boolean esAnexoDesdePeriodo2024(String anio, String mes) {
		// A null or annual month becomes December, so an annual 2024 declaration counts.
		String mesAnexo = !Constantes.MES_PERIODO_ANUAL.equals(mes) && mes != null ? mes : "12";

		DateTime mesAnioAnexo = obtenerFechaDeclaracion(anio, mesAnexo);
		DateTime mesAnioDesde = obtenerFechaDeclaracion("2024", "10");
		// An equal date also counts, so 2024/10 gives true and 2024/09 gives false.
		if (mesAnioAnexo.isEqual(mesAnioDesde) || mesAnioAnexo.isAfter(mesAnioDesde))
			return true;

		return false;
	}


	public static DateTime obtenerFechaDeclaracion(String anio, String mes) {
		String patron = "yyyy/MM/dd";
		if (Constantes.MES_PERIODO_ANUAL.equals(mes)) {
			return DateTime.parse(anio + "/01/01", DateTimeFormat.forPattern(patron));
		} else
			return DateTime.parse(anio + "/" + mes + "/01", DateTimeFormat.forPattern(patron));

	}
}
