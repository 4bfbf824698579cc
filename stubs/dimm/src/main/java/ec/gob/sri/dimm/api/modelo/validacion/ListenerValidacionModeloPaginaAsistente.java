/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.modelo.validacion), which is not available:
 * validates a model object after each change of its properties and shows the outcome on a wizard page: an error
 * keeps the page incomplete, a warning is shown and lets the page complete. A listener built with a
 * ContextoValidacion hands it to the model. When the model's own rules pass, ejecutarValidacionFinal runs the
 * page's further rules on the same result.
 */
package ec.gob.sri.dimm.api.modelo.validacion;

import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidable;
import ec.gob.sri.dimm.api.ui.asistentes.PaginaAsistente;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.widgets.Control;

public class ListenerValidacionModeloPaginaAsistente implements PropertyChangeListener {

    private final InformacionValidable modelo;
    private final PaginaAsistente pagina;

    public ListenerValidacionModeloPaginaAsistente(InformacionValidable modelo, PaginaAsistente pagina) {
        this(modelo, null, pagina);
    }

    public ListenerValidacionModeloPaginaAsistente(InformacionValidable modelo, ContextoValidacion contexto,
            PaginaAsistente pagina) {
        this.modelo = modelo;
        this.pagina = pagina;
        if (contexto != null && modelo instanceof ObjetoModeloSucesorValidable) {
            ((ObjetoModeloSucesorValidable<?>) modelo).setContextoValidacion(contexto);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        Control control = pagina.getControl();
        if (control != null && control.isDisposed()) {
            return;
        }
        ResultadoValidacion resultado = modelo.validar();
        if (resultado.esEstadoExitoso()) {
            ejecutarValidacionFinal(resultado);
        }
        if (resultado.getEstado() == EstadoValidacion.FALLIDO) {
            pagina.setMessage(null);
            pagina.setErrorMessage(resultado.getMensaje());
            pagina.setPageComplete(false);
        } else if (resultado.getEstado() == EstadoValidacion.ADVERTENCIA) {
            pagina.setErrorMessage(null);
            pagina.setMessage(resultado.getMensaje(), IMessageProvider.WARNING);
            pagina.setPageComplete(true);
        } else {
            pagina.setErrorMessage(null);
            pagina.setMessage(null);
            pagina.setPageComplete(true);
        }
    }

    /** Further rules of the page, run when the model's own rules passed; may fail or warn on the result. */
    public void ejecutarValidacionFinal(ResultadoValidacion resultado) {
    }
}
