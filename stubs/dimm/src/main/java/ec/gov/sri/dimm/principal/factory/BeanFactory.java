/*
 * Stand-in for the DIMM host program (ec.gov.sri.dimm.principal), which is not available:
 * hands out the host's services by name.
 */
package ec.gov.sri.dimm.principal.factory;

import ec.gov.sri.dimm.principal.servicios.ServicioContribuyente;

public final class BeanFactory {

    private BeanFactory() {
    }

    /** @throws IllegalArgumentException for a name that is not a service of the host */
    public static Object getBean(String nombre) {
        if ("servicioContribuyente".equals(nombre)) {
            return new ServicioContribuyente();
        }
        throw new IllegalArgumentException("No existe el servicio " + nombre);
    }
}
