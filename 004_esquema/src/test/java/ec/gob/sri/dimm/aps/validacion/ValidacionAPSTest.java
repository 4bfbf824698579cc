/*
 * Tests ValidacionAPS in two stages: validarEsquema checks an exported file against the schema,
 * and validarInformacion returns a ContextoErrores with content errors keyed by subject, plus
 * warnings. Each test builds its declaration with ModeloPrueba, sometimes changes the model or the
 * written lines, and exports into a per-test temporary folder. Before each test, user.home is
 * pointed at that folder, so paths built from it, such as the .dimmData directory in
 * AdministradorPersistencia, start empty. One test also checks the static collections of
 * ContenedorObjetosImportacion after validation.
 */
package ec.gob.sri.dimm.aps.validacion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ec.gob.sri.anexo.validacion.modelo.ContextoErrores;
import ec.gob.sri.anexo.validacion.modelo.ErrorValidacion;
import ec.gob.sri.anexo.validacion.modelo.WarningValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.MensajeValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.aps.modelo.impl.ContenedorObjetosImportacion;
import ec.gob.sri.dimm.aps.modelo.obj.Informante;
import ec.gob.sri.dimm.aps.modelo.obj.Participacion;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Lo que OperacionValidacionAnexo hace con un archivo: esquema y, si pasa, contenido. */
class ValidacionAPSTest {

    /**
     * With JUnit 5's default per-method lifecycle, each test gets its own new folder.
     */
    @TempDir
    File carpeta;

    /** Un DIMM sin contribuyentes registrados: el informante no está en la base local. */
    @BeforeEach
    void dimmVacio() {
        System.setProperty("user.home", carpeta.getAbsolutePath());
    }

    /**
     * Turns each title into the descriptions of its errors, so maps compare by equality, whatever
     * the insertion order. The source keys come from a Map, so toMap cannot see a duplicate.
     */
    private static Map<String, List<String>> errores(ContextoErrores ctx) {
        return ctx.getErroresAcumulados().entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey,
                e -> e.getValue().getListaErrores().stream().map(ErrorValidacion::getDescripcion).collect(Collectors.toList())));
    }

    @Test
    void archivoExportadoPasaSinMensajesNiErrores() throws Exception {
        File xml = ModeloPrueba.exportar(ModeloPrueba.declaracion("2024", "01", "01"), carpeta);

        ResultadoValidacion esquema = ValidacionAPS.validarEsquema(xml);
        // An empty message list means the file passed the schema.
        assertEquals(List.of(), esquema.getMensajes());

        ContextoErrores ctx = new ValidacionAPS(xml).validarInformacion();
        assertFalse(ctx.isHasErrors(), () -> errores(ctx).toString());
        assertEquals(List.of(), ctx.getWarningsAcumulados());
        // These collections are static, so anything left in them after validarInformacion would
        // still be seen by later tests.
        assertTrue(ContenedorObjetosImportacion.sujetos.isEmpty() && ContenedorObjetosImportacion.participaciones.isEmpty()
                && ContenedorObjetosImportacion.beneficiarios.isEmpty());
    }

    /**
     * Returns the 0-based index of the first line containing the text. If no line has it, it
     * throws AssertionError naming the text, which fails the test.
     */
    private static int linea(List<String> lineas, String texto) {
        for (int i = 0; i < lineas.size(); i++) {
            if (lineas.get(i).contains(texto)) {
                return i;
            }
        }
        throw new AssertionError(texto);
    }

    @Test
    void faltasDeEsquemaConSuLinea() throws Exception {
        File xml = ModeloPrueba.exportar(ModeloPrueba.declaracion("2024", "01", "01"), carpeta);
        List<String> lineas = new ArrayList<>(Files.readAllLines(xml.toPath(), StandardCharsets.UTF_8));
        int sinIdInformante = linea(lineas, "<IdInformante>");
        lineas.remove(sinIdInformante);
        // Searched after the removal, so the index matches the list that gets written back. "6O"
        // uses the letter O, not zero.
        int conLetra = linea(lineas, "<porcentajeParticipacion>60<");
        lineas.set(conLetra, lineas.get(conLetra).replace(">60<", ">6O<"));
        Files.write(xml.toPath(), lineas, StandardCharsets.UTF_8);

        ResultadoValidacion esquema = ValidacionAPS.validarEsquema(xml);

        assertTrue(esquema.tieneVariosErrores());
        Set<String> lineasReportadas = esquema.getMensajes().stream()
                .map(m -> m.getMensaje().substring(0, m.getMensaje().indexOf(':'))).collect(Collectors.toCollection(TreeSet::new));
        // Reported lines are 1-based, so each index gets +1.
        assertEquals(new TreeSet<>(List.of("Línea " + (sinIdInformante + 1), "Línea " + (conLetra + 1))), lineasReportadas);
        assertTrue(esquema.getMensajes().stream().anyMatch(m -> m.getMensaje().contains("6O")));
    }

    @Test
    void archivoInexistente() {
        assertThrows(FileNotFoundException.class, () -> ValidacionAPS.validarEsquema(new File(carpeta, "no.xml")));
    }

    @Test
    void reglasDelModeloBajoCadaSujetoYAdvertencias() throws Exception {
        Informante informante = ModeloPrueba.declaracion("2024", "01", "01");
        // A percentage of 150 is out of range. The next holder has no relation and no percentage.
        // Both pass the schema, so only the content rules report them.
        Participacion excedida = ModeloPrueba.persona("2024", "C", "0926687856", "ANA", "LOPEZ", "593", "10", "150");
        informante.agregarParticipacion(excedida);
        Participacion sinRelacion = ModeloPrueba.persona("2024", "C", "0102030400", "LUIS", "MORA", "593", null, null);
        informante.agregarParticipacion(sinRelacion);
        // The first direct holder, PEREZ JUAN, is marked as not related. This gives the single
        // warning, not an error.
        informante.getParticipaciones().get(0).getSujeto().setParteRelacionada(false);
        File xml = ModeloPrueba.exportar(informante, carpeta);

        assertEquals(List.of(), ValidacionAPS.validarEsquema(xml).getMensajes().stream()
                .map(MensajeValidacion::getMensaje).collect(Collectors.toList()));
        ContextoErrores ctx = new ValidacionAPS(xml).validarInformacion();

        assertEquals(Map.of(
                "Sujeto C 0926687856 (LOPEZ ANA)",
                List.of("El Porcentaje de Participación no puede ser menor que 0 ni mayor a 100."),
                "Sujeto C 0102030400 (MORA LUIS)",
                List.of("El valor ingresado como Porcentaje de Participación no es correcto.")), errores(ctx));
        assertEquals(List.of("Sujeto C 1710034065 (PEREZ JUAN): Por favor verifique que el sujeto 'PEREZ JUAN' no es parte "
                + "relacionada del Informante."), ctx.getWarningsAcumulados().stream()
                .map(WarningValidacion::getDescripcion).collect(Collectors.toList()));
    }

    /** Un partícipe al 0 % solo se admite en una sociedad padre de tipo 04, 05 o 06. */
    @Test
    void tipoDeSociedadDelPadreDeCadaParticipacion() throws Exception {
        // The informante is of type "04", so the direct person at 0 percent is accepted. The
        // nested person at 0 percent is rejected because its parent is the foreign company of type
        // "01".
        Informante informante = ModeloPrueba.informante("2024", "01", "04");
        informante.agregarParticipacion(ModeloPrueba.persona("2024", "C", "1710034065", "JUAN", "PEREZ", "593", "03", "0"));
        Participacion extranjera = ModeloPrueba.sociedadExtranjera("2024", "EXT00012345", "HOLDING EXTERIOR LTD", "01", "10", "50");
        informante.agregarParticipacion(extranjera);
        extranjera.getSujeto().agregarParticipacion(
                ModeloPrueba.persona("2024", "P", "AB123456", "JOHN", "SMITH", "110", "03", "0"));
        informante.agregarBeneficiario(ModeloPrueba.beneficiario());

        ContextoErrores ctx = new ValidacionAPS(ModeloPrueba.exportar(informante, carpeta)).validarInformacion();

        assertEquals(Map.of("Sujeto P AB123456 (SMITH JOHN)", List.of("El Porcentaje de Participación no puede ser igual a 0.")),
                errores(ctx));
    }
}
