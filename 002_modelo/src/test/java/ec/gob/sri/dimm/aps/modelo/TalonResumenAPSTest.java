/*
 * Generates the summary slip HTML for a 2023 and a 2024 declaration and reads cells out of it by
 * plain string slicing. fila finds the section title, cuts up to the end of that table, finds the
 * row whose label cell matches and collects every attribute-free td after the label. The tests
 * therefore depend on exact markup and on column order, which follows relation codes that differ
 * by year.
 */
package ec.gob.sri.dimm.aps.modelo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import ec.gob.sri.dimm.aps.modelo.talonresumen.TalonResumenAPS;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TalonResumenAPSTest {

    @TempDir
    File home;

    @BeforeEach
    void usarHomeTemporal() {
        System.setProperty("user.home", home.getAbsolutePath());
    }

    /** Celdas de la fila que empieza con esa etiqueta, en la tabla que sigue al título de la sección. */
    private static List<String> fila(String html, String seccion, String etiqueta) {
        // A missing section makes indexOf return -1 and substring throw, which fails the test.
        String tabla = html.substring(html.indexOf(seccion));
        tabla = tabla.substring(0, tabla.indexOf("</table>"));
        // The match starts at the label's closing bracket, so the label's own opening tag is
        // skipped and the label text is not among the captured cells.
        String fila = tabla.substring(tabla.indexOf(">" + etiqueta + "</td>"));
        fila = fila.substring(0, fila.indexOf("</tr>"));
        List<String> celdas = new ArrayList<>();
        // [^<]* also matches empty cells, and &nbsp; is captured as written.
        Matcher matcher = Pattern.compile("<td>([^<]*)</td>").matcher(fila);
        while (matcher.find()) {
            celdas.add(matcher.group(1));
        }
        return celdas;
    }

    @Test
    void resumeParticipacionesDirectasYSecundariasAntesDe2024() throws Exception {
        File talon = new TalonResumenAPS().generarTalonResumen(ModeloPrueba.declaracion("2023"));
        String html = new String(Files.readAllBytes(talon.toPath()), "UTF-8");

        // columnas 01 a 09: accionista ... miembro de directorio (04, se cuenta) ... apoderado general
        assertEquals("40%", fila(html, "PARTICIPACIONES DIRECTOS", "CEDULA").get(0));
        // Index 3 is the relation 04 column, where LOPEZ counts as 1.
        assertEquals("1", fila(html, "PARTICIPACIONES DIRECTOS", "CEDULA").get(3));
        assertEquals("60%", fila(html, "PARTICIPACIONES DIRECTOS", "IDENTIFICACION DEL EXTERIOR").get(0));
        assertEquals("100%", fila(html, "PARTICIPACIONES DIRECTOS", "Total").get(0));
        // Nine value columns, one per relation code 01 to 09.
        assertEquals(9, fila(html, "PARTICIPACIONES DIRECTOS", "Total").size());
        assertEquals("1", fila(html, "PARTICIPACIONES SECUNDARIOS", "PASAPORTE").get(0));
        // The nested holder AB123456 is the only second-level record, so the CEDULA row stays
        // blank.
        assertEquals("&nbsp;", fila(html, "PARTICIPACIONES SECUNDARIOS", "CEDULA").get(0));
        assertFalse(html.contains(">BENEFICIARIOS FINALES<"));
    }

    @Test
    void desde2024IncluyeBeneficiariosYLosNuevosTiposDeRelacion() throws Exception {
        File talon = new TalonResumenAPS().generarTalonResumen(ModeloPrueba.declaracion("2024"));
        String html = new String(Files.readAllBytes(talon.toPath()), "UTF-8");

        // columnas 04 a 14: miembro de directorio, ..., 10 accionista, socio o participe (la séptima)
        assertEquals("1", fila(html, "PARTICIPACIONES DIRECTOS", "CEDULA").get(0));
        // Index 6 is the relation 10 column, the seventh of codes 04 to 14, holding PEREZ's 40%.
        assertEquals("40%", fila(html, "PARTICIPACIONES DIRECTOS", "CEDULA").get(6));
        // Eleven columns, one per relation code 04 to 14.
        assertEquals(11, fila(html, "PARTICIPACIONES DIRECTOS", "Total").size());
        // por propiedad, por otros motivos de control, por administración
        assertEquals(List.of("1", "&nbsp;", "&nbsp;"), fila(html, ">BENEFICIARIOS FINALES<", "CEDULA"));
        // The single beneficiary holds by ownership only, so the other two totals are 0.
        assertEquals(List.of("1", "0", "0"), fila(html, ">BENEFICIARIOS FINALES<", "Total"));
    }
}
