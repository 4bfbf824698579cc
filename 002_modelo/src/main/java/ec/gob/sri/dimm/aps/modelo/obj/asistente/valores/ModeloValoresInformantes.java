/*
 * Loads every taxpayer from the contribuyente service once and serves them as a list for informant
 * drop-downs. The inicializado flag makes repeat calls do nothing, so the list reflects the data
 * at first initialization; before that, getContribuyentes returns an empty list.
 */
package ec.gob.sri.dimm.aps.modelo.obj.asistente.valores;

import ec.gob.sri.dimm.api.modelo.ModeloValores;
import ec.gov.sri.dimm.principal.factory.BeanFactory;
import ec.gov.sri.dimm.principal.persistencia.Contribuyente;
import ec.gov.sri.dimm.principal.servicios.ServicioContribuyente;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ModeloValoresInformantes implements ModeloValores{

    private boolean inicializado;
    /**
     * Keyed by RUC in insertion order; a later taxpayer with the same RUC replaces the earlier one
     * but keeps its position.
     */
    private final Map<String, Contribuyente> contribuyentes;

    /**
     * Constructor del modelo que obtiene los valores para las listas desplegables de informantes
     *
     */
    public ModeloValoresInformantes() {
        inicializado = false;
        contribuyentes = new LinkedHashMap<>();
    }

    @Override
    public void inicializar() {
        if (!inicializado) {
            cargarContribuyentes();
            inicializado = true;
        }
    }

    /**
     * Returns a new list on each call, so callers cannot change the map through it.
     */
    public List<Contribuyente> getContribuyentes() {
        return new ArrayList<Contribuyente>(contribuyentes.values());
    }

    private void cargarContribuyentes() {
        ServicioContribuyente servicio = (ServicioContribuyente) BeanFactory.getBean("servicioContribuyente");
        List<Contribuyente> lContribuyentes = servicio.list();
        contribuyentes.clear();
        for (Contribuyente contribuyente : lContribuyentes) {
            contribuyentes.put(contribuyente.getRuc(), contribuyente);
        }
    }

}
