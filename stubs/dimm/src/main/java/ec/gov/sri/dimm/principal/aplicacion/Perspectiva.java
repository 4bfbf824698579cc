/*
 * Stand-in for the DIMM host program (ec.gov.sri.dimm.principal), which is not available:
 * the only perspective, holding the editor area alone.
 */
package ec.gov.sri.dimm.principal.aplicacion;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Perspectiva implements IPerspectiveFactory {

    public static final String ID = "ec.gob.sri.dimm.perspectiva";

    @Override
    public void createInitialLayout(IPageLayout layout) {
        layout.setEditorAreaVisible(true);
    }
}
