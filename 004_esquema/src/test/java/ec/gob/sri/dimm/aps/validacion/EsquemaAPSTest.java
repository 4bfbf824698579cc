/*
 * Checks, for four combinations of year, declaration type and company type, that the XML exported
 * from a ModeloPrueba declaration has exactly the expected accionistas and beneficiarios sections,
 * passes schema validation with no messages and passes content validation without errors.
 */
package ec.gob.sri.dimm.aps.validacion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import ec.gob.sri.dimm.api.modelo.validacion.MensajeValidacion;
import ec.gob.sri.dimm.aps.modelo.obj.Informante;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** El esquema admite lo que el programa exporta en cada rama de AdministradorModeloAPS.exportar. */
class EsquemaAPSTest {

    @TempDir
    File carpeta;

    @BeforeEach
    void dimmVacio() {
        // user.home points at the empty temporary folder so no earlier data is read.
        System.setProperty("user.home", carpeta.getAbsolutePath());
    }

    @ParameterizedTest(name = "{0} declaración {1} sociedad {2}: {3}")
    @CsvSource({
        "2023, ,   01, accionistas",
        "2024, 01, 01, accionistas beneficiarios",
        "2024, 02, 08, beneficiarios",
        "2024, 02, 09, beneficiarios"})
    void admiteCadaRamaDeLaExportacion(String anio, String tipoDeclaracion, String tipoSociedad, String secciones)
            throws Exception {
        Informante informante = ModeloPrueba.declaracion(anio, tipoDeclaracion, tipoSociedad);
        File xml = ModeloPrueba.exportar(informante, carpeta);
        String contenido = new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8);
        // Sections found, joined in fixed order, must equal the last CSV column; the blank
        // declaration type of the 2023 row arrives as null.
        assertEquals(secciones, List.of("accionistas", "beneficiarios").stream()
                .filter(s -> contenido.contains("<" + s + ">")).collect(Collectors.joining(" ")));

        // Messages are compared as text so a failure shows them.
        assertEquals(List.of(), ValidacionAPS.validarEsquema(xml).getMensajes().stream()
                .map(MensajeValidacion::getMensaje).collect(Collectors.toList()));
        assertFalse(new ValidacionAPS(xml).validarInformacion().isHasErrors());
    }
}
