/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.ui.util.controles), which is not available.
 */
package ec.gob.sri.dimm.api.ui.util.controles;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public final class AyudanteControl {

    private AyudanteControl() {
    }

    public static void habilitar(boolean habilitado, Control... controles) {
        for (Control control : controles) {
            control.setEnabled(habilitado);
        }
    }

    /** Like habilitar, and also every control inside the given composites. */
    public static void habilitarExtendido(boolean habilitado, Control... controles) {
        for (Control control : controles) {
            control.setEnabled(habilitado);
            if (control instanceof Composite) {
                habilitarExtendido(habilitado, ((Composite) control).getChildren());
            }
        }
    }
}
