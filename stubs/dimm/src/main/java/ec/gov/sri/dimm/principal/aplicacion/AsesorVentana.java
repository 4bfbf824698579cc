/*
 * Stand-in for the DIMM host program (ec.gov.sri.dimm.principal), which is not available:
 * the main window, titled "DIMM", as large as the screen, with a menu bar and no tool bar.
 */
package ec.gov.sri.dimm.principal.aplicacion;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class AsesorVentana extends WorkbenchWindowAdvisor {

    public AsesorVentana(IWorkbenchWindowConfigurer configurer) {
        super(configurer);
    }

    @Override
    public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
        return new AsesorBarraAcciones(configurer);
    }

    @Override
    public void preWindowOpen() {
        IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
        configurer.setTitle("DIMM");
        Rectangle pantalla = Display.getCurrent().getPrimaryMonitor().getClientArea();
        configurer.setInitialSize(new Point(pantalla.width, pantalla.height));
        configurer.setShowCoolBar(false);
        configurer.setShowStatusLine(true);
    }
}
