/*
 * Runs the edit flow of a saved declaration end to end, with user.home pointed at a JUnit
 * temporary directory while each test runs. Each test opens the declaration through
 * Declaraciones.guardarYAbrir and changes it through agregar and eliminar. These helpers keep the
 * model, the auxiliary data behind the problems list and the totals by relation type in step, and
 * they save after every change. reabrir reads the saved file back, so later checks cover what was
 * written, not only the objects in memory. The tests then look at the totals, the problems and
 * messages, the exported XML, the validation result and the summary stub.
 */
package ec.gob.sri.dimm.aps.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ec.gob.sri.dimm.api.modelo.persistencia.AdministradorPersistencia;
import ec.gob.sri.dimm.api.modelo.validacion.MensajeValidacion;
import ec.gob.sri.dimm.aps.modelo.impl.AdministradorModeloAPS;
import ec.gob.sri.dimm.aps.modelo.obj.Beneficiario;
import ec.gob.sri.dimm.aps.modelo.obj.Informante;
import ec.gob.sri.dimm.aps.modelo.obj.Participacion;
import ec.gob.sri.dimm.aps.modelo.obj.SujetoRelacionado;
import ec.gob.sri.dimm.aps.modelo.obj.ui.SujetoProblemas;
import ec.gob.sri.dimm.aps.modelo.obj.ui.TipoProblema;
import ec.gob.sri.dimm.aps.modelo.talonresumen.TalonResumenAPS;
import ec.gob.sri.dimm.aps.ui.editores.InputEditorAPS;
import ec.gob.sri.dimm.aps.ui.operaciones.OperacionValidacionAnexo;
import ec.gob.sri.dimm.aps.ui.paginas.util.AdministradorDatosAuxiliares;
import ec.gob.sri.dimm.aps.ui.paginas.util.AdministradorTotalesParticipaciones;
import ec.gob.sri.dimm.aps.ui.paginas.util.OperacionParticipacion;
import ec.gob.sri.dimm.aps.ui.paginas.util.UtilValidacion;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A declaration opened as the edit wizard opens it, changed the way the editor's pages change it (the model, the
 * auxiliary data behind the problems list, the totals by relation type, saving after each change), then exported,
 * validated and summed up as the editor's actions do.
 */
class EdicionDeclaracionTest {

    /**
     * JUnit creates a new directory for each test and deletes it afterwards. It stands in for
     * user.home and also holds the exported XML files.
     */
    @TempDir
    File home;

    /**
     * Holds user.home as it was before the test so restaurar can put it back. System properties
     * are shared by the whole JVM, so a changed value would carry over into later tests.
     */
    private String homeOriginal;
    private Informante informante;
    private AdministradorDatosAuxiliares adminDatos;
    /**
     * JUnit Jupiter creates a new test instance for each test method by default, so every test
     * starts with all totals at zero. The totals change only through agregar, eliminar and the
     * explicit call in the copy test. They are never rebuilt from the opened declaration.
     */
    private final AdministradorTotalesParticipaciones totales = new AdministradorTotalesParticipaciones();
    /**
     * The informant's own entry in the subject cache. tipoSociedad compares against this object by
     * identity, so it must be this exact cached instance and not an equal copy.
     */
    private SujetoRelacionado sujetoInformante;

    @BeforeEach
    void abrir() throws Exception {
        homeOriginal = System.getProperty("user.home");
        // user.home has to be replaced before guardarYAbrir runs so that everything the test opens
        // or saves uses the temporary home.
        System.setProperty("user.home", home.getPath());
        InputEditorAPS input = Declaraciones.guardarYAbrir(Declaraciones.informante("2024", "00", "01"));
        informante = input.getModeloDatos();
        adminDatos = input.getAdminDatosAuxiliares();
        sujetoInformante = adminDatos.getCacheSujetos().get(Declaraciones.RUC);
    }

    @AfterEach
    void restaurar() {
        System.setProperty("user.home", homeOriginal);
    }

    /** What PaginaPrincipal does with the participation a finished AsistenteNuevaParticipacion hands back. */
    private void agregar(SujetoRelacionado padre, Participacion participacion) {
        // The participation goes under its parent first, so verificarSujetoIncompleto on the
        // parent and the save at the end both see it.
        padre.agregarParticipacion(participacion);
        SujetoRelacionado sujeto = participacion.getSujeto();
        // The subject is cached only the first time its identification appears. Adding the same
        // person a second time with another relation keeps the object that is already cached.
        if (!adminDatos.getCacheSujetos().containsKey(sujeto.getIdentificacion())) {
            adminDatos.getCacheSujetos().put(sujeto.getIdentificacion(), sujeto);
        }
        adminDatos.registrarParticipacionPorSujeto(participacion);
        // Both ends are checked again because one addition can change two entries. For example, a
        // new foreign company with no holders becomes a problem, while its parent may stop lacking
        // a holder.
        adminDatos.verificarSujetoIncompleto(sujeto);
        adminDatos.verificarSujetoIncompleto(padre);
        // The percentage is added to the total chosen by the parent's society type. For the
        // informant that is the model's type; for a holder of a foreign company it is that
        // company's own type.
        totales.procesarParticipacion(participacion, tipoSociedad(padre), OperacionParticipacion.AGREGAR, null);
        guardar();
    }

    /** What PaginaPrincipal's Eliminar does once confirmed. */
    private void eliminar(SujetoRelacionado padre, Participacion participacion) {
        // Fails the test if the participation was not under that parent, before any totals or
        // cache entries are touched.
        assertTrue(padre.eliminarParticipacion(participacion));
        totales.procesarParticipacion(participacion, tipoSociedad(padre), OperacionParticipacion.ELIMINAR, null);
        // In the eliminar test the subject stays cached while it still has its second relation,
        // and its cache entry is gone after its last one is removed. A false result is therefore
        // the case where the subject has no participations left, and only then is it dropped from
        // the cache.
        if (!adminDatos.quitarParticipacionPorSujeto(participacion)) {
            adminDatos.getCacheSujetos().remove(participacion.getSujeto().getIdentificacion());
        }
        // Only the parent is checked again, because the removed subject has left the declaration.
        adminDatos.verificarSujetoIncompleto(padre);
        guardar();
    }

    private String tipoSociedad(SujetoRelacionado padre) {
        // The comparison is by reference, so only the cached informant object uses the model's
        // society type; every other parent uses its foreign society type.
        return padre == sujetoInformante ? informante.getTipoSociedad() : padre.getTipoSociedadExtranjera();
    }

    private void guardar() {
        // Writes the whole informant each time, keyed by its RUC, year "2024" and "00", so each
        // call replaces what the previous save wrote.
        new AdministradorPersistencia<Informante>(Declaraciones.RUC, "2024", "00").serializarObjeto(informante);
    }

    private Informante reabrir() throws Exception {
        // Reads back the first temporary file listed for "APS" as a new Informante, independent of
        // the objects being edited.
        return new AdministradorPersistencia<Informante>().desSerializarObjeto(
                AdministradorPersistencia.enumerarArchivosTemporales("APS").get(0), Informante.class);
    }

    private SujetoProblemas problemas(String identificacion) {
        // Returns null for a subject that is not listed as incomplete, which is how the tests
        // detect that a subject has been completed.
        return adminDatos.getSujetosIncompletos().get(identificacion);
    }

    private List<String> mensajes(String identificacion) {
        // Keeps only the text of each message, so tests can compare whole message lists in order.
        return adminDatos.obtenerMensajesProblemasSujetos(identificacion).stream().map(MensajeValidacion::getMensaje)
                .collect(Collectors.toList());
    }

    /** The declaration of the program run: a person, an Ecuadorian company, a foreign one with its own holder. */
    private Participacion llenar() {
        // The same person is added twice, once holding 55 with relation "10" and once with "05" at
        // 0. The informant's holders add up to 55 + 35 + 10 = 100.
        agregar(sujetoInformante, Declaraciones.persona("C", "1710034065", "JUAN", "PEREZ", "10", "55"));
        agregar(sujetoInformante, Declaraciones.persona("C", "1710034065", "JUAN", "PEREZ", "05", "0"));
        agregar(sujetoInformante, Declaraciones.sociedad("R", "1792555019001", "COMERCIAL ANDINA SA", "10", "35"));
        Participacion extranjera = Declaraciones.sociedad("E", "PA778899", "OFFSHORE HOLDINGS CORP", "10", "10");
        agregar(sujetoInformante, extranjera);
        // These two go under the foreign company's subject, so agregar uses that company's own
        // society type and verifies that company, not the informant.
        agregar(extranjera.getSujeto(), Declaraciones.persona("P", "X1234567", "MARIA", "LOPEZ", "10", "100"));
        agregar(extranjera.getSujeto(), Declaraciones.persona("P", "X1234567", "MARIA", "LOPEZ", "05", "0"));
        return extranjera;
    }

    @Test
    void agregarParticipacionesSumaPorTipoDeRelacionYGuarda() throws Exception {
        agregar(sujetoInformante, Declaraciones.persona("C", "1710034065", "JUAN", "PEREZ", "10", "60"));
        // Only the first holder has been added at this point, so the sum is 60.
        assertEquals("60.00 %", totales.getSumaParticipaciones());
        agregar(sujetoInformante, Declaraciones.sociedad("R", "1792555019001", "COMERCIAL ANDINA SA", "10", "40"));
        // This addition has a percentage of 0, so the sum reached at the line before (60 + 40)
        // stays at 100.
        agregar(sujetoInformante, Declaraciones.persona("C", "1710034065", "JUAN", "PEREZ", "05", "0"));

        assertEquals("100.00 %", totales.getSumaParticipaciones());
        assertEquals("0.00 %", totales.getSumaConstituyentes());
        // Two participations are registered under the one identification, one for each relation
        // the person has.
        assertEquals(2, adminDatos.obtenerParticipacionesPorSujeto("1710034065").size());
        // The reopened declaration keeps the order in which participations were added, and it
        // keeps the repeated person as two entries.
        assertEquals(List.of("1710034065", "1792555019001", "1710034065"), reabrir().getParticipaciones().stream()
                .map(p -> p.getSujeto().getIdentificacion()).collect(Collectors.toList()));
    }

    @Test
    void modificarUnaCopiaSoloCambiaLaParticipacionAlAceptar() throws Exception {
        Participacion participacion = Declaraciones.persona("C", "1710034065", "JUAN", "PEREZ", "10", "60");
        agregar(sujetoInformante, participacion);

        // Edits go to a copy. The assertion two lines down shows the original keeps "60" until
        // actualizarInformacion is called.
        Participacion copia = participacion.crearCopiaEdicion();
        copia.setPorcentajeParticipacion("55");
        assertEquals("60", participacion.getPorcentajeParticipacion());

        // The old percentage is taken before the update, because ACTUALIZAR needs it to replace 60
        // with 55; without it the update could not undo the 60.
        String anterior = participacion.getPorcentajeParticipacion();
        participacion.actualizarInformacion(copia);
        guardar();
        // Here the society type is passed as a literal rather than through tipoSociedad.
        totales.procesarParticipacion(participacion, "01", OperacionParticipacion.ACTUALIZAR, anterior);

        assertEquals("55.00 %", totales.getSumaParticipaciones());
        assertEquals("55", reabrir().getParticipaciones().get(0).getPorcentajeParticipacion());
    }

    @Test
    void eliminarQuitaLaFilaLosTotalesYElSujetoSinOtrasParticipaciones() throws Exception {
        Participacion accionista = Declaraciones.persona("C", "1710034065", "JUAN", "PEREZ", "10", "60");
        agregar(sujetoInformante, accionista);
        Participacion administrador = Declaraciones.persona("C", "1710034065", "JUAN", "PEREZ", "05", "0");
        agregar(sujetoInformante, administrador);

        // Removes the holder relation first; the person stays cached through the remaining
        // relation, and the sum drops from 60 to 0.
        eliminar(sujetoInformante, accionista);
        assertEquals("0.00 %", totales.getSumaParticipaciones());
        assertNotNull(adminDatos.getCacheSujetos().get("1710034065"), "sigue como administrador");

        // This removes the person's last relation, so their cache entry disappears. The informant
        // ends up with no participations and is again listed as an error, as it is right after
        // opening.
        eliminar(sujetoInformante, administrador);
        assertNull(adminDatos.getCacheSujetos().get("1710034065"));
        assertTrue(reabrir().getParticipaciones().isEmpty());
        assertEquals(TipoProblema.ERROR, problemas(Declaraciones.RUC).getTipoProblema());
    }

    @Test
    void losAccionistasDeUnaSociedadExtranjeraSeExportanUnNivelAbajo() throws Exception {
        llenar();

        // Exports the reopened model, so the check covers the saved data.
        Document documento = new AdministradorModeloAPS().exportar(reabrir());
        NodeList accionistas = documento.getElementsByTagName("accionista");
        int delExterior = 0;
        for (int i = 0; i < accionistas.getLength(); i++) {
            Element accionista = (Element) accionistas.item(i);
            String padre = accionista.getElementsByTagName("identificacionInformantePadre").item(0).getTextContent();
            String nivel = accionista.getElementsByTagName("codigoNivel").item(0).getTextContent();
            // A holder whose parent is the foreign company must be at level "2"; every other
            // holder must be at level "1".
            assertEquals("PA778899".equals(padre) ? "2" : "1", nivel);
            delExterior += "PA778899".equals(padre) ? 1 : 0;
        }
        // Six holders: two for the person under the informant, the Ecuadorian company, the foreign
        // company itself, and the foreign company's two.
        assertEquals(6, accionistas.getLength());
        assertEquals(2, delExterior);
    }

    @Test
    void laListaDeProblemasMuestraLosSujetosIncompletosHastaQueSeCompletan() {
        // A freshly opened informant with no participations is already listed as an error.
        assertEquals(TipoProblema.ERROR, problemas(Declaraciones.RUC).getTipoProblema());

        Participacion extranjera = Declaraciones.sociedad("E", "PA778899", "OFFSHORE HOLDINGS CORP", "10", "10");
        agregar(sujetoInformante, extranjera);
        SujetoRelacionado sociedad = extranjera.getSujeto();
        // Right after it is added, the foreign company has nothing under it and is listed as an
        // error with a single message.
        assertEquals(TipoProblema.ERROR, problemas("PA778899").getTipoProblema());
        // The list entry holds the very subject object that was added, compared by reference.
        assertTrue(adminDatos.getListaSujetosIncompletos().stream().anyMatch(p -> p.getSujeto() == sociedad));
        assertEquals(List.of("El sujeto no tiene registrado ninguna participación o sujeto relacionado asociado."),
                mensajes("PA778899"));

        agregar(sociedad, Declaraciones.persona("P", "X1234567", "MARIA", "LOPEZ", "10", "100"));
        // With a holder but no "05" relation, the remaining message concerns the administrator.
        assertEquals(List.of("El sujeto no tiene registrado ningún ADMINISTRADOR."), mensajes("PA778899"));
        agregar(sociedad, Declaraciones.persona("P", "X1234567", "MARIA", "LOPEZ", "05", "0"));
        // After the second relation the foreign company is complete, so it leaves the problems map
        // and has no messages.
        assertNull(problemas("PA778899"));
        assertTrue(mensajes("PA778899").isEmpty());
        // The informant still has only the foreign company under it, so it keeps its administrator
        // message.
        assertTrue(mensajes(Declaraciones.RUC).contains("El sujeto no tiene registrado ningún ADMINISTRADOR."));
    }

    @Test
    void losBeneficiariosSeAgreganModificanYEliminanEnLaDeclaracionGuardada() throws Exception {
        Beneficiario beneficiario = Declaraciones.beneficiario("1710034065", "JUAN", "PEREZ");
        informante.agregarBeneficiario(beneficiario);
        // Only the first beneficiary is registered with the auxiliary data; the second is only
        // added to the model.
        adminDatos.registrarBeneficiario(beneficiario);
        guardar();
        Beneficiario otro = Declaraciones.beneficiario("0102030400", "LUIS", "MORA");
        informante.agregarBeneficiario(otro);
        guardar();

        // The second name is set on a copy; the assertion after it shows the original is unchanged
        // until actualizarInformacion.
        Beneficiario copia = beneficiario.crearCopiaEdicion();
        copia.setSegundoNombre("CARLOS");
        copia.getUbicacionBeneficiarioFinal().setReferencia("JUNTO AL PARQUE");
        assertNull(beneficiario.getSegundoNombre());
        beneficiario.actualizarInformacion(copia);
        // eliminarBeneficiario returns true when the beneficiary was in the list; the reopened
        // declaration then holds only the edited one.
        assertTrue(informante.eliminarBeneficiario(otro));
        adminDatos.quitarBeneficiario(otro);
        guardar();

        List<Beneficiario> guardados = reabrir().getBeneficiarios();
        assertEquals(1, guardados.size());
        assertEquals("CARLOS", guardados.get(0).getSegundoNombre());
        assertEquals("JUNTO AL PARQUE", guardados.get(0).getUbicacionBeneficiarioFinal().getReferencia());
    }

    /** Generar XML: the 2024 rule, then the XML the editor writes to its temporary file and validates. */
    @Test
    void generarXmlDeLaDeclaracionEditadaLaValidaSinErrores() throws Exception {
        llenar();
        // Shows that, as filled, the declaration meets the rejection condition: it has no
        // beneficiaries and its period counts from 2024. A beneficiary is added right after so the
        // export can go ahead.
        assertTrue(informante.getBeneficiarios().isEmpty()
                && UtilValidacion.esAnexoDesdePeriodo2024(informante.getAnio(), informante.getMes()), "se rechaza");
        informante.agregarBeneficiario(Declaraciones.beneficiario("1710034065", "JUAN", "PEREZ"));

        File xml = new File(home, "APS.xml");
        // The XML is written into the temporary home and then validated the way the editor
        // validates its temporary file.
        AdministradorPersistencia.generarXML(xml.getPath(), new AdministradorModeloAPS().exportar(informante));
        OperacionValidacionAnexo validacion = new OperacionValidacionAnexo(xml);
        validacion.run(new NullProgressMonitor());

        // Passes when there is no schema result, or when there is one that does not report several
        // errors.
        assertFalse(validacion.getResultadoValidacionEsquema() != null
                && validacion.getResultadoValidacionEsquema().tieneVariosErrores());
        // A null errors file means the content check found nothing to report.
        assertNull(validacion.getArchivoErroresInformacion());
    }

    @Test
    void elTalonResumenDeLaDeclaracionEditadaCuentaSusParticipaciones() throws Exception {
        llenar();
        informante.agregarBeneficiario(Declaraciones.beneficiario("1710034065", "JUAN", "PEREZ"));

        // Built from the reopened declaration.
        File talon = new TalonResumenAPS().generarTalonResumen(reabrir());
        String html = new String(Files.readAllBytes(talon.toPath()), StandardCharsets.UTF_8);

        assertTrue(html.contains("1790011674001"));
        for (String porcentaje : new String[] { "55%", "35%", "10%", "100%" }) {
            // Each percentage is matched between ">" and "<" so that it must be a whole cell text;
            // without them, "10%" would also match inside "100%".
            assertTrue(html.contains(">" + porcentaje + "<"), porcentaje);
        }
        assertTrue(html.contains(">BENEFICIARIOS FINALES<"));
    }

    /** The report EditorErroresInformacionAPS shows (and saves) when Generar XML finds content errors. */
    @Test
    void unaDeclaracionConErroresDejaElReporteQueMuestraElEditorDeErrores() throws Exception {
        llenar();
        informante.agregarBeneficiario(Declaraciones.beneficiario("1710034065", "JUAN", "PEREZ"));
        // Added straight to the informant, without agregar, so no totals, cache entry or save are
        // involved. The relation and percentage are null, which produces the content error checked
        // below.
        sujetoInformante.agregarParticipacion(Declaraciones.persona("C", "0102030400", "LUIS", "MORA", null, null));

        File xml = new File(home, "APS.xml");
        AdministradorPersistencia.generarXML(xml.getPath(), new AdministradorModeloAPS().exportar(informante));
        OperacionValidacionAnexo validacion = new OperacionValidacionAnexo(xml);
        validacion.run(new NullProgressMonitor());

        File reporte = validacion.getArchivoErroresInformacion();
        assertNotNull(reporte);
        try {
            List<String> lineas = Files.readAllLines(reporte.toPath(), StandardCharsets.UTF_8);
            // The report starts with the validated file's absolute path. The errors follow the
            // "ERRORES:" line, each subject header followed by its message.
            assertEquals("ARCHIVO VALIDADO: " + xml.getAbsolutePath(), lineas.get(0));
            List<String> errores = lineas.subList(lineas.indexOf("ERRORES:") + 1, lineas.size());
            assertEquals("Sujeto C 0102030400 (MORA LUIS)", errores.get(0));
            assertEquals("El valor ingresado como Porcentaje de Participación no es correcto.", errores.get(1));
        } finally {
            // The report is deleted even when an assertion fails.
            reporte.delete();
        }
    }
}
