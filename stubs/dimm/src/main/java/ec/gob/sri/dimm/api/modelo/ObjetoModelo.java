/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.modelo), which is not available:
 * base of every model object, a serializable bean that notifies its property changes.
 */
package ec.gob.sri.dimm.api.modelo;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

public abstract class ObjetoModelo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Listeners belong to the views: they are not saved with the model. */
    private transient PropertyChangeSupport soporteCambios;

    private PropertyChangeSupport getSoporteCambios() {
        if (soporteCambios == null) {
            soporteCambios = new PropertyChangeSupport(this);
        }
        return soporteCambios;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        getSoporteCambios().addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        getSoporteCambios().removePropertyChangeListener(listener);
    }

    protected void firePropertyChange(String propiedad, Object valorAnterior, Object valorNuevo) {
        getSoporteCambios().firePropertyChange(propiedad, valorAnterior, valorNuevo);
    }
}
