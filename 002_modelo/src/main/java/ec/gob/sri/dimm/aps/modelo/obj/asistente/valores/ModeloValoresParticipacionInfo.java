/*
 * Supplies the choice lists for a form about related parties in a company: relation types loaded
 * from a catalog, and a fixed list of beneficial-owner answers (SI, NO, NO APLICA). The
 * constructor leaves both maps empty, so inicializar must run before any list or lookup is read;
 * its flag makes later calls do nothing. getTiposRelacion filters a copy of the catalog by parent
 * company type, declaration type and whether the period is from 2024 on.
 * cargarEsBeneficiarioPorTipoSujeto trims the answer map in place, and that trimmed map is what
 * the beneficiary getter and lookup then read.
 */
package ec.gob.sri.dimm.aps.modelo.obj.asistente.valores;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.modelo.ModeloValores;
import ec.gob.sri.dimm.aps.modelo.util.UtilValidacion;
import ec.gob.sri.dimm.data.impl.DataCatalogos;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ModeloValoresParticipacionInfo implements ModeloValores {

    /**
     * Stays false until both maps are loaded, so repeated inicializar calls do not query the
     * catalog again.
     */
    private boolean inicializado;
    private DataCatalogos dc;
    /**
     * Keyed by catalog code; the LinkedHashMap keeps the catalog's iteration order for the lists
     * built from it.
     */
    private Map<String, ElementoNombreValor<String>> tiposRelacion;
    /**
     * Shared mutable state: its contents reflect the last subject type passed to
     * cargarEsBeneficiarioPorTipoSujeto, not always all three answers.
     */
    private final Map<String, ElementoNombreValor<String>> beneficiarioFinal;

    private String tipoDeclaracion;
    private String tipoSociedadPadre;
    private String anio;
    private String mes;

    public ModeloValoresParticipacionInfo(String anio, String mes, String tipoDeclaracion, String tipoSociedadPadre) {
        this.tipoDeclaracion = tipoDeclaracion;
        this.tipoSociedadPadre = tipoSociedadPadre;
        this.anio = anio;
        this.mes = mes;
        this.dc = new DataCatalogos();
        this.tiposRelacion = new LinkedHashMap<>();
        this.beneficiarioFinal = new LinkedHashMap<>();
    }

    public void inicializar() {
        if (!inicializado) {
            cargarTiposRelacion();
            cargarBeneficiarioFinal();
            inicializado = true;
        }
    }

    public List<ElementoNombreValor<String>> getBeneficiarioFinal() {
        // Returns a new list, so callers can change it without touching the map; the order is SI,
        // NO, NA minus any removed entries.
        return new ArrayList<>(beneficiarioFinal.values());
    }

    public List<ElementoNombreValor<String>> getTiposRelacion() {
        // Filtering works on this copy so the full map stays intact for obtenerTipoRelacion and
        // for later calls with other inputs.
        Map<String, ElementoNombreValor<String>> copiaTiposRelacion = new LinkedHashMap<>(tiposRelacion);
        // With no parent type, nothing is filtered and the whole catalog is returned.
        if (StringUtil.isNullOrEmpty(tipoSociedadPadre)) {
            return new ArrayList<>(tiposRelacion.values());
        }
        
        boolean esPeriodoDesde2024 = UtilValidacion.esAnexoDesdePeriodo2024(anio, mes);
        if (esPeriodoDesde2024) {
            // Declaration "02" with parent type "10" replaces the whole list with the single entry
            // "12" FIDUCIARIO, even if the catalog lacks that code.
            if ("02".equals(tipoDeclaracion) && "10".equals(tipoSociedadPadre)) {
                copiaTiposRelacion.clear();
                copiaTiposRelacion.put("12",
                        new ElementoNombreValor<>("FIDUCIARIO", "12"));
            } else {
                // Throws NumberFormatException for a non-numeric type. Types not matched below,
                // such as 8, 9 or 11, keep the full catalog; parent "10" with a declaration other
                // than "02" falls into the 3-or-10 branch.
                int tipoSociedad = Integer.parseInt(tipoSociedadPadre);
                if (tipoSociedad < 3) {
                    copiaTiposRelacion.remove("01");
                    copiaTiposRelacion.remove("02");
                    copiaTiposRelacion.remove("03");
                    copiaTiposRelacion.remove("06");
                    copiaTiposRelacion.remove("07");
                    copiaTiposRelacion.remove("08");
                    copiaTiposRelacion.remove("12");
                    copiaTiposRelacion.remove("13");
                    copiaTiposRelacion.remove("14");
                } else if (tipoSociedad == 3 || tipoSociedad == 10) {
                    copiaTiposRelacion.remove("01");
                    copiaTiposRelacion.remove("02");
                    copiaTiposRelacion.remove("03");
                    copiaTiposRelacion.remove("05");
                    copiaTiposRelacion.remove("08");
                    copiaTiposRelacion.remove("09");
                    copiaTiposRelacion.remove("10");
                    copiaTiposRelacion.remove("11");
                } else if (tipoSociedad == 4) {
                    copiaTiposRelacion.remove("01");
                    copiaTiposRelacion.remove("02");
                    copiaTiposRelacion.remove("03");
                    copiaTiposRelacion.remove("06");
                    copiaTiposRelacion.remove("07");
                    copiaTiposRelacion.remove("12");
                    copiaTiposRelacion.remove("13");
                    copiaTiposRelacion.remove("14");
                } else if (tipoSociedad == 5 || tipoSociedad == 6) {
                    copiaTiposRelacion.remove("01");
                    copiaTiposRelacion.remove("02");
                    copiaTiposRelacion.remove("03");
                    copiaTiposRelacion.remove("06");
                    copiaTiposRelacion.remove("07");
                    copiaTiposRelacion.remove("08");
                    copiaTiposRelacion.remove("12");
                    copiaTiposRelacion.remove("13");
                    copiaTiposRelacion.remove("14");
                } else if (tipoSociedad == 7) {
                    copiaTiposRelacion.remove("01");
                    copiaTiposRelacion.remove("02");
                    copiaTiposRelacion.remove("03");
                    copiaTiposRelacion.remove("04");
                    copiaTiposRelacion.remove("06");
                    copiaTiposRelacion.remove("07");
                    copiaTiposRelacion.remove("08");
                    copiaTiposRelacion.remove("12");
                    copiaTiposRelacion.remove("13");
                    copiaTiposRelacion.remove("14");
                }
            }
        } else {
            // Parsed before any removal, so a non-numeric type fails here too.
            int tipoSociedad = Integer.parseInt(tipoSociedadPadre);
            // Removing before put makes 06 and 07 go to the end of the LinkedHashMap, so
            // CONSTITUYENTE and BENEFICIARIO are listed last and replace whatever names the
            // catalog gave these codes.
            copiaTiposRelacion.remove("06");
            copiaTiposRelacion.remove("07");
            copiaTiposRelacion.put("06", new ElementoNombreValor<>("CONSTITUYENTE"
                    , "06"));

            copiaTiposRelacion.put("07", new ElementoNombreValor<>("BENEFICIARIO"
                    , "07"));

            // Types below 3, including zero and negatives, keep codes such as 01 and 02 but drop
            // 06 to 08 and 10 to 14.
            if (tipoSociedad < 3) {
                copiaTiposRelacion.remove("06");
                copiaTiposRelacion.remove("07");
                copiaTiposRelacion.remove("08");
                copiaTiposRelacion.remove("10");
                copiaTiposRelacion.remove("11");
                copiaTiposRelacion.remove("12");
                copiaTiposRelacion.remove("13");
                copiaTiposRelacion.remove("14");
            } else if (tipoSociedad == 3) {
                copiaTiposRelacion.remove("01");
                copiaTiposRelacion.remove("02");
                copiaTiposRelacion.remove("08");
                copiaTiposRelacion.remove("10");
                copiaTiposRelacion.remove("11");
                copiaTiposRelacion.remove("12");
                copiaTiposRelacion.remove("13");
                copiaTiposRelacion.remove("14");
            } else if (tipoSociedad > 3 && tipoSociedad < 7) {
                copiaTiposRelacion.remove("01");
                copiaTiposRelacion.remove("02");
                copiaTiposRelacion.remove("06");
                copiaTiposRelacion.remove("07");
                copiaTiposRelacion.remove("10");
                copiaTiposRelacion.remove("11");
                copiaTiposRelacion.remove("12");
                copiaTiposRelacion.remove("13");
                copiaTiposRelacion.remove("14");
            } else {
                copiaTiposRelacion.remove("01");
                copiaTiposRelacion.remove("02");
                copiaTiposRelacion.remove("04");
                copiaTiposRelacion.remove("06");
                copiaTiposRelacion.remove("07");
                copiaTiposRelacion.remove("08");
                copiaTiposRelacion.remove("10");
                copiaTiposRelacion.remove("11");
                copiaTiposRelacion.remove("12");
                copiaTiposRelacion.remove("13");
                copiaTiposRelacion.remove("14");
            }
            
        }
        return new ArrayList<>(copiaTiposRelacion.values());
    }

    public void cargarEsBeneficiarioPorTipoSujeto(String tipoSujeto) {
        // Restores all three answers first, so each call starts from the full list rather than
        // from the previous trim.
        cargarBeneficiarioFinal(); // Restablecemos los valores seleccionados
        // Parent type is compared as the text "03", so "3" would not match. Subject "01" with
        // parent "03" leaves only SI; subject "01" with another parent leaves SI and NO; any other
        // subject, including null, leaves only NA.
        if ("03".equals(tipoSociedadPadre) && "01".equals(tipoSujeto)) {
            beneficiarioFinal.remove("NO");
            beneficiarioFinal.remove("NA");
        } else if (!"03".equals(tipoSociedadPadre) && "01".equals(tipoSujeto)) {
            beneficiarioFinal.remove("NA");
        } else {
            beneficiarioFinal.remove("SI");
            beneficiarioFinal.remove("NO");
        }
    }

    private void cargarBeneficiarioFinal() {
        // Clearing before the puts restores the fixed order SI, NO, NA in the final map.
        beneficiarioFinal.clear();
        beneficiarioFinal.put("SI", new ElementoNombreValor<>("SI", "SI"));
        beneficiarioFinal.put("NO", new ElementoNombreValor<>("NO", "NO"));
        beneficiarioFinal.put("NA", new ElementoNombreValor<>("NO APLICA", "NA"));
    }

    private void cargarTiposRelacion() {
        tiposRelacion.clear();
        // The catalog map goes from code to description; each entry is stored under its code with
        // the description as the first constructor argument and the code as the second.
        Map<String, String> cTiposRelacion = dc.obtenerValoresCatalogos(MnemonicosCatalogos.TIPO_RELACIONADO_SOCIEDAD.getMnemonico());
        for (Map.Entry<String, String> tipoRelacion : cTiposRelacion.entrySet()) {
            tiposRelacion.put(tipoRelacion.getKey()
                    , new ElementoNombreValor<>(tipoRelacion.getValue()
                            , tipoRelacion.getKey()));
        }
    }

    public ElementoNombreValor<String> obtenerTipoRelacion(String tipoRelacion) {
        // Looks up the full, unfiltered map, so a code hidden by getTiposRelacion still resolves;
        // an unknown code returns null.
        return StringUtil.isNullOrEmpty(tipoRelacion) ? null : tiposRelacion.get(tipoRelacion);
    }

    public ElementoNombreValor<String> obtenerEsBeneficiarioFinal(String esBeneficiario) {
        // Reads the trimmed map, so an answer removed by cargarEsBeneficiarioPorTipoSujeto returns
        // null, just as an empty code does.
        return StringUtil.isNullOrEmpty(esBeneficiario) ? null : beneficiarioFinal.get(esBeneficiario);
    }
}
