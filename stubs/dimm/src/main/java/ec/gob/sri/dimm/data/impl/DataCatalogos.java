/*
 * Stand-in for the DIMM data plug-in (ec.gob.sri.dimm.data), which is not available: SRI's catalogues, read from
 * the data file catalogos.txt beside this class. Every look-up returns code -> description, ordered by code.
 * Lines: catalogue;code;description;extra fields. TIPOSOC: declaration types it may present. FIGURA: countries
 * (or *). CANTON, PARROQUIA: province, canton. PARAISO (tax havens): in force from (yyyy-MM-dd); until (exclusive,
 * empty while in force); countries it is tied to.
 */
package ec.gob.sri.dimm.data.impl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import org.joda.time.LocalDate;

public class DataCatalogos {

    /** Lines of the data file: catalogue, code, description and the catalogue's own extra fields. */
    private static List<String[]> registros;

    private static synchronized List<String[]> obtenerRegistros() {
        if (registros == null) {
            List<String[]> leidos = new ArrayList<>();
            try (BufferedReader lector = new BufferedReader(new InputStreamReader(
                    DataCatalogos.class.getResourceAsStream("catalogos.txt"), StandardCharsets.UTF_8))) {
                String linea;
                while ((linea = lector.readLine()) != null) {
                    if (!linea.trim().isEmpty() && !linea.startsWith("#")) {
                        leidos.add(Arrays.copyOf(linea.split(";", -1), 6));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            registros = leidos;
        }
        return registros;
    }

    private static Map<String, String> buscar(String catalogo, Predicate<String[]> condicion) {
        Map<String, String> valores = new TreeMap<>();
        for (String[] registro : obtenerRegistros()) {
            if (registro[0].equals(catalogo) && condicion.test(registro)) {
                valores.put(registro[1], registro[2]);
            }
        }
        return valores;
    }

    private static boolean contiene(String lista, String valor) {
        return lista != null && (lista.equals("*") || Arrays.asList(lista.split(" ")).contains(valor));
    }

    /** Values of a catalogue by its mnemonic: TIPOSOC, TIPORELSOC, TIPOSOCEXT. */
    public Map<String, String> obtenerValoresCatalogos(String nemonico) {
        return buscar(nemonico, r -> true);
    }

    /** Description of one value of a catalogue, or null. */
    public static String obtenerNombreDetalleCatalogo(String nemonico, String codigo) {
        return buscar(nemonico, r -> true).get(codigo);
    }

    /** Company types that may present a declaration of that type ("01" or "02"). */
    public Map<String, String> TipoSociedadPorTipoDeclaracion(String nemonico, String codigoTipoDeclaracion) {
        return buscar(nemonico, r -> contiene(r[3], codigoTipoDeclaracion));
    }

    public Map<String, String> obtenerPaises() {
        return buscar("PAIS", r -> true);
    }

    /** Tax havens in force today. */
    public Map<String, String> obtenerParaisosFiscales() {
        return obtenerParaisosFiscales(LocalDate.now());
    }

    /** Tax havens in force on that date. */
    public Map<String, String> obtenerParaisosFiscales(LocalDate fecha) {
        return buscar("PARAISO", r -> !fecha.isBefore(LocalDate.parse(r[3]))
                && (r[4].isEmpty() || fecha.isBefore(LocalDate.parse(r[4]))));
    }

    /** Countries that are not a tax haven today. */
    public Map<String, String> obtenerPaisesSinParaisoFiscal() {
        Map<String, String> paises = obtenerPaises();
        paises.keySet().removeAll(obtenerParaisosFiscales().keySet());
        return paises;
    }

    /** Countries to which a tax haven is tied (the haven itself when it is a country of its own). */
    public Map<String, String> obtenerPaisRelacionadoParaisoFiscal(String codigoParaiso) throws SQLException {
        Map<String, String> paises = new TreeMap<>();
        for (String[] registro : obtenerRegistros()) {
            if (registro[0].equals("PARAISO") && registro[1].equals(codigoParaiso)) {
                for (String codigo : registro[5].split(" ")) {
                    paises.put(codigo, obtenerPaises().get(codigo));
                }
            }
        }
        return paises;
    }

    /** Legal forms of companies of that country. */
    public Map<String, String> obtenerFiguraJuridcaPorCodigoPais(String codigoPais) throws SQLException {
        return buscar("FIGURA", r -> contiene(r[3], codigoPais));
    }

    public Map<String, String> obtenerProvincias() {
        return buscar("PROVINCIA", r -> true);
    }

    public Map<String, String> obtenerCantonesPorProvincia(String provincia) {
        return buscar("CANTON", r -> r[3].equals(provincia));
    }

    public Map<String, String> obtenerParroquiasPorCanton(String canton) {
        return buscar("PARROQUIA", r -> r[3].equals(canton));
    }
}
