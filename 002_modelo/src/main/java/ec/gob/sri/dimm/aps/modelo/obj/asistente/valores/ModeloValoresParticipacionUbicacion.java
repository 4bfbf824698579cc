/*
 * Holds the option lists behind participation and location fields: countries in several filtered
 * variants, tax havens, provinces, cantons, parishes and legal forms, each read from
 * DataCatalogos. Every loader takes the same path. It fetches a code-to-name map and sorts the
 * entries by label in a TreeSet. It then copies them into a LinkedHashMap keyed by value, so
 * lookups go by code and the getters list entries in label order. The broad lists load once
 * through inicializar, while cantons, parishes, legal forms and related countries are reloaded on
 * demand and replace the earlier contents.
 */
package ec.gob.sri.dimm.aps.modelo.obj.asistente.valores;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.modelo.ModeloValores;
import ec.gob.sri.dimm.aps.modelo.obj.Constantes;
import ec.gob.sri.dimm.aps.modelo.util.UtilValidacion;
import ec.gob.sri.dimm.data.impl.DataCatalogos;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.joda.time.LocalDate;

public class ModeloValoresParticipacionUbicacion implements ModeloValores {

    /**
     * Set only by the no-argument inicializar, and once true every overload skips its own loading,
     * so the overloads that take arguments must be the first call for their extra lists to load.
     */
    private boolean inicializado;
    private DataCatalogos dc;
    private String tipoDeclaracion;
    private String tipoSociedad;
    private String periodo;
    private String mes;

    /**
     * Keyed by each entry's value, and filled in the label order produced by the TreeSet in the
     * loaders, which is the order the getters return.
     */
    private Map<String, ElementoNombreValor<String>> figuraJuridica = new LinkedHashMap<>();
    private Map<String, ElementoNombreValor<String>> paises = new LinkedHashMap<>();//paraisos y no paraisos
    private Map<String, ElementoNombreValor<String>> paisesSinParaisoFiscal = new LinkedHashMap<>();//paises sin paraisos
    private Map<String, ElementoNombreValor<String>> paraisosFiscales = new LinkedHashMap<>();//paraisos
    private Map<String, ElementoNombreValor<String>> paisesOpcionales = new LinkedHashMap<>();    
    private Map<String, ElementoNombreValor<String>> provincias = new LinkedHashMap<>();
    private final Map<String, ElementoNombreValor<String>> cantones;
    private final Map<String, ElementoNombreValor<String>> parroquias;
    
    /**
     * Codes whose children are currently loaded; because they start empty, a first request for an
     * empty code counts as already loaded and leaves the map empty.
     */
    private String provinciaActual = "";
    private String cantonActual = "";
    
    public ModeloValoresParticipacionUbicacion(String tipoDeclaracion, String tipoSociedad, String periodo, String mes) {
        dc = new DataCatalogos();
        cantones = new LinkedHashMap<>();
        parroquias = new LinkedHashMap<>();
        this.tipoDeclaracion = tipoDeclaracion;
        this.tipoSociedad = tipoSociedad;
        this.periodo = periodo;
        this.mes = mes;
        
    }

    @Override
    public void inicializar() {
        if (!inicializado) {
            cargarPaises();
            cargarPaisesOpcionales();
            cargarParaisosFiscales();
            cargarProvincias();
            inicializado = true;
        }
    }

    /**
     * Cantons and parishes load only before the first initialization; parishes are fetched by
     * canton code alone, so the two arguments are never checked against each other.
     */
    public void inicializar(String provincia, String canton) {
        if (!inicializado) {
            cargarCantones(provincia);
            cargarParroquias(canton);
        }
        this.inicializar();
    }

    /**
     * Builds the list without tax havens for the given year and identification type, then runs the
     * shared loading; once initialized, later calls change nothing.
     */
    public void inicializar(int periodo, String tipoIdentificacion) {
        if (!inicializado) {
            cargarPaisesSinParaisoFiscal(periodo, tipoIdentificacion);
        }
        this.inicializar();
    }
    
    /**
     * Overwrites the shared paises map, so getPaises and obtenerPais afterwards see only the
     * countries related to this tax haven; a null code keeps the current list.
     */
    public void obtenerPaisRelacionadoParaisoFiscal(String codigoParaiso) {
        if (codigoParaiso != null) {
            this.cargarPaisRelacionadoParaisoFiscal(codigoParaiso);
        }
    }

    public void obtenerFiguraJuridicaRelacionadaPais(String codigoPais) {
        if (codigoPais != null) {
            this.cargarFiguraJuridicaRelacionadaPais(codigoPais);
        }
    }

    /**
     * When tipoDeclaracion is "02" and tipoSociedad is "10" the list holds a single NO APLICA
     * entry keyed "NA" and no query runs; otherwise it holds the legal forms for the country, and
     * a SQLException leaves it empty rather than partly filled.
     */
    private void cargarFiguraJuridicaRelacionadaPais(String codigoPais) {
        figuraJuridica.clear();
        if ("02".equals(this.tipoDeclaracion) &&
                "10".equals(this.tipoSociedad)){
            figuraJuridica.put("NA",new ElementoNombreValor<>("NO APLICA", "NA"));
        }else {
            // Entries whose labels compare equal collapse into one, because the TreeSet treats
            // them as duplicates; this holds in every loader.
            SortedSet<ElementoNombreValor<String>> oFiguraJuridica = new TreeSet<>(getComparadorElementoNombreValor());
            try {
                Map<String, String> cFiguraJuridica = dc.obtenerFiguraJuridcaPorCodigoPais(codigoPais);
                for (Map.Entry<String, String> entradaFiguraJuridica : cFiguraJuridica.entrySet()) {
                    oFiguraJuridica.add(new ElementoNombreValor<>(entradaFiguraJuridica.getValue(), entradaFiguraJuridica.getKey()));
                }
                for (ElementoNombreValor<String> eFiguraJuridica : oFiguraJuridica) {
                    figuraJuridica.put(eFiguraJuridica.getValor(), eFiguraJuridica);
                }
            } catch (SQLException e) {
                figuraJuridica.clear();
            }
        }
    }
    
    /**
     * Each getter copies the values into a new ArrayList, so callers may change the list without
     * touching the cached catalog.
     */
    public List<ElementoNombreValor<String>> getPaises() {
        return new ArrayList<>(paises.values());
    }
    
    public List<ElementoNombreValor<String>> getPaisesOpcionales() {
        return new ArrayList<>(paisesOpcionales.values());
    }
    
    public List<ElementoNombreValor<String>> getPaisesSinParaisoFiscal() {
        return new ArrayList<>(paisesSinParaisoFiscal.values());
    }

    public List<ElementoNombreValor<String>> getParaisosFiscales() {
        return new ArrayList<>(paraisosFiscales.values());
    }
    
    public List<ElementoNombreValor<String>> getProvincias() {
        return new ArrayList<>(provincias.values());
    }

    public List<ElementoNombreValor<String>> getCantones() {
        return new ArrayList<>(cantones.values());
    }

    public List<ElementoNombreValor<String>> getParroquias() {
        return new ArrayList<>(parroquias.values());
    }

    public List<ElementoNombreValor<String>> getFiguraJuridica() {
        return new ArrayList<>(figuraJuridica.values());
    }
    
    private void cargarPaises() {
        paises.clear();
        SortedSet<ElementoNombreValor<String>> oPaises = new TreeSet<>(getComparadorElementoNombreValor());
        Map<String, String> cPaises = dc.obtenerPaises();
        // Adds an entry with empty label and value; an empty label sorts ahead of every other
        // label, so it leads the list as a blank choice, yet obtenerPais never returns it because
        // empty codes are rejected.
        oPaises.add(new ElementoNombreValor<>("", ""));
        for (Map.Entry<String, String> pais : cPaises.entrySet()) {
            oPaises.add(new ElementoNombreValor<>(pais.getValue(), pais.getKey()));
        }
        for (ElementoNombreValor<String> ePais : oPaises) {
            paises.put(ePais.getValor(), ePais);
        }
    }
    
    /**
     * Same countries as cargarPaises but without the blank entry, so this list offers no empty
     * choice.
     */
    private void cargarPaisesOpcionales() {
        paisesOpcionales.clear();        
        SortedSet<ElementoNombreValor<String>> oPaises = new TreeSet<>(getComparadorElementoNombreValor());        
        Map<String, String> cPaises = dc.obtenerPaises();
        for (Map.Entry<String, String> pais : cPaises.entrySet()) {
            oPaises.add(new ElementoNombreValor<>(pais.getValue(), pais.getKey()));
        }

        for (ElementoNombreValor<String> ePais : oPaises) {
            paisesOpcionales.put(ePais.getValor(), ePais);
        }
    }
    
    private void cargarPaisRelacionadoParaisoFiscal(String codigoParaiso) {
        // Cleared before the query, so a failure or an empty result leaves none of the countries
        // from the earlier load.
        paises.clear();
        SortedSet<ElementoNombreValor<String>> oPaises = new TreeSet<>(getComparadorElementoNombreValor());
        try {
            Map<String, String> cPaises = dc.obtenerPaisRelacionadoParaisoFiscal(codigoParaiso);
            for (Map.Entry<String, String> pais : cPaises.entrySet()) {
                oPaises.add(new ElementoNombreValor<>(pais.getValue(), pais.getKey()));
            }

            for (ElementoNombreValor<String> ePais : oPaises) {
                paises.put(ePais.getValor(), ePais);
            }
        } catch (SQLException e) {
            paises.clear();
        }
    }
    
    private void cargarPaisesSinParaisoFiscal(int anio, String tipoIdentificacion) {
        paisesSinParaisoFiscal.clear();
        SortedSet<ElementoNombreValor<String>> oPaises = new TreeSet<>(getComparadorElementoNombreValor());
        
        Map<String, String> cPaises = dc.obtenerPaisesSinParaisoFiscal();
        for (Map.Entry<String, String> pais : cPaises.entrySet()) {
            oPaises.add(new ElementoNombreValor<>(pais.getValue(), pais.getKey()));
        }
        for (ElementoNombreValor<String> ePais : oPaises) {
            paisesSinParaisoFiscal.put(ePais.getValor(), ePais);
        }
        // Remover Ecuador en caso de que se manejen declaraciones de periodos desde 2022
        if (anio >= 2022 && tipoIdentificacion.equals(Constantes.TIPO_EXTRANJERA)) {
            paisesSinParaisoFiscal.remove(Constantes.COD_ECUADOR);
        }
        // Edits the already filtered map in place.
        removerPaisesPorFechaVigencia(paisesSinParaisoFiscal);
    }

    /**
     * Remueve países que no deben figurar según su fecha de vigencia.
     */
    private void removerPaisesPorFechaVigencia(Map<String, ElementoNombreValor<String>> paisesSinParaiso){
        LocalDate fechaVigenciaAndorra = new LocalDate(2025, 01, 01);
        LocalDate fechaVigenciaPanama = new LocalDate(2025, 01, 01);
        LocalDate fechaVigenciaDesdeEmiratos = new LocalDate(2025, 01, 01);
        // The date comes from the periodo and mes passed to the constructor; each code is dropped
        // only while that date is strictly before its cutoff, so a declaration dated exactly on
        // the cutoff keeps it.
        LocalDate fechaDeclaracion = UtilValidacion.obtenerFechaDeclaracion(periodo, mes).toLocalDate();
        if (fechaDeclaracion.isBefore(fechaVigenciaAndorra)){
            paisesSinParaiso.remove("233");
        }
        if (fechaDeclaracion.isBefore(fechaVigenciaPanama)){
            paisesSinParaiso.remove("118");
        }
        if (fechaDeclaracion.isBefore(fechaVigenciaDesdeEmiratos)){
            paisesSinParaiso.remove("333");
        }
    }

    private void cargarParaisosFiscales() {
        paraisosFiscales.clear();
        SortedSet<ElementoNombreValor<String>> oParaisosFiscales = new TreeSet<>(getComparadorElementoNombreValor());              
        Map<String, String> cParaisosFiscales = new HashMap<>();
        
        // Only when both periodo and mes are null is the undated query used; if either is set, the
        // declaration date built from them is passed to the dated query.
        if(periodo==null && mes == null){
            cParaisosFiscales = dc.obtenerParaisosFiscales();
        }else{
            cParaisosFiscales = dc.obtenerParaisosFiscales(UtilValidacion.obtenerFechaDeclaracion(periodo, mes).toLocalDate());
        }

        for (Map.Entry<String, String> paraiso : cParaisosFiscales.entrySet()) {
            oParaisosFiscales.add(new ElementoNombreValor<>(paraiso.getValue(), paraiso.getKey()));
        }
        for (ElementoNombreValor<String> eParaiso : oParaisosFiscales) {
            paraisosFiscales.put(eParaiso.getValor(), eParaiso);
        }
    }

    private void cargarProvincias() {
        provincias.clear();
        SortedSet<ElementoNombreValor<String>> oProvincias = new TreeSet<>(getComparadorElementoNombreValor());
        Map<String, String> cProvincias = dc.obtenerProvincias();
        for (Map.Entry<String, String> provincia : cProvincias.entrySet()) {
            oProvincias.add(new ElementoNombreValor<>(provincia.getValue(), provincia.getKey()));
        }
        for (ElementoNombreValor<String> eProvincia : oProvincias) {
            provincias.put(eProvincia.getValor(), eProvincia);
        }
    }

    /**
     * Returns at once when the province matches the one already loaded; otherwise it clears and
     * refills the map, and provinciaActual is updated only after the load finishes.
     */
    public void cargarCantones(String provincia) {
        if (provinciaActual.equals(provincia)) {
            return;
        }
        cantones.clear();
        SortedSet<ElementoNombreValor<String>> oCantones = new TreeSet<>(getComparadorElementoNombreValor());
        Map<String, String> cCantones = dc.obtenerCantonesPorProvincia(provincia);
        for (Map.Entry<String, String> canton : cCantones.entrySet()) {
            oCantones.add(new ElementoNombreValor<>(canton.getValue(), canton.getKey()));
        }
        for (ElementoNombreValor<String> eCanton : oCantones) {
            cantones.put(eCanton.getValor(), eCanton);
        }
        provinciaActual = provincia;
    }

    /**
     * Same caching as cargarCantones, keyed on cantonActual.
     */
    public void cargarParroquias(String canton) {
        if (cantonActual.equals(canton)) {
            return;
        }
        parroquias.clear();
        SortedSet<ElementoNombreValor<String>> oParroquias = new TreeSet<>(getComparadorElementoNombreValor());
        Map<String, String> cParroquias = dc.obtenerParroquiasPorCanton(canton);
        for (Map.Entry<String, String> parroquia : cParroquias.entrySet()) {
            oParroquias.add(new ElementoNombreValor<>(parroquia.getValue(), parroquia.getKey()));
        }
        for (ElementoNombreValor<String> eParroquia : oParroquias) {
            parroquias.put(eParroquia.getValor(), eParroquia);
        }
        cantonActual = canton;
    }

    /**
     * Null or empty codes return null without a lookup, and a code missing from the loaded list
     * also yields null.
     */
    public ElementoNombreValor<String> obtenerPais(String pais) {
        return StringUtil.isNullOrEmpty(pais) ? null : paises.get(pais);
    }
    
    public ElementoNombreValor<String> obtenerPaisOpcionales(String pais) {
        return StringUtil.isNullOrEmpty(pais) ? null : paisesOpcionales.get(pais);
    }

    public ElementoNombreValor<String> obtenerParaisoFiscal(String paraiso) {
        return StringUtil.isNullOrEmpty(paraiso) ? null : paraisosFiscales.get(paraiso);
    }
    
    public ElementoNombreValor<String> obtenerPaisSinParaisoFiscal(String pais) {
        return StringUtil.isNullOrEmpty(pais) ? null : paisesSinParaisoFiscal.get(pais);
    }

    public ElementoNombreValor<String> obtenerProvincia(String provincia) {
        return StringUtil.isNullOrEmpty(provincia) ? null : provincias.get(provincia);
    }

    /**
     * Looks in the loaded cantons first and reloads for the province only on a miss. A canton
     * already present is returned without checking that it belongs to provincia, and a miss within
     * the already loaded province reloads nothing and stays null.
     */
    public ElementoNombreValor<String> obtenerCanton(String provincia, String canton) {
        if (StringUtil.isNullOrEmpty(provincia) || StringUtil.isNullOrEmpty(canton)) {
            return null;
        }
        ElementoNombreValor<String> eCanton = cantones.get(canton);
        if (eCanton == null) {
            cargarCantones(provincia);
            eCanton = cantones.get(canton);
        }
        return eCanton;
    }

    /**
     * Same lookup-then-reload steps as obtenerCanton, with parishes reloaded by canton.
     */
    public ElementoNombreValor<String> obtenerParroquia(String canton, String parroquia) {
        if (StringUtil.isNullOrEmpty(canton) || StringUtil.isNullOrEmpty(parroquia)) {
            return null;
        }
        ElementoNombreValor<String> eParroquia = parroquias.get(parroquia);
        if (eParroquia == null) {
            cargarParroquias(canton);
            eParroquia = parroquias.get(parroquia);
        }
        return eParroquia;
    }

    public ElementoNombreValor<String> obtenerFiguraJuridica(String idFiguraJuridica) {
        return StringUtil.isNullOrEmpty(idFiguraJuridica) ? null : figuraJuridica.get(idFiguraJuridica);
    }

    /**
     * Compares labels with String.compareTo, so the order is by character code: uppercase sorts
     * before lowercase, for example "Z" before "a".
     */
    private Comparator<ElementoNombreValor<String>> getComparadorElementoNombreValor() {
        return new Comparator<ElementoNombreValor<String>>() {
            @Override
            public int compare(ElementoNombreValor<String> e1, ElementoNombreValor<String> e2) {
                return e1.getEtiqueta().compareTo(e2.getEtiqueta());
            }
        };
    }

}
