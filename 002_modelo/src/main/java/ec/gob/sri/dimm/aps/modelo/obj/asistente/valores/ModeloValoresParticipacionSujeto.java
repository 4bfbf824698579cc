/*
 * Builds the option lists that a participation subject form offers for identification type,
 * foreign subject type and tax regime, filtered by the declaration type, company type, period,
 * subject type and identification type passed to the constructor. inicializar fills the three maps
 * once. The list getters return new lists of map values in insertion order, and the obtener
 * methods look up one entry by its code. Until inicializar runs, every getter returns an empty
 * list and every lookup returns null.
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

public class ModeloValoresParticipacionSujeto implements ModeloValores {

    /**
     * Guards inicializar so the maps are loaded a single time; a second call changes nothing.
     */
    private boolean inicializado;
    private DataCatalogos dc = new DataCatalogos();
    private String tipoDeclaracion;
    private String tipoSociedad;
    private String anio;
    private String mes;
    private String tipoSujeto;
    private String tipoIdentificacion;
    
    /**
     * Each map is keyed by code, and LinkedHashMap keeps entries in the order they were put, which
     * is the order the getters return.
     */
    private final Map<String, ElementoNombreValor<String>> tiposIdentificacion;
    private final Map<String, ElementoNombreValor<String>> tiposSujetoExtranjero;
    private final Map<String, ElementoNombreValor<String>> tiposRegimenFiscal;

    public ModeloValoresParticipacionSujeto(String tipoDeclaracion, String tipoSociedad, String anio, String mes, String tipoSujeto, String tipoIdentificacion) {
        this.tipoDeclaracion = tipoDeclaracion;
        this.tipoSociedad = tipoSociedad;
        this.anio = anio;
        this.mes = mes;
        this.tipoSujeto = tipoSujeto;
        this.tipoIdentificacion = tipoIdentificacion;
        this.tiposIdentificacion = new LinkedHashMap<>();
        this.tiposSujetoExtranjero = new LinkedHashMap<>();
        this.tiposRegimenFiscal = new LinkedHashMap<>();
    }

    /**
     * The load methods read the constructor fields, so the result depends only on values fixed at
     * construction.
     */
    public void inicializar() {
        if (!inicializado) {
            cargarTiposIdentificacion();
            cargarTiposSujetoExtranjero();
            cargarTiposRegimenFiscal();
            inicializado = true;
        }
    }

    public List<ElementoNombreValor<String>> getTiposIdentificacion() {
        return new ArrayList<>(tiposIdentificacion.values());
    }

    /**
     * Returns the values of the foreign subject types map, not a separate company list.
     */
    public List<ElementoNombreValor<String>> getTiposSociedad() {
        return new ArrayList<>(tiposSujetoExtranjero.values());
    }

    public List<ElementoNombreValor<String>> getTiposRegimenFiscal() {
        return new ArrayList<>(tiposRegimenFiscal.values());
    }

    private void cargarTiposIdentificacion() {
        tiposIdentificacion.clear();
        tiposIdentificacion.put("C", new ElementoNombreValor<>("CEDULA", "C"));
        tiposIdentificacion.put("P", new ElementoNombreValor<>("PASAPORTE", "P"));
        tiposIdentificacion.put("R", new ElementoNombreValor<>("RUC", "R"));
        tiposIdentificacion.put("E", new ElementoNombreValor<>("IDENTIFICACION DEL EXTERIOR", "E"));
    }

    private void cargarTiposSujetoExtranjero() {
        tiposSujetoExtranjero.clear();
        // The catalog maps each code to its display text; every entry becomes an
        // ElementoNombreValor of text and code, still keyed by the code.
        Map<String, String> cTiposSujetosExtranjeros = dc.obtenerValoresCatalogos(MnemonicosCatalogos.TIPO_SOCIEDAD_EXTRANJERA.getMnemonico());
        for (Map.Entry<String, String> tipoSujetoExtranjero : cTiposSujetosExtranjeros.entrySet()) {
            tiposSujetoExtranjero.put(tipoSujetoExtranjero.getKey()
                    , new ElementoNombreValor<>(tipoSujetoExtranjero.getValue()
                            , tipoSujetoExtranjero.getKey()));
        }
        // For periods from 2024 on, code 03 is dropped, and declaration 02 with company type 10
        // reduces the list to NA alone. For earlier periods, 03 stays and 10 is dropped.
        boolean esPeriodoDesde2024 = UtilValidacion.esAnexoDesdePeriodo2024(anio, mes);
        if (esPeriodoDesde2024) {
            tiposSujetoExtranjero.remove("03");
            if ("02".equals(tipoDeclaracion) && "10".equals(tipoSociedad)) {
                tiposSujetoExtranjero.clear();
                tiposSujetoExtranjero.put("NA"
                    , new ElementoNombreValor<>("NO APLICA", "NA"));
            }
        } else {
            tiposSujetoExtranjero.remove("10"); // Antes de 2024 no se ofrece el tipo 10
        }
        // Runs after the period filter, so the subject rules win. For example, subject 01 with
        // identification E ends with only 00 PERSONA NATURAL, even where the period rule had left
        // only NA.
        cargarTipoSociedadExtranjera();
    }
    
     private void cargarTipoSociedadExtranjera() {
        // Subject 02 with a foreign identification cannot be a natural person, so 00 is removed
        // and the other entries stay.
        if ("02".equals(tipoSujeto) && "E".equals(tipoIdentificacion)) {
            tiposSujetoExtranjero.remove("00");
        }        
        if ("01".equals(tipoSujeto) && "E".equals(tipoIdentificacion)) {
            tiposSujetoExtranjero.clear();
            tiposSujetoExtranjero.put("00", new ElementoNombreValor<>("PERSONA NATURAL", "00"));
        }
    }

    private void cargarTiposRegimenFiscal() {
        tiposRegimenFiscal.clear();
        tiposRegimenFiscal.put("01", new ElementoNombreValor<>("REGIMEN GENERAL", "01"));
        tiposRegimenFiscal.put("02", new ElementoNombreValor<>("PARAISO FISCAL", "02"));
        tiposRegimenFiscal.put("03", new ElementoNombreValor<>("REGIMEN FISCAL PREFERENTE O JURISDICCION DE MENOR IMPOSICION", "03"));
    }

    /**
     * A null or empty code returns null without touching the map, and an unknown code also yields
     * null through get.
     */
    public ElementoNombreValor<String> obtenerTipoIdentificacion(String tipoIdentificacion) {
        return StringUtil.isNullOrEmpty(tipoIdentificacion) ? null : tiposIdentificacion.get(tipoIdentificacion);
    }

    /**
     * The lookup uses the filtered map, so a code removed by the period or subject rules returns
     * null here.
     */
    public ElementoNombreValor<String> obtenerTipoSujeto(String tipoSociedadExtranjera) {
        return StringUtil.isNullOrEmpty(tipoSociedadExtranjera) ? null : tiposSujetoExtranjero.get(tipoSociedadExtranjera);
    }

    public ElementoNombreValor<String> obtenerTipoRegimenFiscal(String tipoRegimenFiscal) {
        return StringUtil.isNullOrEmpty(tipoRegimenFiscal) ? null : tiposRegimenFiscal.get(tipoRegimenFiscal);
    }

}
