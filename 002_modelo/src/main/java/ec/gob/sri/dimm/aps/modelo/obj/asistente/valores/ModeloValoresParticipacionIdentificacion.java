/*
 * Provides subject-type and identification-type options for a participation record, shaped by the
 * parent annex's declaration type, company type, year and month. inicializar loads both catalogs
 * once; cargarTipoIdentificacionPorTipoSujeto then narrows the identification list to the chosen
 * subject type. It must run after inicializar, because a first inicializar call made later would
 * reset the list to all four types. Getters copy the values into new lists, and the obtener
 * methods look up by code, returning null for null, empty or unknown codes.
 */
package ec.gob.sri.dimm.aps.modelo.obj.asistente.valores;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.modelo.ModeloValores;
import ec.gob.sri.dimm.aps.modelo.util.UtilValidacion;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ModeloValoresParticipacionIdentificacion implements ModeloValores {

    private final Map<String, ElementoNombreValor<String>> tiposIdentificacion;
    private final Map<String, ElementoNombreValor<String>> tiposSujeto;
    private boolean inicializado;

    // Datos anexo padre
    private String tipoDeclaracion;
    private String tipoSociedad;
    private String anio;
    private String mes;

    /**
     * Stores the parent annex values as given; tipoDeclaracion and tipoSociedad are later called
     * with equals, so a null there throws NullPointerException in the subject-type logic.
     */
    public ModeloValoresParticipacionIdentificacion(String tipoDeclaracion, String tipoSociedad, String anio, String mes) {
        tiposIdentificacion = new LinkedHashMap<String, ElementoNombreValor<String>>();
        tiposSujeto = new LinkedHashMap<String, ElementoNombreValor<String>>();

        this.tipoDeclaracion = tipoDeclaracion;
        this.tipoSociedad = tipoSociedad;
        this.anio = anio;
        this.mes = mes;
    }

    @Override
    public void inicializar() {
        if (!inicializado) {
            cargarTiposIdentificacion();
            cargarTipoSujeto();
            inicializado = true;
        }
    }

    public List<ElementoNombreValor<String>> getTiposSujeto() {
        return new ArrayList<ElementoNombreValor<String>>(tiposSujeto.values());
    }

    private void cargarTipoSujeto() {
        // When the period check is false the map is never filled, so getTiposSujeto is empty and
        // obtenerTipoSujeto returns null for every code.
        boolean esPeriodoDesde2024 = UtilValidacion.esAnexoDesdePeriodo2024(this.anio, this.mes);
        if (esPeriodoDesde2024) {
            tiposSujeto.clear();
            // Declaration 02 with company type 10 offers only option 02; any other pair, such as
            // 01 with 10, offers both 01 and 02.
            if (this.tipoDeclaracion.equals("02") && this.tipoSociedad.equals("10")) {
                tiposSujeto.put("02", new ElementoNombreValor<String>("PERSONA O ESTRUCTURA JURIDICA", "02"));
            } else {
            tiposSujeto.put("01", new ElementoNombreValor<String>("PERSONA NATURAL", "01"));
            tiposSujeto.put("02", new ElementoNombreValor<String>("PERSONA O ESTRUCTURA JURIDICA", "02"));
            }
        }
    }

    public List<ElementoNombreValor<String>> getTiposIdentificacion() {
        return new ArrayList<ElementoNombreValor<String>>(tiposIdentificacion.values());
    }

    private void cargarTiposIdentificacion() {
        tiposIdentificacion.clear();
        tiposIdentificacion.put("C", new ElementoNombreValor<String>("CEDULA", "C"));
        tiposIdentificacion.put("P", new ElementoNombreValor<String>("PASAPORTE", "P"));
        tiposIdentificacion.put("R", new ElementoNombreValor<String>("RUC", "R"));
        tiposIdentificacion.put("E", new ElementoNombreValor<String>("IDENTIFICACION DEL EXTERIOR", "E"));

    }

    public ElementoNombreValor<String> obtenerTipoIdentificacion(String tipoIdentificacion) {
        return StringUtil.isNullOrEmpty(tipoIdentificacion) ? null : this.tiposIdentificacion.get(tipoIdentificacion);
    }

    public ElementoNombreValor<String> obtenerTipoSujeto(String tipoSujeto) {
        return StringUtil.isNullOrEmpty(tipoSujeto) ? null : this.tiposSujeto.get(tipoSujeto);
    }

    /**
     * Replaces the identification catalog: subject 01 gets C, P, R and E; subject 02 gets R and E,
     * or only E for declaration 02 with company type 10; any other code leaves it empty, and null
     * throws NullPointerException.
     */
    public void cargarTipoIdentificacionPorTipoSujeto(String tipoSujeto) {
        tiposIdentificacion.clear();
        if (tipoSujeto.equals("01")) {
            tiposIdentificacion.put("C", new ElementoNombreValor<String>("CEDULA", "C"));
            tiposIdentificacion.put("P", new ElementoNombreValor<String>("PASAPORTE", "P"));
            tiposIdentificacion.put("R", new ElementoNombreValor<String>("RUC", "R"));
            tiposIdentificacion.put("E", new ElementoNombreValor<String>("IDENTIFICACION DEL EXTERIOR", "E"));
        }

        if (tipoSujeto.equals("02")) {
            if (this.tipoDeclaracion.equals("02") && this.tipoSociedad.equals("10")) {
                tiposIdentificacion.put("E", new ElementoNombreValor<String>("IDENTIFICACION DEL EXTERIOR", "E"));
            } else {
                tiposIdentificacion.put("R", new ElementoNombreValor<String>("RUC", "R"));
                tiposIdentificacion.put("E", new ElementoNombreValor<String>("IDENTIFICACION DEL EXTERIOR", "E"));
            }
        }
    }
}
