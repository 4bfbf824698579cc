/*
 * Drives the participation and beneficiary wizards of the declaration editor through their real
 * SWT widgets inside a WizardDialog, and checks both the messages the pages show and the model
 * objects the wizards leave behind. Before each test a declaration is saved and reopened through
 * Declaraciones, so adminDatos and informante come from the editor input, with user.home pointed
 * at a temporary directory for the whole class. The helpers walk the control tree to find a field
 * from the text of its label, set values, and fire SWT.Selection by hand so the page listeners
 * run. Buttons are pressed only after asserting they are enabled. totales is shared with the
 * wizards that check percentage sums.
 */
package ec.gob.sri.dimm.aps.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ec.gob.sri.dimm.aps.modelo.obj.Beneficiario;
import ec.gob.sri.dimm.aps.modelo.obj.DatosIdentificacion;
import ec.gob.sri.dimm.aps.modelo.obj.DatosUbicacion;
import ec.gob.sri.dimm.aps.modelo.obj.Participacion;
import ec.gob.sri.dimm.aps.modelo.obj.SujetoRelacionado;
import ec.gob.sri.dimm.aps.modelo.obj.UbicacionBeneficiarioFinal;
import ec.gob.sri.dimm.aps.ui.asistentes.AsistenteEdicionBeneficiario;
import ec.gob.sri.dimm.aps.ui.asistentes.AsistenteEdicionParticipacion;
import ec.gob.sri.dimm.aps.ui.asistentes.AsistenteNuevaParticipacion;
import ec.gob.sri.dimm.aps.ui.asistentes.AsistenteNuevoBeneficiario;
import ec.gob.sri.dimm.aps.ui.asistentes.util.PaginaEdicionBeneficiario;
import ec.gob.sri.dimm.aps.ui.asistentes.util.PaginaEdicionParticipacion;
import ec.gob.sri.dimm.aps.ui.editores.InputEditorAPS;
import ec.gob.sri.dimm.aps.ui.paginas.util.AdministradorDatosAuxiliares;
import ec.gob.sri.dimm.aps.ui.paginas.util.AdministradorTotalesParticipaciones;
import ec.gob.sri.dimm.aps.ui.paginas.util.OperacionParticipacion;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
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
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfEnvironmentVariable;
import org.junit.jupiter.api.io.TempDir;

/**
 * The editor's wizards in a WizardDialog on a plain display, filled through their widgets and moved with their
 * buttons, on a 2024 declaration of a company in general opened as the edit wizard opens it.
 */
@EnabledIfEnvironmentVariable(named = "DISPLAY", matches = ".+")
class AsistentesParticipacionTest {

    /**
     * Static, so JUnit creates the directory once for the class before iniciar runs, and it can
     * become user.home before any declaration is saved.
     */
    @TempDir
    static Path home;

    /**
     * Kept so terminar can restore the JVM-wide property; otherwise later test classes in the same
     * JVM would still write into the deleted temporary home.
     */
    private static String homeOriginal;
    /**
     * Created once and shared by every test, because each Shell and the data-binding realm in
     * enDialogo are built on it.
     */
    private static Display display;

    /**
     * Set in abrir from the reopened editor input, so each test starts from the data the edit
     * operation loads.
     */
    private AdministradorDatosAuxiliares adminDatos;
    /**
     * The subject cached under Declaraciones.RUC; the tests add participations to it and pass it
     * as the parent of the wizards.
     */
    private SujetoRelacionado informante;
    /**
     * Built per test instance, which under JUnit's default per-method lifecycle gives each test
     * empty sums; the new and edit participation wizards read it to validate percentages.
     */
    private final AdministradorTotalesParticipaciones totales = new AdministradorTotalesParticipaciones();

    @BeforeAll
    static void iniciar() {
        // The property is redirected before the Display is created and before any persistence call
        // reads the home.
        homeOriginal = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        display = new Display();
    }

    @AfterAll
    static void terminar() {
        // Disposed first, then the home is restored, the reverse of the order in iniciar.
        display.dispose();
        System.setProperty("user.home", homeOriginal);
    }

    @BeforeEach
    void abrir() throws Exception {
        // Month "00" makes Declaraciones set an annual periodicity; the declaration is written to
        // the temporary home and opened with the same operation the edit wizard uses.
        InputEditorAPS input = Declaraciones.guardarYAbrir(Declaraciones.informante("2024", "00", "01"));
        adminDatos = input.getAdminDatosAuxiliares();
        // Looked up by identification in the cache filled by the reopen; the cache is shared, so
        // subjects put into it later are seen by the wizards as already registered.
        informante = adminDatos.getCacheSujetos().get(Declaraciones.RUC);
    }

    /**
     * Runs the body with the display's realm as the default, which the data-bound wizard pages
     * need. create() builds the shell and pages without open(), so no event loop blocks and the
     * test drives the widgets directly.
     */
    private static void enDialogo(Wizard asistente, Consumer<WizardDialog> prueba) {
        Realm.runWithDefault(DisplayRealm.getRealm(display), () -> {
            Shell shell = new Shell(display);
            WizardDialog dialogo = new WizardDialog(shell, asistente);
            try {
                dialogo.create();
                prueba.accept(dialogo);
            } finally {
                // Pressing Finish closes the dialog and leaves getShell() null, so close() is only
                // called when the test ended on an open page, for example after a failed
                // assertion.
                if (dialogo.getShell() != null) {
                    dialogo.close();
                }
                // The parent shell is disposed in every case, so no shell outlives a test even
                // when the body throws.
                shell.dispose();
            }
        });
    }

    /**
     * Every new-participation wizard in these tests gets the same fixed arguments besides the
     * parent and its society type, with the shared adminDatos and totales.
     */
    private AsistenteNuevaParticipacion nuevaParticipacion(SujetoRelacionado padre, String tipoSociedadPadre) {
        return new AsistenteNuevaParticipacion(padre, "01", tipoSociedadPadre, adminDatos, totales, "2024", "00");
    }

    /**
     * Depth-first with each parent before its children, which is the order campo relies on when it
     * looks for a field after its label.
     */
    private static List<Control> controles(Control control, List<Control> todos) {
        todos.add(control);
        if (control instanceof Composite) {
            for (Control hijo : ((Composite) control).getChildren()) {
                controles(hijo, todos);
            }
        }
        return todos;
    }

    /** The first control of that type after the label that starts with that text. */
    private static <T extends Control> T campo(WizardDialog dialogo, String etiqueta, Class<T> tipo) {
        List<Control> todos = controles(dialogo.getCurrentPage().getControl(), new ArrayList<>());
        // visto never goes back to false, so the result is the first control of the type anywhere
        // after the first matching label in traversal order, even past later labels. A prefix such
        // as "Calle" matches the label "Calle..." with or without a colon.
        boolean visto = false;
        for (Control control : todos) {
            visto |= control instanceof Label && ((Label) control).getText().startsWith(etiqueta);
            if (visto && tipo.isInstance(control)) {
                return tipo.cast(control);
            }
        }
        // Thrown as AssertionError so a missing field fails the test with the label searched for,
        // instead of a NullPointerException later.
        throw new AssertionError("Sin campo " + etiqueta);
    }

    /** The texts of the labels of the current page. */
    private static List<String> etiquetas(WizardDialog dialogo) {
        // Used on the confirmation page, whose data is displayed as labels, not as editable
        // fields.
        return controles(dialogo.getCurrentPage().getControl(), new ArrayList<>()).stream()
                .filter(c -> c instanceof Label).map(c -> ((Label) c).getText()).collect(Collectors.toList());
    }

    private static void escribir(WizardDialog dialogo, String etiqueta, String texto) {
        campo(dialogo, etiqueta, Text.class).setText(texto);
    }

    private static void elegir(WizardDialog dialogo, String etiqueta, String item) {
        Combo combo = campo(dialogo, etiqueta, Combo.class);
        // The item must match the combo text exactly; the assertion message lists every item so a
        // changed catalogue shows what is offered.
        int indice = Arrays.asList(combo.getItems()).indexOf(item);
        assertTrue(indice >= 0, item + " en " + Arrays.toString(combo.getItems()));
        elegir(combo, indice);
    }

    /**
     * By position, for combos whose items the tests pick by index, such as the identification
     * type.
     */
    private static void elegir(WizardDialog dialogo, String etiqueta, int indice) {
        elegir(campo(dialogo, etiqueta, Combo.class), indice);
    }

    private static void elegir(Combo combo, int indice) {
        // select() alone fires no event in SWT, so the Selection notification is sent by hand to
        // make the page update its model and its validation.
        combo.select(indice);
        combo.notifyListeners(SWT.Selection, new Event());
    }

    private static Button boton(WizardDialog dialogo, String etiqueta) {
        // Searches the whole dialog shell, because the Next, Back and Finish buttons live in the
        // dialog's button bar, not in the page; the IDialogConstants labels carry the same
        // mnemonic marks as the button texts.
        for (Control control : controles(dialogo.getShell(), new ArrayList<>())) {
            if (control instanceof Button && etiqueta.equals(((Button) control).getText())) {
                return (Button) control;
            }
        }
        throw new AssertionError("Sin botón " + etiqueta);
    }

    private static void pulsar(WizardDialog dialogo, String etiqueta) {
        Button boton = boton(dialogo, etiqueta);
        // notifyListeners fires even on a disabled button, so this assertion keeps a test from
        // pressing what a user could not, and it reports the page's error message as the reason.
        assertTrue(boton.isEnabled(), etiqueta + ": " + dialogo.getCurrentPage().getErrorMessage());
        boton.notifyListeners(SWT.Selection, new Event());
    }

    private static String pagina(WizardDialog dialogo) {
        // The name the page was built with, which stays stable while titles and labels are shown
        // to the user.
        return dialogo.getCurrentPage().getName();
    }

    private static void identificar(WizardDialog dialogo, String tipoSujeto, int tipoIdentificacion,
            String identificacion) {
        // Subject type, then identification type by index, then the number, in the order a user
        // fills the first page.
        elegir(dialogo, "Tipo de Sujeto:", tipoSujeto);
        elegir(dialogo, "Tipo de Identificación:", tipoIdentificacion);
        escribir(dialogo, "Identificación:", identificacion);
    }

    private static void participar(WizardDialog dialogo, String porcentaje) {
        // Fails early with the actual page name if a Next press did not reach the participation
        // page.
        assertEquals("ParticipacionInfoParticipacion", pagina(dialogo));
        elegir(dialogo, "Tipo de Relación del Sujeto:", "ACCIONISTA, SOCIO O PARTICIPE");
        escribir(dialogo, "Porcentaje de Participación", porcentaje);
    }

    @Test
    void personaNaturalConCedulaHastaLaParticipacion() {
        AsistenteNuevaParticipacion asistente = nuevaParticipacion(informante, "01");
        enDialogo(asistente, dialogo -> {
            identificar(dialogo, "PERSONA NATURAL", 0, "1710034064");
            escribir(dialogo, "Primer Nombre:", "JUAN");
            escribir(dialogo, "Primer Apellido:", "PEREZ");
            // A number that differs from the accepted one only in its last digit is rejected, and
            // Next stays disabled while the error stands.
            assertEquals("El número de cédula '1710034064' no es válido.", dialogo.getCurrentPage().getErrorMessage());
            assertFalse(boton(dialogo, IDialogConstants.NEXT_LABEL).isEnabled());
            escribir(dialogo, "Identificación:", "1710034065");
            pulsar(dialogo, IDialogConstants.NEXT_LABEL);

            assertEquals("ParticipacionDatosSujeto", pagina(dialogo));
            // Finish stays off on the subject data page; the wizard can only finish once the
            // participation page is filled.
            assertFalse(asistente.canFinish());
            pulsar(dialogo, IDialogConstants.NEXT_LABEL);

            // 150 is outside the 0 to 100 range, so the page reports the range error and Finish is
            // disabled until 60 is entered.
            participar(dialogo, "150");
            assertEquals("El Porcentaje de Participación no puede ser menor que 0 ni mayor a 100.",
                    dialogo.getCurrentPage().getErrorMessage());
            assertFalse(asistente.canFinish());
            escribir(dialogo, "Porcentaje de Participación", "60");
            elegir(dialogo, "¿Es Beneficiario Final?", "SI");
            pulsar(dialogo, IDialogConstants.FINISH_LABEL);
            // Window.OK confirms that Finish completed the wizard rather than only closing the
            // dialog.
            assertEquals(Window.OK, dialogo.getReturnCode());
        });

        // Read after the dialog has closed; the model holds codes such as "10" and "C", not the
        // combo labels chosen.
        Participacion participacion = asistente.getModeloDatos().getParticipacion();
        SujetoRelacionado sujeto = participacion.getSujeto();
        assertEquals("10", participacion.getTipoDeRelacion());
        assertEquals("60", participacion.getPorcentajeParticipacion());
        assertEquals("SI", participacion.getEsBeneficiarioFinal());
        assertEquals("C", sujeto.getTipoIdentificacion());
        assertEquals("1710034065", sujeto.getIdentificacion());
        assertEquals("JUAN", sujeto.getDatosIdentificacion().getPrimerNombre());
        assertEquals("593", sujeto.getDatosUbicacion().getPaisRegimenGeneral());
    }

    @Test
    void sociedadEcuatorianaConRucPideLaRazonSocialYNoEsBeneficiariaFinal() {
        AsistenteNuevaParticipacion asistente = nuevaParticipacion(informante, "01");
        enDialogo(asistente, dialogo -> {
            identificar(dialogo, "PERSONA O ESTRUCTURA JURIDICA", 0, "1792555019001");
            // With a company RUC the page requires the company name before Next is enabled.
            assertEquals("Debe ingresar la razón social del sujeto relacionado.",
                    dialogo.getCurrentPage().getErrorMessage());
            escribir(dialogo, "Razón Social:", "COMERCIAL ANDINA SA");
            pulsar(dialogo, IDialogConstants.NEXT_LABEL);
            assertEquals("ParticipacionDatosSujeto", pagina(dialogo));
            pulsar(dialogo, IDialogConstants.NEXT_LABEL);

            participar(dialogo, "40");
            Combo beneficiario = campo(dialogo, "¿Es Beneficiario Final?", Combo.class);
            // A legal entity's participation cannot be a final beneficiary: the combo is disabled
            // and shows NO APLICA, saved as "NA".
            assertFalse(beneficiario.isEnabled());
            assertEquals("NO APLICA", beneficiario.getText());
            pulsar(dialogo, IDialogConstants.FINISH_LABEL);
        });

        Participacion participacion = asistente.getModeloDatos().getParticipacion();
        assertEquals("R", participacion.getSujeto().getTipoIdentificacion());
        assertEquals("COMERCIAL ANDINA SA", participacion.getSujeto().getDatosIdentificacion().getRazonSocial());
        assertEquals("NA", participacion.getEsBeneficiarioFinal());
    }

    /** A foreign company to the page of its participation, after the page of its subject data. */
    private Participacion sociedadExtranjera(Consumer<WizardDialog> regimenFiscal) {
        // Shared flow for a foreign company: identification type index 1 with a passport-like
        // number, then the callback fills the fiscal regime fields on the subject data page before
        // the company type and legal figure are chosen.
        AsistenteNuevaParticipacion asistente = nuevaParticipacion(informante, "01");
        enDialogo(asistente, dialogo -> {
            identificar(dialogo, "PERSONA O ESTRUCTURA JURIDICA", 1, "PA778899");
            escribir(dialogo, "Razón Social:", "OFFSHORE HOLDINGS CORP");
            pulsar(dialogo, IDialogConstants.NEXT_LABEL);

            assertEquals("ParticipacionDatosSujeto", pagina(dialogo));
            regimenFiscal.accept(dialogo);
            elegir(dialogo, "Tipo de Sociedad Extranjera:", "SOCIEDADES EN GENERAL");
            elegir(dialogo, "Figura Jurídica:", "FUNDACION");
            pulsar(dialogo, IDialogConstants.NEXT_LABEL);

            participar(dialogo, "10");
            pulsar(dialogo, IDialogConstants.FINISH_LABEL);
        });
        Participacion participacion = asistente.getModeloDatos().getParticipacion();
        assertEquals("E", participacion.getSujeto().getTipoIdentificacion());
        // Whatever regime the callback chose, the company type and legal figure end up stored as
        // their codes.
        assertEquals("01", participacion.getSujeto().getTipoSociedadExtranjera());
        assertEquals("89903", participacion.getSujeto().getFiguraJuridica());
        return participacion;
    }

    @Test
    void sociedadExtranjeraEnUnParaisoFiscal() {
        Participacion participacion = sociedadExtranjera(dialogo -> {
            elegir(dialogo, "Tipo de régimen fiscal:", "PARAISO FISCAL");
            // Choosing PARAISO FISCAL disables the fiscal residence country, since this regime
            // takes its countries from the two tax haven combos.
            assertFalse(campo(dialogo, "País Residencia Fiscal:", Combo.class).isEnabled());
            elegir(dialogo, "Régimen de Paraíso Fiscal:", "ANDORRA");
            elegir(dialogo, "País Relacionado al Paraíso Fiscal:", "ANDORRA");
            // The state or jurisdiction is still required after both countries are chosen.
            assertEquals("Debe ingresar el campo Estado/Jurisdiccón", dialogo.getCurrentPage().getErrorMessage());
            escribir(dialogo, "Estado/Jurisdicción:", "ANDORRA LA VELLA");
        });

        DatosUbicacion ubicacion = participacion.getSujeto().getDatosUbicacion();
        assertEquals("02", participacion.getSujeto().getTipoRegimenFiscal());
        assertEquals("233", ubicacion.getParaisoFiscal());
        assertEquals("233", ubicacion.getPaisRelacionadoParaisoFiscal());
        assertEquals("ANDORRA LA VELLA", ubicacion.getEstado());
    }

    @Test
    void sociedadExtranjeraEnUnRegimenFiscalPreferente() {
        Participacion participacion = sociedadExtranjera(dialogo -> {
            elegir(dialogo, "Tipo de régimen fiscal:", "REGIMEN FISCAL PREFERENTE O JURISDICCION DE MENOR IMPOSICION");
            // The preferential regime disables the tax haven combo and takes a country and a
            // regime name instead.
            assertFalse(campo(dialogo, "Régimen de Paraíso Fiscal:", Combo.class).isEnabled());
            elegir(dialogo, "País del Regímen Fiscal Preferente", "COSTA RICA");
            escribir(dialogo, "Régimen Fiscal Preferente", "ZONA FRANCA");
            escribir(dialogo, "Estado/Jurisdicción:", "SAN JOSE");
        });

        DatosUbicacion ubicacion = participacion.getSujeto().getDatosUbicacion();
        assertEquals("03", participacion.getSujeto().getTipoRegimenFiscal());
        assertEquals("106", ubicacion.getPaisRegimenFiscal());
        assertEquals("ZONA FRANCA", ubicacion.getDenominacionRegimenFiscal());
    }

    @Test
    void sociedadExtranjeraQueCotizaEnBolsaConUnPorcentajeQueNoEsNumero() {
        enDialogo(nuevaParticipacion(informante, "01"), dialogo -> {
            identificar(dialogo, "PERSONA O ESTRUCTURA JURIDICA", 1, "PA778899");
            escribir(dialogo, "Razón Social:", "OFFSHORE HOLDINGS CORP");
            pulsar(dialogo, IDialogConstants.NEXT_LABEL);
            elegir(dialogo, "Tipo de régimen fiscal:", "REGIMEN GENERAL");
            elegir(dialogo, "País Residencia Fiscal:", "CHILE");
            elegir(dialogo, "Tipo de Sociedad Extranjera:", "SOCIEDADES QUE COTIZAN SUS ACCIONES EN BOLSAS DE VALORES");
            elegir(dialogo, "Figura Jurídica:", "FUNDACION");
            // "." passes no number check, so the page shows the shareholding error; the test never
            // finishes, and enDialogo closes the dialog.
            escribir(dialogo, "Porcentaje Accionario que no Negocia", ".");
            assertEquals("El porcentaje accionario tiene un valor incorrecto.",
                    dialogo.getCurrentPage().getErrorMessage());
        });
    }

    /** The "Modificar" link of the participation tab: the edit wizard on a copy, checked against the totals. */
    @Test
    void modificarLaParticipacionRespetaElTotalDeLasDemas() {
        // Two participations of 60 and 40 are added both to the informant and to totales, so the
        // running sum starts at 100.
        Participacion participacion = Declaraciones.persona("C", "1710034065", "JUAN", "PEREZ", "10", "60");
        informante.agregarParticipacion(participacion);
        totales.procesarParticipacion(participacion, "01", OperacionParticipacion.AGREGAR, null);
        Participacion otra = Declaraciones.sociedad("R", "1792555019001", "COMERCIAL ANDINA SA", "10", "40");
        informante.agregarParticipacion(otra);
        totales.procesarParticipacion(otra, "01", OperacionParticipacion.AGREGAR, null);

        // The wizard edits a copy, so the original keeps its values until actualizarInformacion is
        // called.
        Participacion copia = participacion.crearCopiaEdicion();
        AsistenteEdicionParticipacion asistente = new AsistenteEdicionParticipacion("2024", "00", informante, copia,
                PaginaEdicionParticipacion.INFO_PARTICIPACION, "01", "01", totales);
        enDialogo(asistente, dialogo -> {
            assertEquals("ACCIONISTA, SOCIO O PARTICIPE",
                    campo(dialogo, "Tipo de Relación del Sujeto:", Combo.class).getText());
            // 65 plus the other 40 gives 105, above 100, so the page reports the overflow and
            // Finish is disabled; 55 gives 95 and is accepted.
            escribir(dialogo, "Porcentaje de Participación", "65");
            assertTrue(dialogo.getCurrentPage().getErrorMessage().startsWith("El porcentaje de participación "
                    + "ingresado supera la sumatoria del 100%"));
            assertFalse(asistente.canFinish());
            escribir(dialogo, "Porcentaje de Participación", "55");
            pulsar(dialogo, IDialogConstants.FINISH_LABEL);
        });

        // Finishing the wizard did not touch the original participation.
        assertEquals("60", participacion.getPorcentajeParticipacion());
        participacion.actualizarInformacion(copia);
        // ACTUALIZAR with the previous "60" replaces the old value in the sum: 40 + 55 = 95, shown
        // as "95.00 %".
        totales.procesarParticipacion(participacion, "01", OperacionParticipacion.ACTUALIZAR, "60");
        assertEquals("95.00 %", totales.getSumaParticipaciones());
    }

    @Test
    void beneficiarioFinalConSuUbicacionYLuegoModificado() {
        AsistenteNuevoBeneficiario asistente = new AsistenteNuevoBeneficiario(informante, "01", "01", adminDatos);
        enDialogo(asistente, dialogo -> {
            elegir(dialogo, "Tipo ID Beneficiario Final:", "CEDULA");
            escribir(dialogo, "ID de Residencia Fiscal", "1710034065");
            escribir(dialogo, "Primer Nombre", "JUAN");
            escribir(dialogo, "Primer Apellido", "PEREZ");
            escribir(dialogo, "Fecha de Nacimiento:", "15/03/1980");
            elegir(dialogo, "Beneficiario Final por propiedad:", "SI");
            escribir(dialogo, "Porcentaje de participacion", "55");
            elegir(dialogo, "Beneficiario Final por otros motivos de control:", "NO APLICA");
            pulsar(dialogo, IDialogConstants.NEXT_LABEL);

            assertEquals("ParticipacionUbicacionBeneficiarioFinal", pagina(dialogo));
            elegir(dialogo, "Nacionalidad Uno:", "ECUADOR");
            elegir(dialogo, "Residencia Fiscal:", "ECUADOR");
            // With Ecuadorian fiscal residence the province becomes required, and the wizard
            // cannot finish without it.
            assertEquals("Debe seleccionar el campo Provincia.", dialogo.getCurrentPage().getErrorMessage());
            assertFalse(asistente.canFinish());
            elegir(dialogo, "Provincia:", "GUAYAS");
            elegir(dialogo, "Cantón:", "GUAYAQUIL");
            elegir(dialogo, "Parroquia:", "POSORJA");
            // Changing the canton clears the parish chosen under the previous one, so the parish
            // error comes back.
            elegir(dialogo, "Cantón:", "DAULE");
            assertEquals("Debe seleccionar el campo Parroquia.", dialogo.getCurrentPage().getErrorMessage());
            // Changing the province in turn clears the canton, and the canton error shows next.
            elegir(dialogo, "Provincia:", "PICHINCHA");
            assertEquals("Debe seleccionar el campo Cantón.", dialogo.getCurrentPage().getErrorMessage());
            elegir(dialogo, "Cantón:", "QUITO");
            elegir(dialogo, "Parroquia:", "CUMBAYA");
            // Label prefixes and values for the address fields; "Calle" has no colon and still
            // matches through startsWith.
            for (String[] texto : new String[][] { { "Calle", "AV AMAZONAS" }, { "Numero:", "N3411" },
                    { "Intersección:", "PATRIA" }, { "Código Postal:", "170135" }, { "Referencia:", "PARQUE" } }) {
                escribir(dialogo, texto[0], texto[1]);
            }
            pulsar(dialogo, IDialogConstants.FINISH_LABEL);
        });

        Beneficiario beneficiario = asistente.getModeloDatos();
        UbicacionBeneficiarioFinal ubicacion = beneficiario.getUbicacionBeneficiarioFinal();
        assertEquals("C", beneficiario.getTipoIdentificacion());
        assertEquals("15/03/1980", beneficiario.getFechaNacimiento());
        assertEquals("55", beneficiario.getPorcentajePropiedad());
        // NO APLICA for other control reasons is stored as its code "09".
        assertEquals("09", beneficiario.getPorOtrosMotivos());
        assertEquals("593", ubicacion.getResidenciaFiscal());
        assertEquals("17", ubicacion.getProvincia());
        assertEquals("170151", ubicacion.getParroquia());

        // The edit wizard works on a copy and opens on its information page, prefilled from the
        // first wizard's result.
        Beneficiario copia = beneficiario.crearCopiaEdicion();
        enDialogo(new AsistenteEdicionBeneficiario("01", "01", copia, PaginaEdicionBeneficiario.INFORMACION),
                dialogo -> {
                    assertEquals("1710034065", campo(dialogo, "ID de Residencia Fiscal", Text.class).getText());
                    escribir(dialogo, "Segundo Nombre", "CARLOS");
                    pulsar(dialogo, IDialogConstants.FINISH_LABEL);
                });
        // The original beneficiary stays unchanged until actualizarInformacion copies the edited
        // fields back.
        assertNull(beneficiario.getSegundoNombre());
        beneficiario.actualizarInformacion(copia);
        assertEquals("CARLOS", beneficiario.getSegundoNombre());
    }

    /** An identification already registered skips the subject data: the confirmation page shows the cached one. */
    @Test
    void unaIdentificacionYaRegistradaSeConfirma() {
        Participacion accionista = Declaraciones.persona("C", "1710034065", "JUAN", "PEREZ", "10", "60");
        // A country description and a phone are set so the confirmation page has values that only
        // the cached subject could provide.
        accionista.getSujeto().getDatosUbicacion().setDescripcionPaisRegimenGeneral("ECUADOR");
        accionista.getSujeto().getDatosContacto().setTelefono("022345678");
        informante.agregarParticipacion(accionista);
        // Putting the subject in the cache under its identification makes the wizard treat that
        // number as already registered.
        adminDatos.getCacheSujetos().put("1710034065", accionista.getSujeto());

        AsistenteNuevaParticipacion asistente = nuevaParticipacion(informante, "01");
        enDialogo(asistente, dialogo -> {
            identificar(dialogo, "PERSONA NATURAL", 0, "1710034065");
            escribir(dialogo, "Primer Nombre:", "JUAN");
            escribir(dialogo, "Primer Apellido:", "PEREZ");
            pulsar(dialogo, IDialogConstants.NEXT_LABEL);
            // After Next the current page shows the cached subject's data as labels, in place of
            // the subject data form.
            List<String> confirmacion = etiquetas(dialogo);
            assertTrue(confirmacion.containsAll(List.of("1710034065", "ECUADOR", "022345678")),
                    confirmacion.toString());
            pulsar(dialogo, IDialogConstants.NEXT_LABEL);
            elegir(dialogo, "Tipo de Relación del Sujeto:", "ADMINISTRADOR");
            elegir(dialogo, "¿Es Beneficiario Final?", "NO");
            pulsar(dialogo, IDialogConstants.FINISH_LABEL);
        });

        Participacion administrador = asistente.getModeloDatos().getParticipacion();
        assertEquals("05", administrador.getTipoDeRelacion());
        // The new participation points to the cached subject rather than to a new one built from
        // the fields.
        assertEquals(accionista.getSujeto(), administrador.getSujeto());
        DatosIdentificacion datos = administrador.getSujeto().getDatosIdentificacion();
        assertEquals("JUAN", datos.getPrimerNombre());
    }

    /** Back from a registered identification to enter one not registered: the registered subject stays as it was. */
    @Test
    void volverDeUnaIdentificacionYaRegistradaNoLaModifica() {
        Participacion accionista = Declaraciones.persona("C", "1710034065", "JUAN", "PEREZ", "10", "60");
        informante.agregarParticipacion(accionista);
        adminDatos.getCacheSujetos().put("1710034065", accionista.getSujeto());

        AsistenteNuevaParticipacion asistente = nuevaParticipacion(informante, "01");
        enDialogo(asistente, dialogo -> {
            identificar(dialogo, "PERSONA NATURAL", 0, "1710034065");
            escribir(dialogo, "Primer Nombre:", "JUAN");
            escribir(dialogo, "Primer Apellido:", "PEREZ");
            // Two Next presses go through the confirmation page to the participation page; the two
            // Back presses then return to the identification page.
            pulsar(dialogo, IDialogConstants.NEXT_LABEL);
            pulsar(dialogo, IDialogConstants.NEXT_LABEL);
            elegir(dialogo, "Tipo de Relación del Sujeto:", "ADMINISTRADOR");
            pulsar(dialogo, IDialogConstants.BACK_LABEL);
            pulsar(dialogo, IDialogConstants.BACK_LABEL);
            escribir(dialogo, "Identificación:", "0926687856");
            escribir(dialogo, "Primer Nombre:", "ANA");
            escribir(dialogo, "Primer Apellido:", "LOPEZ");
            pulsar(dialogo, IDialogConstants.NEXT_LABEL);
            // A number not in the cache leads to the subject data form again, not to the
            // confirmation page.
            assertEquals("ParticipacionDatosSujeto", pagina(dialogo));
            pulsar(dialogo, IDialogConstants.NEXT_LABEL);
            elegir(dialogo, "¿Es Beneficiario Final?", "NO");
            pulsar(dialogo, IDialogConstants.FINISH_LABEL);
        });

        assertEquals("1710034065", accionista.getSujeto().getIdentificacion());
        // The denominación "PEREZ JUAN" is the surname-first form set by Declaraciones.persona,
        // unchanged by the names typed later.
        assertEquals("PEREZ JUAN", accionista.getSujeto().getDenominacion());
        assertEquals("0926687856", asistente.getModeloDatos().getParticipacion().getSujeto().getIdentificacion());
    }
}
