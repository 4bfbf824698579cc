/*
 * Holds the fixed option catalogs for the final-beneficiary participation screen: yes/no choices
 * for ownership and administration, nine control types and four identification types. inicializar
 * fills all four maps once, guarded by the inicializado flag, and each getter copies one map's
 * values into a new list in insertion order. The obtener methods look up one entry by its code in
 * the same maps, so they return null until inicializar has run.
 */
package ec.gob.sri.dimm.aps.modelo.obj.asistente.valores;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.modelo.ModeloValores;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ModeloValoresParticipacionBeneficiarioFinal implements ModeloValores {

    /**
     * Each map is keyed by the code that is also the entry's second constructor argument, so a
     * code read from an element finds that same element again.
     */
    private final Map<String, ElementoNombreValor<String>> tiposBeneficiarioFinalPorPropiedad;
    private final Map<String, ElementoNombreValor<String>> tiposBeneficiarioFinalPorControl;
    private final Map<String, ElementoNombreValor<String>> tiposBeneficiarioFinalPorAdministracion;
    private final Map<String, ElementoNombreValor<String>> tiposIdentificacion;
    /**
     * Starts false by Java default and is set only after all four catalogs have loaded.
     */
    private boolean inicializado;

    public ModeloValoresParticipacionBeneficiarioFinal() {

        tiposBeneficiarioFinalPorPropiedad = new LinkedHashMap<String, ElementoNombreValor<String>>();
        tiposBeneficiarioFinalPorControl = new LinkedHashMap<String, ElementoNombreValor<String>>();
        tiposBeneficiarioFinalPorAdministracion = new LinkedHashMap<String, ElementoNombreValor<String>>();
        tiposIdentificacion = new LinkedHashMap<String, ElementoNombreValor<String>>();

    }

    @Override
    public void inicializar() {
        // Later calls skip loading, so the maps are filled once per instance; load order does not
        // matter because each catalog has its own map.
        if (!inicializado) {
            cargarTiposIdentificacion();
            cargarTiposBeneficiarioFinalPorPropiedad();
            cargarTiposBeneficiarioFinalPorControl();
            cargarTiposBeneficiarioFinalPorAdministracion();
            inicializado = true;
        }
    }

    /**
     * Copying into a fresh ArrayList keeps the display order and leaves the map untouched by edits
     * to the returned list.
     */
    public List<ElementoNombreValor<String>> getTiposBeneficiarioFinalPorPropiedad() {
        return new ArrayList<ElementoNombreValor<String>>(tiposBeneficiarioFinalPorPropiedad.values());
    }

    private void cargarTiposBeneficiarioFinalPorPropiedad() {
        // Clearing first keeps a reload from leaving stale entries behind.
        tiposBeneficiarioFinalPorPropiedad.clear();
        tiposBeneficiarioFinalPorPropiedad.put("SI", new ElementoNombreValor<String>("SI", "SI"));
        tiposBeneficiarioFinalPorPropiedad.put("NO", new ElementoNombreValor<String>("NO", "NO"));
    }

    public List<ElementoNombreValor<String>> getTiposBeneficiarioFinalPorControl() {
        return new ArrayList<ElementoNombreValor<String>>(tiposBeneficiarioFinalPorControl.values());
    }

    private void cargarTiposBeneficiarioFinalPorControl() {
        tiposBeneficiarioFinalPorControl.clear();
        // Codes run 01 to 09 in display order, with 09 as the not-applicable choice.
        tiposBeneficiarioFinalPorControl.put("01", new ElementoNombreValor<String>("DERECHO A VOTO", "01"));
        tiposBeneficiarioFinalPorControl.put("02", new ElementoNombreValor<String>("PODER PARA CAMBIAR MIEMBROS DE LA ENTIDAD", "02"));
        tiposBeneficiarioFinalPorControl.put("03", new ElementoNombreValor<String>("PODER DE INFLUENCIA O VETO DE DECICSIONES", "03"));
        tiposBeneficiarioFinalPorControl.put("04", new ElementoNombreValor<String>("APODERADO", "04"));
        tiposBeneficiarioFinalPorControl.put("05", new ElementoNombreValor<String>("RESPONSABLE DE TITULOS DE DEUDA DE LA ENTIDAD", "05"));
        tiposBeneficiarioFinalPorControl.put("06", new ElementoNombreValor<String>("PODER DE DECISION EN LOS ACUERDOS FINANCIEROS", "06"));
        tiposBeneficiarioFinalPorControl.put("07", new ElementoNombreValor<String>("OPERATIVOS Y/O COMERCIALES QUE SE ADOPTEN", "07"));
        tiposBeneficiarioFinalPorControl.put("08", new ElementoNombreValor<String>("OTROS RELACIONADO A CONTROL DE LA ENTIDAD", "08"));
        tiposBeneficiarioFinalPorControl.put("09", new ElementoNombreValor<String>("NO APLICA", "09"));
    }

    public List<ElementoNombreValor<String>> getTiposBeneficiarioFinalPorAdministracion() {
        return new ArrayList<ElementoNombreValor<String>>(tiposBeneficiarioFinalPorAdministracion.values());
    }

    private void cargarTiposBeneficiarioFinalPorAdministracion() {
        tiposBeneficiarioFinalPorAdministracion.clear();
        tiposBeneficiarioFinalPorAdministracion.put("SI", new ElementoNombreValor<String>("SI", "SI"));
        tiposBeneficiarioFinalPorAdministracion.put("NO", new ElementoNombreValor<String>("NO", "NO"));
    }

    public List<ElementoNombreValor<String>> getTiposIdentificacion() {
        return new ArrayList<ElementoNombreValor<String>>(tiposIdentificacion.values());
    }

    private void cargarTiposIdentificacion() {
        tiposIdentificacion.clear();
        // Same four identification types, in the same order, as the default catalog of the
        // participation identification model: C, P, R and E.
        tiposIdentificacion.put("C", new ElementoNombreValor<String>("CEDULA", "C"));
        tiposIdentificacion.put("P", new ElementoNombreValor<String>("PASAPORTE", "P"));
        tiposIdentificacion.put("R", new ElementoNombreValor<String>("RUC", "R"));
        tiposIdentificacion.put("E", new ElementoNombreValor<String>("IDENTIFICACION DEL EXTERIOR", "E"));

    }


    /**
     * Null or empty input, as judged by StringUtil.isNullOrEmpty, gives null without touching the
     * map; an unknown code such as "X" also gives null from Map.get.
     */
    public ElementoNombreValor<String> obtenerTipoBeneficiarioFinalPorPropiedad(String tipoBeneficiarioFinalPorPropiedad) {
        return StringUtil.isNullOrEmpty(tipoBeneficiarioFinalPorPropiedad) ? null : this.tiposBeneficiarioFinalPorPropiedad.get(tipoBeneficiarioFinalPorPropiedad);
    }
    /**
     * Same lookup rule as for ownership: "04" returns the APODERADO entry, while "10" or ""
     * returns null.
     */
    public ElementoNombreValor<String> obtenerTipoBeneficiarioFinalPorControl(String tipoBeneficiarioFinalPorControl) {
        return StringUtil.isNullOrEmpty(tipoBeneficiarioFinalPorControl) ? null : this.tiposBeneficiarioFinalPorControl.get(tipoBeneficiarioFinalPorControl);
    }

    /**
     * Only "SI" or "NO" exactly as stored match; the lookup is case-sensitive, so "si" returns
     * null.
     */
    public ElementoNombreValor<String> obtenerTipoBeneficiarioFinalPorAdministracion(String tipoBeneficiarioFinalPorAdministracion) {
        return StringUtil.isNullOrEmpty(tipoBeneficiarioFinalPorAdministracion) ? null : this.tiposBeneficiarioFinalPorAdministracion.get(tipoBeneficiarioFinalPorAdministracion);
    }
    /**
     * Follows the same null, empty and unknown-code rule as the other lookups.
     */
    public ElementoNombreValor<String> obtenerTipoIdentificacionPorTipo(String tipoIdentificacion) {
        return StringUtil.isNullOrEmpty(tipoIdentificacion) ? null : this.tiposIdentificacion.get(tipoIdentificacion);
    }
}
