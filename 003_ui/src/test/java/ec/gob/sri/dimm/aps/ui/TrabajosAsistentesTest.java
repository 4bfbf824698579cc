/*
 * Drives the new, edit, import and validate wizards of the APS annex inside a real SWT
 * WizardDialog, pressing buttons and choosing combo and table entries by firing Selection events
 * directly. Before each test, user.home points at a fresh temporary folder whose
 * contribuyentes.txt holds one taxpayer. Tests then save or export declarations built by
 * declaracion, so the wizards have data to list, reopen or read. Message boxes opened during an
 * action are answered by a timer loop in respondiendo, which also records their texts for
 * assertions. The active workbench page is a dynamic proxy that only accepts openEditor and
 * appends its arguments to editoresAbiertos, so tests check which editor id and input were handed
 * over.
 */
package ec.gob.sri.dimm.aps.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ec.gob.sri.dimm.api.modelo.persistencia.AdministradorPersistencia;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.ui.dialogos.DialogoMensajes;
import ec.gob.sri.dimm.aps.modelo.impl.AdministradorModeloAPS;
import ec.gob.sri.dimm.aps.modelo.obj.AdaptadorInformanteSujetoRelacionado;
import ec.gob.sri.dimm.aps.modelo.obj.Beneficiario;
import ec.gob.sri.dimm.aps.modelo.obj.DatosIdentificacion;
import ec.gob.sri.dimm.aps.modelo.obj.Informante;
import ec.gob.sri.dimm.aps.modelo.obj.Participacion;
import ec.gob.sri.dimm.aps.modelo.obj.SujetoRelacionado;
import ec.gob.sri.dimm.aps.ui.asistentes.AsistenteEditarAPS;
import ec.gob.sri.dimm.aps.ui.asistentes.AsistenteImportarAPS;
import ec.gob.sri.dimm.aps.ui.asistentes.AsistenteNuevoAPS;
import ec.gob.sri.dimm.aps.ui.asistentes.AsistenteValidarAPS;
import ec.gob.sri.dimm.aps.ui.editores.EditorAPS;
import ec.gob.sri.dimm.aps.ui.editores.EditorErroresInformacionAPS;
import ec.gob.sri.dimm.aps.ui.editores.InputEditorAPS;
import ec.gob.sri.dimm.aps.ui.editores.InputEditorErroresInformacionAPS;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IWorkbenchPage;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfEnvironmentVariable;
import org.junit.jupiter.api.io.TempDir;

/**
 * New, edit, import and validate through their wizards in a WizardDialog on a plain display, with a registered
 * taxpayer in a temporary user.home. Where the workbench would open an editor, a stand-in page records what it is
 * given.
 */
@EnabledIfEnvironmentVariable(named = "DISPLAY", matches = ".+")
class TrabajosAsistentesTest {

    /**
     * Identification of the single registered taxpayer, used for every saved file and every
     * exported declaration; the import test replaces it on one declaration to get an informant
     * that is not registered.
     */
    private static final String RUC = "1790011674001";
    /**
     * user.home as it was before the class ran, restored in terminar because each test overwrites
     * the system property.
     */
    private static String homeOriginal;
    /**
     * One Display shared by every test of the class, created once in iniciar and disposed in
     * terminar; message-box answering in respondiendo relies on its timers.
     */
    private static Display display;

    /**
     * JUnit gives each test a new empty folder; it serves both as user.home and as the target of
     * exported XML files.
     */
    @TempDir
    Path home;

    /** Editor inputs and editor ids handed to IWorkbenchPage.openEditor. */
    private final List<Object[]> editoresAbiertos = new ArrayList<>();
    /**
     * Any IWorkbenchPage method other than openEditor throws UnsupportedOperationException, so a
     * wizard that touches the page in another way fails the test; openEditor returns null after
     * recording its arguments, read back as entry 0 the editor input and entry 1 the editor id.
     */
    private final IWorkbenchPage paginaActiva = (IWorkbenchPage) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { IWorkbenchPage.class }, (proxy, metodo, argumentos) -> {
                if (!metodo.getName().equals("openEditor")) {
                    throw new UnsupportedOperationException(metodo.getName());
                }
                editoresAbiertos.add(argumentos);
                return null;
            });

    @BeforeAll
    static void iniciar() {
        // Captured before any test changes the property, so terminar can put back the real value.
        homeOriginal = System.getProperty("user.home");
        display = new Display();
    }

    @AfterAll
    static void terminar() {
        display.dispose();
        System.setProperty("user.home", homeOriginal);
    }

    @BeforeEach
    void registrarContribuyente() throws Exception {
        // Set before any wizard or AdministradorPersistencia call, so all saved, listed and
        // deleted files live under .dimmData in the temporary folder.
        System.setProperty("user.home", home.toString());
        Path dimm = Files.createDirectories(home.resolve(".dimmData"));
        // A single line with identification and name separated by a semicolon; this is the only
        // informant the wizards list and the only one the import accepts.
        Files.writeString(dimm.resolve("contribuyentes.txt"), RUC + ";EMPRESA DE PRUEBA SA\n", StandardCharsets.UTF_8);
    }

    @Test
    void nuevoReporteMensualDesde2024PideElTipoDeDeclaracionYPreguntaAntesDeReemplazar() {
        // A saved March 2025 report makes Finish later meet an existing period; its modification
        // time is taken to prove the file is left untouched after answering No.
        guardar(declaracion("2025", "03"));
        long guardadoEn = guardado("2025", "03").lastModified();
        AsistenteNuevoAPS asistente = new AsistenteNuevoAPS();
        enDialogo(asistente, dialogo -> {
            pulsar(boton(pagina(dialogo), "Crear un reporte nuevo."));
            dialogo.siguiente();
            // The informant table shows the registered identification in its first column, read
            // from contribuyentes.txt.
            Table informantes = buscar(pagina(dialogo), Table.class).get(0);
            assertEquals(RUC, informantes.getItem(0).getText(0));
            elegir(informantes, 0);
            assertTrue(dialogo.getCurrentPage().isPageComplete(), dialogo.getCurrentPage().getErrorMessage());
            dialogo.siguiente();

            IWizardPage datos = dialogo.getCurrentPage();
            assertEquals("NuevoAnexoDatosGenerales", datos.getName());
            assertFalse(asistente.canFinish());
            // Monthly periodicity is chosen before any month is picked from the second combo.
            pulsar(boton(datos.getControl(), "Mensual"));
            List<Combo> combos = buscar(datos.getControl(), Combo.class);
            // Choosing a month while the year is still unset must open no message box;
            // respondiendo would have answered and recorded one.
            assertEquals(List.of(), respondiendo("OK", () -> elegir(combos.get(1), "Enero")));
            // Combos are addressed by position as buscar finds them depth-first: 0 year, 1 month,
            // 2 declaration type, 3 company type.
            elegir(combos.get(0), "2025");
            elegir(combos.get(1), "Marzo");
            elegir(combos.get(3), "SOCIEDADES EN GENERAL");
            // With a company type chosen but no declaration type, the page reports the missing
            // declaration type and Finish stays off.
            assertEquals("Es necesario indicar el tipo de declaraci\u00f3n.", datos.getErrorMessage());
            assertFalse(asistente.canFinish());

            // Choosing BENEFICIARIO FINAL drops the earlier company type, so the page asks for it
            // again and the company combo narrows to three options.
            elegir(combos.get(2), "BENEFICIARIO FINAL");
            assertEquals("Es necesario indicar el tipo de sociedad.", datos.getErrorMessage());
            assertFalse(asistente.canFinish());
            assertEquals(List.of("SOCIEDADES QUE INFORMAN SOLO BENEFICIARIOS FINALES POR PROPIEDAD",
                    "SOCIEDADES QUE INFORMAN SOLO BENEFICIARIOS FINALES POR CONTROL", "FIDEICOMISOS Y SIMILARES"),
                    Arrays.asList(combos.get(3).getItems()));
            elegir(combos.get(3), "SOCIEDADES QUE INFORMAN SOLO BENEFICIARIOS FINALES POR CONTROL");
            assertNull(datos.getErrorMessage());
            assertTrue(asistente.canFinish());

            // Finish on a period that already has a report asks before replacing; exactly one such
            // question must appear, and answering No keeps the wizard on the same data page.
            List<String> dialogos = respondiendo("No", dialogo::finalizar);
            assertEquals(1, dialogos.size(), dialogos.toString());
            assertTrue(dialogos.get(0).contains("Ya existe un anexo del informante " + RUC
                    + " para el periodo 2025 03."), dialogos.get(0));
            assertSame(datos, dialogo.getCurrentPage());
        });
        // An unchanged modification time shows the earlier saved report was not rewritten.
        assertEquals(guardadoEn, guardado("2025", "03").lastModified());
    }

    @Test
    void nuevaVersionPartiendoDeUnReporteGuardadoParaUnPeriodoPosterior() {
        // A September 2024 report is saved to act as the base version the wizard offers.
        guardar(declaracion("2024", "09"));
        AsistenteNuevoAPS asistente = new AsistenteNuevoAPS();
        enDialogo(asistente, dialogo -> {
            pulsar(boton(pagina(dialogo), "Crear un reporte nuevo a partir de uno existente."));
            dialogo.siguiente();
            elegir(buscar(pagina(dialogo), Table.class).get(0), 0);
            dialogo.siguiente();
            // Rows of the version table carry identification, year and month in columns 0, 1 and
            // 2.
            Table versiones = buscar(pagina(dialogo), Table.class).get(0);
            assertEquals(List.of(RUC, "2024", "09"), List.of(versiones.getItem(0).getText(0),
                    versiones.getItem(0).getText(1), versiones.getItem(0).getText(2)));
            elegir(versiones, 0);
            dialogo.siguiente();

            // The data page is prefilled from the base report, yet Finish stays off while the
            // period equals the base one.
            List<Combo> combos = buscar(pagina(dialogo), Combo.class);
            assertEquals(List.of("2024", "Septiembre", "COMPOSICION SOCIETARIA", "SOCIEDADES EN GENERAL"),
                    combos.stream().map(Combo::getText).collect(Collectors.toList()));
            assertFalse(asistente.canFinish());
            // August 2024 comes before the base month, which the page rejects with an error naming
            // September.
            elegir(combos.get(1), "Agosto");
            assertEquals("El mes especificado es anterior al del anexo seleccionado como versi\u00f3n base (Septiembre)",
                    dialogo.getCurrentPage().getErrorMessage());
            // Year goes first so that March is judged against 2025 and counts as later than the
            // base; the error clears and Finish turns on.
            elegir(combos.get(0), "2025");
            elegir(combos.get(1), "Marzo");
            assertNull(dialogo.getCurrentPage().getErrorMessage());
            assertTrue(asistente.canFinish());
        });
    }

    @Test
    void editarListaReabreYEliminaLosReportesGuardados() {
        // Two annual reports (month 00) give the list two rows.
        guardar(declaracion("2024", "00"));
        guardar(declaracion("2023", "00"));
        // getActivePage is overridden so the reopened report goes to the recording proxy instead
        // of a workbench.
        AsistenteEditarAPS asistente = new AsistenteEditarAPS() {
            @Override
            protected IWorkbenchPage getActivePage() {
                return paginaActiva;
            }
        };
        enDialogo(asistente, dialogo -> {
            Table guardados = buscar(pagina(dialogo), Table.class).get(0);
            // Row order is not assumed: years are compared sorted, and the 2023 row is located by
            // its year.
            assertEquals(List.of("2023", "2024"), anios(guardados).stream().sorted().collect(Collectors.toList()));
            elegir(guardados, anios(guardados).indexOf("2023"));
            // The first tool bar on the page is taken as the delete control; pulsar fires its
            // first item.
            Control eliminar = buscar(pagina(dialogo), ToolBar.class).get(0);
            // Answering No to the confirmation must leave both rows in the table.
            List<String> preguntas = respondiendo("No", () -> pulsar(eliminar));
            assertEquals(1, preguntas.size());
            assertTrue(preguntas.get(0).contains("\u00bfEst\u00e1 seguro que desea eliminar el anexo seleccionado?"));
            assertEquals(2, guardados.getItemCount());

            // Answering Yes removes the 2023 file from disk and its row from the table, leaving
            // only 2024.
            respondiendo("Yes", () -> pulsar(eliminar));
            assertFalse(guardado("2023", "00").exists());
            assertEquals(List.of("2024"), anios(guardados));
            assertEquals(RUC, guardados.getItem(0).getText(0));
            // Right after the delete, Finish is expected off until a row is chosen again.
            assertFalse(asistente.canFinish());

            elegir(guardados, 0);
            // Finish opens no message box and hands the reloaded 2024 report to openEditor.
            assertEquals(List.of(), respondiendo("OK", dialogo::finalizar));
        });
        // Exactly one editor call, with the APS editor id and an input holding the shareholder and
        // beneficiary built by declaracion.
        assertEquals(1, editoresAbiertos.size());
        assertEquals(EditorAPS.ID, editoresAbiertos.get(0)[1]);
        Informante reabierto = ((InputEditorAPS) editoresAbiertos.get(0)[0]).getModeloDatos();
        assertEquals("2024", reabierto.getAnio());
        assertEquals("PEREZ JUAN", reabierto.getParticipaciones().get(0).getSujeto().getDenominacion());
        assertEquals("1710034065", reabierto.getBeneficiarios().get(0).getNumeroIdentificacion());
    }

    @Test
    void importarAbreCadaArchivoConSusBeneficiariosSinMezclarlos() throws Exception {
        // Each import runs its own wizard and dialog; both calls land in editoresAbiertos in the
        // order made.
        importar(exportar(declaracion("2024", "00"), "primero.xml"));
        // The second file differs only in the beneficiary's identification and names, so any
        // carry-over from the first import shows up as an extra or wrong beneficiary.
        Informante segundo = declaracion("2025", "00");
        Beneficiario otro = segundo.getBeneficiarios().get(0);
        otro.setNumeroIdentificacion("0926687856");
        otro.setPrimerNombre("ANA");
        otro.setPrimerApellido("LOPEZ");
        importar(exportar(segundo, "segundo.xml"));

        assertEquals(2, editoresAbiertos.size());
        // Entry i belongs to the i-th import: year 2024 then 2025, one shareholder each and only
        // its own beneficiary.
        for (int i = 0; i < 2; i++) {
            assertEquals(EditorAPS.ID, editoresAbiertos.get(i)[1]);
            Informante importado = ((InputEditorAPS) editoresAbiertos.get(i)[0]).getModeloDatos();
            assertEquals(List.of("2024", "2025").get(i), importado.getAnio());
            assertEquals(1, importado.getParticipaciones().size());
            assertEquals(List.of(List.of("1710034065", "0926687856").get(i)), importado.getBeneficiarios().stream()
                    .map(Beneficiario::getNumeroIdentificacion).collect(Collectors.toList()));
        }
    }

    @Test
    void importarRechazaErroresDeEsquemaYDeContenidoYUnInformanteNoRegistrado() throws Exception {
        // A schema-broken file gives two message boxes, first a DialogoMensajes quoting the bad
        // percentage value, then the general validation error, and opens no editor.
        List<String> dialogos = importar(conEsquemaRoto(exportar(declaracion("2024", "00"), "esquema.xml")));
        assertEquals(2, dialogos.size(), dialogos.toString());
        assertTrue(dialogos.get(0).startsWith(DialogoMensajes.class.getSimpleName()) && dialogos.get(0).contains("1O0"),
                dialogos.get(0));
        assertTrue(dialogos.get(1).contains("Se han producido errores al validar el anexo"), dialogos.get(1));
        assertTrue(editoresAbiertos.isEmpty());

        // A second shareholder at 150 percent passes the schema but fails content validation, so
        // the errors editor opens with a file stating the percentage rule.
        dialogos = importar(exportar(conPorcentajeExcedido(declaracion("2024", "00")), "contenido.xml"));
        assertTrue(dialogos.get(0).contains("Se han producido errores al validar el anexo"), dialogos.toString());
        assertEquals(1, editoresAbiertos.size());
        assertEquals(EditorErroresInformacionAPS.ID, editoresAbiertos.get(0)[1]);
        File errores = ((InputEditorErroresInformacionAPS) editoresAbiertos.get(0)[0]).getArchivoErrores();
        assertTrue(Files.readString(errores.toPath(), StandardCharsets.UTF_8)
                .contains("El Porcentaje de Participaci\u00f3n no puede ser menor que 0 ni mayor a 100."));

        // Changing only the informant identification to one absent from contribuyentes.txt yields
        // one message asking to register it, and the editor count stays at 1.
        Informante ajeno = declaracion("2024", "00");
        ajeno.setIdentificacion("1710034065001");
        dialogos = importar(exportar(ajeno, "ajeno.xml"));
        assertEquals(1, dialogos.size(), dialogos.toString());
        assertTrue(dialogos.get(0).contains("Reg\u00edstrelo utilizando la opci\u00f3n de creaci\u00f3n de RUC"),
                dialogos.get(0));
        assertEquals(1, editoresAbiertos.size());
    }

    @Test
    void validarDaSinProblemasErroresDeEsquemaOArchivoDeErrores() throws Exception {
        // A valid file leaves both the validation result and the errors file null, while the
        // wizard keeps the chosen file.
        File bueno = exportar(declaracion("2024", "00"), "bueno.xml");
        AsistenteValidarAPS asistente = validar(bueno);
        assertNull(asistente.getResultadoValidacion());
        assertNull(asistente.getArchivoErroresInformacion());
        assertEquals(bueno, asistente.getArchivoAnexo());

        // Schema errors come back as a ResultadoValidacion holding several errors.
        ResultadoValidacion esquema = validar(conEsquemaRoto(exportar(declaracion("2024", "00"), "esquema.xml")))
                .getResultadoValidacion();
        assertTrue(esquema.tieneVariosErrores());

        // Content errors give no ResultadoValidacion but an errors file naming the extra
        // shareholder.
        asistente = validar(exportar(conPorcentajeExcedido(declaracion("2024", "00")), "contenido.xml"));
        assertNull(asistente.getResultadoValidacion());
        assertTrue(Files.readString(asistente.getArchivoErroresInformacion().toPath(), StandardCharsets.UTF_8)
                .contains("Sujeto C 0926687856 (LOPEZ ANA)"));
    }

    /** Imports the file through the wizard's Finish; returns what the dialogs shown on the way said. */
    private List<String> importar(File archivo) {
        // getArchivoXML is overridden so no file chooser opens, and getActivePage returns the
        // recording proxy.
        AsistenteImportarAPS asistente = new AsistenteImportarAPS() {
            @Override
            protected File getArchivoXML() {
                return archivo;
            }

            @Override
            protected IWorkbenchPage getActivePage() {
                return paginaActiva;
            }
        };
        List<String> dialogos = new ArrayList<>();
        // Every message box that Finish opens is answered OK, and its text is collected in the
        // order it appeared.
        enDialogo(asistente, dialogo -> dialogos.addAll(respondiendo("OK", dialogo::finalizar)));
        return dialogos;
    }

    /**
     * Validates one file by pressing Finish and returns the wizard, whose getters then hold the
     * result it stored.
     */
    private AsistenteValidarAPS validar(File archivo) throws Exception {
        AsistenteValidarAPS asistente = new AsistenteValidarAPS();
        enDialogo(asistente, dialogo -> {
            try {
                // The first page keeps the chosen file in a private field named archivoXML;
                // reflection fills it instead of a file dialog, and a renamed field fails as
                // AssertionError.
                Field elegido = dialogo.getCurrentPage().getClass().getDeclaredField("archivoXML");
                elegido.setAccessible(true);
                elegido.set(dialogo.getCurrentPage(), archivo);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            // Whatever the validation outcome, no message box may appear and the dialog must close
            // with OK.
            assertEquals(List.of(), respondiendo("OK", dialogo::finalizar));
            assertEquals(Window.OK, dialogo.getReturnCode());
        });
        return asistente;
    }

    /** Declaration with one shareholder (a person holding 100 %) and one final beneficiary, as the editor makes it. */
    private static Informante declaracion(String anio, String mes) {
        Informante informante = new Informante();
        informante.setIdentificacion(RUC);
        informante.setRazonSocial("EMPRESA DE PRUEBA SA");
        // Month 00 marks an annual report; any other month makes it monthly.
        informante.setPeriodicidad("00".equals(mes) ? "Anual" : "Mensual");
        informante.setDeclaracionMensual(!"00".equals(mes));
        informante.setAnio(anio);
        informante.setMes(mes);
        informante.setTipoDeclaracion("01");
        informante.setTipoSociedad("01");
        informante.setPorcentajeNoCotiza(100d);
        informante.setPorcentajeCotiza(0d);
        // The shareholder is added through AdaptadorInformanteSujetoRelacionado, the same path
        // conPorcentajeExcedido uses for its second shareholder.
        new AdaptadorInformanteSujetoRelacionado(informante).agregarParticipacion(
                persona(anio, "1710034065", "JUAN", "PEREZ", "100"));

        // The final beneficiary repeats the shareholder's identification and names.
        informante.agregarBeneficiario(Declaraciones.beneficiario("1710034065", "JUAN", "PEREZ"));
        return informante;
    }

    private static Participacion persona(String anio, String cedula, String nombre, String apellido,
            String porcentaje) {
        // The SujetoRelacionado already held by the new Participacion is filled in place.
        Participacion participacion = new Participacion();
        SujetoRelacionado sujeto = participacion.getSujeto();
        // The subject's period is the report year, with its month fixed at 00 whatever the report
        // month.
        sujeto.setPeriodo(anio);
        sujeto.setMes("00");
        sujeto.setTipoIdentificacion("C");
        sujeto.setIdentificacion(cedula);
        sujeto.setTipoSujeto("01");
        sujeto.setTipoRegimenFiscal("01");
        sujeto.setParteRelacionada(true);
        // Surname before name, so JUAN and PEREZ give PEREZ JUAN, the denomination the edit test
        // reads back.
        sujeto.setDenominacion(apellido + " " + nombre);
        // The identification details repeat the type, number and subject type already set on the
        // subject.
        DatosIdentificacion identificacion = new DatosIdentificacion();
        identificacion.setTipoIdentificacion("C");
        identificacion.setIdentificacion(cedula);
        identificacion.setTipoSujeto("01");
        identificacion.setPrimerNombre(nombre);
        identificacion.setPrimerApellido(apellido);
        sujeto.setDatosIdentificacion(identificacion);
        sujeto.getDatosUbicacion().setPaisRegimenGeneral("593");
        participacion.setTipoDeRelacion("10");
        participacion.setPorcentajeParticipacion(porcentaje);
        participacion.setEsBeneficiarioFinal("NO");
        return participacion;
    }

    private static Informante conPorcentajeExcedido(Informante informante) {
        // A second shareholder at 150 breaks the 0 to 100 rule checked during content validation,
        // yet the value is a well-formed number for the schema.
        new AdaptadorInformanteSujetoRelacionado(informante).agregarParticipacion(
                persona(informante.getAnio(), "0926687856", "ANA", "LOPEZ", "150"));
        return informante;
    }

    private static void guardar(Informante informante) {
        // Serializes under the current user.home for RUC, year and month; guardado builds the path
        // the tests expect this write to use.
        new AdministradorPersistencia<Informante>(RUC, informante.getAnio(), informante.getMes())
                .serializarObjeto(informante);
    }

    private static File guardado(String anio, String mes) {
        return new File(AdministradorPersistencia.obtenerRutaArchivoBinario("APS", RUC, anio, mes));
    }

    private File exportar(Informante informante, String nombre) {
        // Written into the test's temporary folder under the given name, from the XML model
        // AdministradorModeloAPS.exportar produces.
        File xml = home.resolve(nombre).toFile();
        AdministradorPersistencia.generarXML(xml.getPath(), new AdministradorModeloAPS().exportar(informante));
        return xml;
    }

    /** Drops the informant's RUC and puts a letter into a percentage. */
    private static File conEsquemaRoto(File xml) throws Exception {
        // replaceFirst removes only the first IdInformante element with its text; replace turns a
        // 100 percentage into a value holding a letter, so the schema fails twice.
        String texto = Files.readString(xml.toPath(), StandardCharsets.UTF_8);
        Files.writeString(xml.toPath(), texto.replaceFirst("<IdInformante>[^<]*</IdInformante>", "")
                .replace("<porcentajeParticipacion>100<", "<porcentajeParticipacion>1O0<"),
                StandardCharsets.UTF_8);
        return xml;
    }

    /** A wizard dialog whose Next and Finish the test can press. */
    private static final class Dialogo extends WizardDialog {

        Dialogo(Shell shell, Wizard asistente) {
            super(shell, asistente);
        }

        /**
         * nextPressed and finishPressed are protected in WizardDialog; these wrappers run the same
         * logic as the buttons.
         */
        void siguiente() {
            nextPressed();
        }

        void finalizar() {
            finishPressed();
        }
    }

    private static void enDialogo(Wizard asistente, Consumer<Dialogo> prueba) {
        // Data binding in the wizard pages needs a default Realm, so the whole run happens inside
        // one bound to the shared display.
        Realm.runWithDefault(DisplayRealm.getRealm(display), () -> {
            // A fresh parent shell per run, disposed in finally even when an assertion fails.
            Shell shell = new Shell(display);
            Dialogo dialogo = new Dialogo(shell, asistente);
            try {
                // create builds the shell and first page without open, so no blocking loop runs
                // and the test drives the dialog step by step.
                dialogo.create();
                prueba.accept(dialogo);
            } finally {
                // Finish may already have closed the dialog and cleared its shell, so close is
                // called only while a shell remains.
                if (dialogo.getShell() != null) {
                    dialogo.close();
                }
                shell.dispose();
            }
        });
    }

    /**
     * Runs the action, answering each dialog it opens with the button of that label; returns the type and the texts
     * of those dialogs.
     */
    private static List<String> respondiendo(String respuesta, Runnable accion) {
        // Shells open before the action are ignored, so the wizard's own shell is never answered.
        List<Shell> previas = Arrays.asList(display.getShells());
        List<String> vistos = new ArrayList<>();
        Runnable revisar = new Runnable() {
            @Override
            public void run() {
                // Each new visible shell belonging to a JFace Window is recorded with its class
                // name and texts, then its button whose label, ampersands removed, equals
                // respuesta is pressed; no such button throws NoSuchElementException.
                for (Shell shell : display.getShells()) {
                    if (!previas.contains(shell) && !shell.isDisposed() && shell.isVisible()
                            && shell.getData() instanceof Window) {
                        vistos.add(shell.getData().getClass().getSimpleName() + ": " + textos(shell));
                        pulsar(buscar(shell, Button.class).stream()
                                .filter(b -> b.getText().replace("&", "").equals(respuesta)).findFirst().get());
                    }
                }
                // Re-arms itself every 50 ms; checks only run while some event loop dispatches
                // timers, such as the one of a modal dialog opened by the action.
                display.timerExec(50, this);
            }
        };
        // An action that opens no dialog never spins the event loop, so it returns with nothing
        // recorded.
        display.timerExec(50, revisar);
        try {
            accion.run();
        } finally {
            // A delay of -1 cancels the pending timer, so later actions are not answered with this
            // label.
            display.timerExec(-1, revisar);
        }
        return vistos;
    }

    /**
     * Collects label texts and table rows depth-first, one per line; other controls such as
     * buttons add nothing.
     */
    private static String textos(Control control) {
        StringBuilder textos = new StringBuilder();
        if (control instanceof Label) {
            textos.append(((Label) control).getText()).append('\n');
        } else if (control instanceof Table) {
            for (TableItem fila : ((Table) control).getItems()) {
                // getText() without an index gives only the first column of the row.
                textos.append(fila.getText()).append('\n');
            }
        } else if (control instanceof Composite) {
            for (Control hijo : ((Composite) control).getChildren()) {
                textos.append(textos(hijo));
            }
        }
        return textos.toString();
    }

    private static Control pagina(WizardDialog dialogo) {
        return dialogo.getCurrentPage().getControl();
    }

    /**
     * Depth-first with each parent before its children in getChildren order, so list positions
     * follow widget creation order; the root counts if it matches.
     */
    private static <T extends Control> List<T> buscar(Control control, Class<T> tipo) {
        List<T> encontrados = new ArrayList<>();
        if (tipo.isInstance(control)) {
            encontrados.add(tipo.cast(control));
        }
        if (control instanceof Composite) {
            for (Control hijo : ((Composite) control).getChildren()) {
                encontrados.addAll(buscar(hijo, tipo));
            }
        }
        return encontrados;
    }

    private static Button boton(Control control, String texto) {
        // Exact label match, ampersands included; get throws NoSuchElementException when no button
        // matches.
        return buscar(control, Button.class).stream().filter(b -> b.getText().equals(texto)).findFirst().get();
    }

    /** Clicks a button, or the first item of a tool bar. */
    private static void pulsar(Control control) {
        // Tool bar items only get a Selection event; buttons are set selected first so listeners
        // reading getSelection see the choice.
        if (control instanceof ToolBar) {
            ((ToolBar) control).getItem(0).notifyListeners(SWT.Selection, new Event());
            return;
        }
        ((Button) control).setSelection(true);
        control.notifyListeners(SWT.Selection, new Event());
    }

    private static void elegir(Combo combo, String texto) {
        // Fails with the available items when the text is absent; select alone sends no event,
        // hence the explicit Selection.
        int indice = Arrays.asList(combo.getItems()).indexOf(texto);
        assertTrue(indice >= 0, texto + " no est\u00e1 en " + Arrays.toString(combo.getItems()));
        combo.select(indice);
        combo.notifyListeners(SWT.Selection, new Event());
    }

    private static void elegir(Table tabla, int fila) {
        tabla.setSelection(fila);
        Event evento = new Event();
        // The event carries the row because listeners may read event.item rather than the table's
        // selection.
        evento.item = tabla.getItem(fila);
        tabla.notifyListeners(SWT.Selection, evento);
    }

    private static List<String> anios(Table tabla) {
        // Column 1 holds the year, as the edit test reads it.
        return Arrays.stream(tabla.getItems()).map(fila -> fila.getText(1)).collect(Collectors.toList());
    }
}
