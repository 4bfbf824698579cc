/*
 * Binds a real SWT table to the auxiliary data's list of incomplete subjects the way the main page
 * does, then checks the text shown in each row. The test runs only when a DISPLAY is set, since it
 * needs a window system. user.home is moved to a temporary directory before the declaration is
 * opened. The binding is built inside the display realm, and the model change afterwards repeats
 * the steps agregar takes, followed by a table refresh.
 */
package ec.gob.sri.dimm.aps.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ec.gob.sri.dimm.aps.modelo.obj.Participacion;
import ec.gob.sri.dimm.aps.modelo.obj.ui.SujetoProblemas;
import ec.gob.sri.dimm.aps.ui.paginas.util.AdministradorDatosAuxiliares;
import ec.gob.sri.dimm.aps.ui.visores.ProveedorEtiquetasSujetosProblemas;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfEnvironmentVariable;
import org.junit.jupiter.api.io.TempDir;

/** The problems table bound as PaginaPrincipal binds it. */
class ListaProblemasTest {

    @TempDir
    File home;

    @Test
    @EnabledIfEnvironmentVariable(named = "DISPLAY", matches = ".+")
    void unSujetoQueQuedaIncompletoApareceConSuIdentificacionYNombre() throws Exception {
        String homeOriginal = System.getProperty("user.home");
        System.setProperty("user.home", home.getPath());
        // The Display must exist before any shell, viewer or display realm is created; it is
        // disposed at the end.
        Display display = new Display();
        AdministradorDatosAuxiliares adminDatos = Declaraciones.guardarYAbrir(
                Declaraciones.informante("2024", "00", "01")).getAdminDatosAuxiliares();
        Shell shell = new Shell(display);
        TableViewer tabla = new TableViewer(shell);
        // Two columns are needed for getText(0) and getText(1) to return the identification and
        // the name.
        new TableColumn(tabla.getTable(), SWT.NONE);
        new TableColumn(tabla.getTable(), SWT.NONE);
        // Observables need a realm. runWithDefault makes the display's realm the default for the
        // block, which is what Realm.getDefault returns when the input is set.
        Realm.runWithDefault(DisplayRealm.getRealm(display), () -> {
            ObservableListContentProvider contenido = new ObservableListContentProvider();
            // The label provider reads the nested properties sujeto.identificacion and
            // sujeto.denominacion of each element known to the content provider, through plain
            // getters.
            tabla.setLabelProvider(new ProveedorEtiquetasSujetosProblemas(PojoObservables.observeMaps(
                    contenido.getKnownElements(), SujetoProblemas.class,
                    new String[] {"sujeto.identificacion", "sujeto.denominacion"})));
            tabla.setContentProvider(contenido);
            // Observes the "listaSujetosIncompletos" bean property of the auxiliary data, which
            // resolves to getListaSujetosIncompletos.
            tabla.setInput(BeansObservables.observeList(Realm.getDefault(), adminDatos, "listaSujetosIncompletos"));
        });

        Participacion extranjera = Declaraciones.sociedad("E", "PA778899", "OFFSHORE HOLDINGS CORP", "10", "10");
        // Repeats what agregar does, without totals or saving: add the participation, cache the
        // subject, register it by subject, then verify the new subject.
        adminDatos.getCacheSujetos().get(Declaraciones.RUC).agregarParticipacion(extranjera);
        adminDatos.getCacheSujetos().put("PA778899", extranjera.getSujeto());
        adminDatos.registrarParticipacionPorSujeto(extranjera);
        adminDatos.verificarSujetoIncompleto(extranjera.getSujeto());
        // The refresh makes the viewer read the list again before its rows are read.
        tabla.refresh();

        List<String> filas = new ArrayList<>();
        for (TableItem fila : tabla.getTable().getItems()) {
            filas.add(fila.getText(0) + " " + fila.getText(1));
        }
        // The informant, listed since opening, comes first, followed by the foreign company that
        // was just added with no holders.
        assertEquals(List.of("1790011674001 EMPRESA DE PRUEBA SA", "PA778899 OFFSHORE HOLDINGS CORP"), filas);
        display.dispose();
        System.setProperty("user.home", homeOriginal);
    }
}
