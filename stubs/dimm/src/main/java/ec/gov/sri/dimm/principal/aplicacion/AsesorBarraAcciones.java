/*
 * Stand-in for the DIMM host program (ec.gov.sri.dimm.principal), which is not available:
 * the main menu "Archivo" (Nuevo, Importar, Guardar, Salir), followed by the "additions" group where plug-ins add
 * their menus.
 */
package ec.gov.sri.dimm.principal.aplicacion;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

public class AsesorBarraAcciones extends ActionBarAdvisor {

    private IWorkbenchAction nuevo;
    private IWorkbenchAction importar;
    private IWorkbenchAction guardar;
    private IWorkbenchAction salir;

    public AsesorBarraAcciones(IActionBarConfigurer configurer) {
        super(configurer);
    }

    @Override
    protected void makeActions(IWorkbenchWindow window) {
        nuevo = accion(ActionFactory.NEW, window, "&Nuevo...");
        importar = accion(ActionFactory.IMPORT, window, "&Importar...");
        guardar = accion(ActionFactory.SAVE, window, "&Guardar");
        salir = accion(ActionFactory.QUIT, window, "&Salir");
    }

    private IWorkbenchAction accion(ActionFactory fabrica, IWorkbenchWindow window, String texto) {
        IWorkbenchAction accion = fabrica.create(window);
        accion.setText(texto);
        register(accion);
        return accion;
    }

    @Override
    protected void fillMenuBar(IMenuManager menuBar) {
        MenuManager archivo = new MenuManager("&Archivo", IWorkbenchActionConstants.M_FILE);
        archivo.add(nuevo);
        archivo.add(importar);
        archivo.add(new Separator());
        archivo.add(guardar);
        archivo.add(new Separator());
        archivo.add(salir);
        menuBar.add(archivo);
        menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
    }
}
