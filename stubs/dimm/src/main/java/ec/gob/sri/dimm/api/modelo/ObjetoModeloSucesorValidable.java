/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.modelo), which is not available:
 * a model object owned by another one ("propietario") that validates itself.
 */
package ec.gob.sri.dimm.api.modelo;

import ec.gob.sri.dimm.api.modelo.validacion.ContextoValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionValidable;
import ec.gob.sri.dimm.api.modelo.validacion.ListenerValidacionInformacion;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

public abstract class ObjetoModeloSucesorValidable<T extends ObjetoModelo> extends ObjetoModelo
        implements InformacionValidable {

    private static final long serialVersionUID = 1L;

    protected T propietario;

    private transient ContextoValidacion contextoValidacion;
    private transient ListenerValidacionInformacion listenerValidacion;

    public T getPropietario() {
        return propietario;
    }

    public void setPropietario(T propietario) {
        this.propietario = propietario;
    }

    /** Values given by the view that validates this object; never null. */
    public ContextoValidacion getContextoValidacion() {
        if (contextoValidacion == null) {
            contextoValidacion = new ContextoValidacion();
        }
        return contextoValidacion;
    }

    public void setContextoValidacion(ContextoValidacion contextoValidacion) {
        this.contextoValidacion = contextoValidacion;
    }

    /** The object's own rules. */
    protected abstract ResultadoValidacion validarObjeto();

    @Override
    public ResultadoValidacion validar() {
        ResultadoValidacion resultado = validarObjeto();
        if (listenerValidacion != null) {
            listenerValidacion.validacionRealizada(resultado);
        }
        return resultado;
    }

    @Override
    public void setListenerValidacion(ListenerValidacionInformacion listenerValidacion) {
        this.listenerValidacion = listenerValidacion;
    }
}
