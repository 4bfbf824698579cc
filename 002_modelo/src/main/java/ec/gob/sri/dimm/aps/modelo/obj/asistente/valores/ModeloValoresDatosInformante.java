/*
 * Holds the option lists an informant-data form picks from: years, months, company types and
 * declaration types. Each list is kept in an insertion-ordered map keyed by its code. inicializar
 * fills all four once. The obtener and cargar methods reload selected lists in place according to
 * the caller's choices, and the get methods hand out copies in load order. Code lookups read the
 * same maps, so they only find codes from the latest load.
 */
package ec.gob.sri.dimm.aps.modelo.obj.asistente.valores;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.colecciones.ElementoNombre;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.modelo.ModeloValores;
import ec.gob.sri.dimm.data.impl.DataCatalogos;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class ModeloValoresDatosInformante implements ModeloValores {
    /**
     * Set after the first full load so that later inicializar calls do nothing; the public reload
     * methods below do not check it.
     */
    private boolean inicializado;
    private DataCatalogos dc = new DataCatalogos();

    /**
     * Each map is rebuilt by clearing and then inserting, so a reload drops the codes from the
     * previous load; LinkedHashMap keeps entries in insertion order.
     */
    private final Map<String, ElementoNombre> anios;
    private final Map<String, ElementoNombreValor<String>> meses;
    private final Map<String, ElementoNombreValor<String>> tiposSociedad;
    private final Map<String, ElementoNombreValor<String>> tipoDeclaracion;

    public ModeloValoresDatosInformante() {
        anios = new LinkedHashMap<>();
        meses = new LinkedHashMap<>();
        tiposSociedad = new LinkedHashMap<>();
        tipoDeclaracion = new LinkedHashMap<>();
    }

    @Override
    public void inicializar() {
        // The year list loaded here is not refreshed by later calls, even if the calendar year
        // changes afterwards.
        if (!inicializado) {
            cargarTodosAnios();
            cargarMeses();
            cargarTiposSociedad();
            cargarTipoDeclaracion();
            inicializado = true;
        }
    }

    public void obtenerMeses() {
        cargarMeses();
    }

    /**
     * With true, only the current year is loaded and months and company types are left untouched.
     * With false, past years (the current one excluded), the full month list and the catalog
     * company types are loaded.
     */
    public void obtenerAnioAnticipado(boolean isAnticipada) {

        if (isAnticipada) {
            cargarAnios(true);
        } else {
            cargarAnios();
            cargarMeses();
            cargarTiposSociedad();
        }
    }

    /**
     * 0 gives past years and no months. 1 gives every year through the current one with all twelve
     * months. 2 gives only the current year and no months. Any other value leaves all maps as they
     * were, and a null argument fails when it is unboxed for the switch.
     */
    public void obtenerAnios(Integer periodicidad) {
        switch (periodicidad) {
            case 0:
                cargarAnios();
                inicializarMeses();
                break;
            case 1:
                cargarTodosAnios();
                cargarMeses();
                break;
            case 2:
                cargarAnios(true);
                inicializarMeses();
                break;
        }
    }

    public void inicializarAnios() {
        anios.clear();
    }

    public void inicializarMeses() {
        meses.clear();
    }

    /**
     * Returns a new list on each call, so callers can change it without altering the stored map.
     */
    public List<ElementoNombre> getAnios() {
        return new ArrayList<ElementoNombre>(anios.values());
    }

    public List<ElementoNombreValor<String>> getMeses() {
        return new ArrayList<ElementoNombreValor<String>>(meses.values());
    }

    public List<ElementoNombreValor<String>> getTiposSociedad() {
        return new ArrayList<ElementoNombreValor<String>>(tiposSociedad.values());
    }

    public List<ElementoNombreValor<String>> getTipoDeclaracion() {
        return new ArrayList<ElementoNombreValor<String>>(tipoDeclaracion.values());
    }

    /**
     * Years run from 2012 through the current year inclusive: if the clock reads year Y, the keys
     * are "2012" to "Y", which is Y - 2011 entries.
     */
    private void cargarTodosAnios() {
        anios.clear();
        int anioActual = GregorianCalendar.getInstance().get(Calendar.YEAR);
        for (int i = 2012; i <= anioActual; i++) {
            String anio = String.valueOf(i);
            anios.put(anio, new ElementoNombre(anio));
        }
    }

    /**
     * Stops one year before the current one: for year Y there are Y - 2012 entries, and none at
     * all when Y is 2012.
     */
    private void cargarAnios() {
        anios.clear();
        int anioActual = GregorianCalendar.getInstance().get(Calendar.YEAR);
        for (int i = 2012; i <= anioActual - 1; i++) {
            String anio = String.valueOf(i);
            anios.put(anio, new ElementoNombre(anio));
        }
    }

    /**
     * The flag's value is never read; this overload always leaves just the current year in the
     * map.
     */
    private void cargarAnios(boolean anticipada) {
        anios.clear();
        String anioActual = String.valueOf(GregorianCalendar.getInstance().get(Calendar.YEAR));
        anios.put(anioActual, new ElementoNombre(anioActual));
    }

    private void cargarMeses() {
        meses.clear();
        meses.put("01", new ElementoNombreValor<String>("Enero", "01"));
        meses.put("02", new ElementoNombreValor<String>("Febrero", "02"));
        meses.put("03", new ElementoNombreValor<String>("Marzo", "03"));
        meses.put("04", new ElementoNombreValor<String>("Abril", "04"));
        meses.put("05", new ElementoNombreValor<String>("Mayo", "05"));
        meses.put("06", new ElementoNombreValor<String>("Junio", "06"));
        meses.put("07", new ElementoNombreValor<String>("Julio", "07"));
        meses.put("08", new ElementoNombreValor<String>("Agosto", "08"));
        meses.put("09", new ElementoNombreValor<String>("Septiembre", "09"));
        meses.put("10", new ElementoNombreValor<String>("Octubre", "10"));
        meses.put("11", new ElementoNombreValor<String>("Noviembre", "11"));
        meses.put("12", new ElementoNombreValor<String>("Diciembre", "12"));
    }

    private void cargarTipoDeclaracion() {
        tipoDeclaracion.clear();
        tipoDeclaracion.put("01", new ElementoNombreValor<String>("COMPOSICION SOCIETARIA", "01"));
        tipoDeclaracion.put("02", new ElementoNombreValor<String>("BENEFICIARIO FINAL", "02"));
    }

    /**
     * Returns null for a code that StringUtil.isNullOrEmpty rejects, and also for a code absent
     * from the year list currently loaded.
     */
    public ElementoNombre obtenerAnio(String codigoAnio) {
        return StringUtil.isNullOrEmpty(codigoAnio) ? null : anios.get(codigoAnio);
    }

    public ElementoNombreValor<String> obtenerMes(String codigoMes) {
        return StringUtil.isNullOrEmpty(codigoMes) ? null : meses.get(codigoMes);
    }

    public ElementoNombreValor<String> obtenerTipoSociedad(String tipoSociedad) {
        return StringUtil.isNullOrEmpty(tipoSociedad) ? null : tiposSociedad.get(tipoSociedad);
    }

    public ElementoNombreValor<String> obtenerTipoDeclaracion(String codigoTipoDeclaracion) {
        return StringUtil.isNullOrEmpty(codigoTipoDeclaracion) ? null : tipoDeclaracion.get(codigoTipoDeclaracion);
    }

    private void cargarTiposSociedad() {
        tiposSociedad.clear();
        // Entries keep the iteration order of the map the catalog returns; each key becomes the
        // code and each value the displayed name.
        Map<String, String> cTiposSociedad = dc.obtenerValoresCatalogos(MnemonicosCatalogos.TIPO_SOCIEDAD.getMnemonico());
        for (Entry<String, String> tipoSociedad : cTiposSociedad.entrySet()) {
            tiposSociedad.put(tipoSociedad.getKey(), new ElementoNombreValor<String>(tipoSociedad.getValue(), tipoSociedad.getKey()));
        }
    }

    /**
     * The map is cleared in both branches. A non-null declaration code, including an empty string,
     * takes the catalog path and returns early; only null falls through to the fixed list of seven
     * types below.
     */
    public void cargarTipoSociedadPorTipoDeclaracion(String codigoTipoDeclaracion, String anio, String mes) {
        tiposSociedad.clear();
        if (codigoTipoDeclaracion != null) {
            Map<String, String> cTiposSociedad = dc.TipoSociedadPorTipoDeclaracion(MnemonicosCatalogos.TIPO_SOCIEDAD.getMnemonico(), codigoTipoDeclaracion);
            for (Entry<String, String> tipoSociedad : cTiposSociedad.entrySet()) {
                tiposSociedad.put(tipoSociedad.getKey(), new ElementoNombreValor<String>(tipoSociedad.getValue(), tipoSociedad.getKey()));
            }
            return;
        }

        // Fixed list used only when no declaration type is given.
        tiposSociedad.put("01", new ElementoNombreValor<String>("SOCIEDADES EN GENERAL", "01"));
        tiposSociedad.put("02", new ElementoNombreValor<String>("SOCIEDADES QUE COTIZAN SUS ACCIONES EN BOLSAS DE VALORES", "02"));
        tiposSociedad.put("03", new ElementoNombreValor<String>("FIDEICOMISOS", "03"));
        tiposSociedad.put("04", new ElementoNombreValor<String>("INSTITUCIONES SIN FINES DE LUCRO", "04"));
        tiposSociedad.put("05", new ElementoNombreValor<String>("SECTOR ECONOMICO POPULAR Y SOLIDARIO", "05"));
        tiposSociedad.put("06", new ElementoNombreValor<String>("SECTOR FINANCIERO POPULAR Y SOLIDARIO", "06"));
        tiposSociedad.put("07", new ElementoNombreValor<String>("FONDOS DE INVERSION", "07"));
    }

}
