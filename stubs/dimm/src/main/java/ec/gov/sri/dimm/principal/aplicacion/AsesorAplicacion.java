/*
 * Stand-in for the DIMM host program (ec.gov.sri.dimm.principal), which is not available:
 * the workbench advisor, opening every window on the DIMM perspective.
 */
package ec.gov.sri.dimm.principal.aplicacion;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class AsesorAplicacion extends WorkbenchAdvisor {

    @Override
    public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
        return new AsesorVentana(configurer);
    }

    @Override
    public String getInitialWindowPerspectiveId() {
        return Perspectiva.ID;
    }
}
