/*
 * Opens each wizard of the menus in a WizardDialog built on a single Display, with user.home
 * pointed at an empty temporary directory, so no saved DIMM data is found. The parameterized test
 * checks that each wizard starts on its starting page with a built control and no error. The other
 * test jumps to the informant page of the new-declaration wizard and checks that its table is
 * empty when there is no taxpayer file.
 */
package ec.gob.sri.dimm.aps.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import ec.gob.sri.dimm.aps.ui.asistentes.AsistenteEditarAPS;
import ec.gob.sri.dimm.aps.ui.asistentes.AsistenteImportarAPS;
import ec.gob.sri.dimm.aps.ui.asistentes.AsistenteNuevoAPS;
import ec.gob.sri.dimm.aps.ui.asistentes.AsistenteValidarAPS;

import java.nio.file.Path;
import java.util.function.Consumer;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfEnvironmentVariable;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The wizards of the menus in a WizardDialog on a plain display, with no DIMM data in the user's home. */
@EnabledIfEnvironmentVariable(named = "DISPLAY", matches = ".+")
class AsistentesTest {

    /**
     * Created once for the class and set as user.home in iniciar, so the wizards find no saved
     * data.
     */
    @TempDir
    static Path home;

    /**
     * Restored in terminar so the temporary home does not leak to other test classes in the same
     * JVM.
     */
    private static String homeOriginal;
    private static Display display;

    @BeforeAll
    static void iniciar() {
        homeOriginal = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        display = new Display();
    }

    @AfterAll
    static void terminar() {
        display.dispose();
        System.setProperty("user.home", homeOriginal);
    }

    /**
     * The dialog is created but never opened, inside the display's default realm that the
     * data-bound pages need. None of these tests presses Finish, so the dialog is still open when
     * close() runs.
     */
    private static void enDialogo(Wizard asistente, Consumer<WizardDialog> prueba) {
        Realm.runWithDefault(DisplayRealm.getRealm(display), () -> {
            Shell shell = new Shell(display);
            WizardDialog dialogo = new WizardDialog(shell, asistente);
            try {
                dialogo.create();
                prueba.accept(dialogo);
            } finally {
                dialogo.close();
                shell.dispose();
            }
        });
    }

    @ParameterizedTest
    @ValueSource(classes = { AsistenteNuevoAPS.class, AsistenteEditarAPS.class, AsistenteImportarAPS.class,
            AsistenteValidarAPS.class })
    void cadaAsistenteAbreSuPrimeraPagina(Class<? extends Wizard> clase) throws Exception {
        // Each wizard class listed needs a no-argument constructor for this reflective call.
        Wizard asistente = clase.getDeclaredConstructor().newInstance();
        enDialogo(asistente, dialogo -> {
            IWizardPage primera = asistente.getStartingPage();
            assertSame(primera, dialogo.getCurrentPage());
            assertNotNull(primera.getControl());
            assertNull(primera.getErrorMessage());
        });
    }

    @Test
    void sinArchivoDeContribuyentesLaPaginaDelInformanteMuestraUnaListaVacia() {
        AsistenteNuevoAPS asistente = new AsistenteNuevoAPS();
        enDialogo(asistente, dialogo -> {
            IWizardPage informante = asistente.getPage("NuevoAnexoInformante");
            // showPage jumps straight to the page by its name, without pressing Next through the
            // pages before it.
            dialogo.showPage(informante);
            assertSame(informante, dialogo.getCurrentPage());
            assertNull(informante.getErrorMessage());
            assertEquals(0, buscarTabla(informante.getControl()).getItemCount());
        });
    }

    /**
     * Depth-first search returning the first Table found, or null when the tree has none.
     */
    private static Table buscarTabla(Control control) {
        if (control instanceof Table) {
            return (Table) control;
        }
        if (control instanceof Composite) {
            for (Control hijo : ((Composite) control).getChildren()) {
                Table tabla = buscarTabla(hijo);
                if (tabla != null) {
                    return tabla;
                }
            }
        }
        return null;
    }
}
