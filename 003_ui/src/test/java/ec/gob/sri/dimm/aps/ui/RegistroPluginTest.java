/*
 * Checks plugin.xml, the bundle manifest, an image and the message class against the ids and
 * classes the code refers to. Every path is relative, so the tests must run with the module
 * directory as the working directory. The plugin.xml is parsed once, and registrados turns each
 * extension point's elements into a map from id to element. assertClase then checks that the class
 * each element registers is the expected type.
 */
package ec.gob.sri.dimm.aps.ui;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ec.gob.sri.dimm.aps.ui.asistentes.AsistenteEditarAPS;
import ec.gob.sri.dimm.aps.ui.asistentes.AsistenteImportarAPS;
import ec.gob.sri.dimm.aps.ui.asistentes.AsistenteNuevoAPS;
import ec.gob.sri.dimm.aps.ui.editores.EditorAPS;
import ec.gob.sri.dimm.aps.ui.editores.EditorErroresInformacionAPS;
import ec.gob.sri.dimm.aps.ui.editores.EditorTalonAPS;
import ec.gob.sri.dimm.aps.ui.menu.ValidarAPSHandler;
import ec.gob.sri.dimm.aps.ui.recursos.Mensajes;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.commands.IHandler;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.INewWizard;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** plugin.xml and the bundle against the ids and resources the code uses. */
class RegistroPluginTest {

    private static Document pluginXml;

    @BeforeAll
    static void leerPluginXml() throws Exception {
        pluginXml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(Path.of("plugin.xml").toFile());
    }

    /** id -> element of each element of that name in the extensions of the point. */
    private static Map<String, Element> registrados(String punto, String elemento) {
        Map<String, Element> registrados = new HashMap<>();
        NodeList extensiones = pluginXml.getElementsByTagName("extension");
        for (int i = 0; i < extensiones.getLength(); i++) {
            Element extension = (Element) extensiones.item(i);
            if (punto.equals(extension.getAttribute("point"))) {
                // getElementsByTagName searches all descendants of the extension, not only its
                // direct children.
                NodeList hijos = extension.getElementsByTagName(elemento);
                for (int j = 0; j < hijos.getLength(); j++) {
                    Element hijo = (Element) hijos.item(j);
                    // Elements without an "id" are keyed by "commandId", which is how handlers are
                    // found. A later element with the same key replaces an earlier one.
                    registrados.put(hijo.getAttribute(hijo.hasAttribute("id") ? "id" : "commandId"), hijo);
                }
            }
        }
        return registrados;
    }

    private static void assertClase(Class<?> esperada, Class<?> tipo, Element registro) throws Exception {
        assertNotNull(registro, esperada + " no registrado con el id del c\u00f3digo");
        // Loads the registered class without initializing it, so none of its static initializers
        // run during the check.
        Class<?> clase = Class.forName(registro.getAttribute("class"), false, RegistroPluginTest.class.getClassLoader());
        assertEquals(esperada, clase);
        // Besides being the expected class, the registered class must implement the interface its
        // extension point requires.
        assertTrue(tipo.isAssignableFrom(clase), clase + " no es " + tipo);
    }

    @Test
    void losEditoresQueElCodigoAbreEstanRegistradosConSuClase() throws Exception {
        Map<String, Element> editores = registrados("org.eclipse.ui.editors", "editor");
        assertClase(EditorAPS.class, IEditorPart.class, editores.get(EditorAPS.ID));
        assertClase(EditorErroresInformacionAPS.class, IEditorPart.class, editores.get(EditorErroresInformacionAPS.ID));
        assertClase(EditorTalonAPS.class, IEditorPart.class, editores.get(EditorTalonAPS.ID));

        Set<String> abiertos = new TreeSet<>();
        // Matches either a quoted id in the editors package or a reference such as
        // EditorTalonAPS.ID. The second form is turned into
        // "ec.gob.sri.dimm.aps.ui.editores.EditorTalonAPS" so both forms compare as the same id.
        Pattern idEditor = Pattern.compile("\"(ec\\.gob\\.sri\\.dimm\\.aps\\.ui\\.editores\\.\\w+)\"|\\b(Editor\\w+)\\.ID\\b");
        try (Stream<Path> fuentes = Files.walk(Path.of("src/main/java"))) {
            // Casting the method reference to Iterable lets a plain for loop walk the stream, so
            // the IOException from readString can propagate, which a lambda could not do.
            for (Path fuente : (Iterable<Path>) fuentes.filter(p -> p.toString().endsWith(".java"))::iterator) {
                Matcher m = idEditor.matcher(Files.readString(fuente));
                while (m.find()) {
                    abiertos.add(m.group(1) != null ? m.group(1) : "ec.gob.sri.dimm.aps.ui.editores." + m.group(2));
                }
            }
        }
        // Exactly three distinct editor ids may appear in the sources; referring to a new editor
        // changes this count.
        assertEquals(3, abiertos.size(), abiertos.toString());
        assertTrue(editores.keySet().containsAll(abiertos), abiertos + " no registrados en " + editores.keySet());
    }

    @Test
    void losAsistentesEstanRegistradosConSuIdEnSuCategoria() throws Exception {
        // Wizards and their categories come from the same extension point, each keyed by its id.
        Map<String, Element> nuevos = registrados("org.eclipse.ui.newWizards", "wizard");
        Map<String, Element> categoriasNuevos = registrados("org.eclipse.ui.newWizards", "category");
        Map<String, Element> importacion = registrados("org.eclipse.ui.importWizards", "wizard");
        Map<String, Element> categoriasImportacion = registrados("org.eclipse.ui.importWizards", "category");

        assertClase(AsistenteNuevoAPS.class, INewWizard.class, nuevos.get(AsistenteNuevoAPS.ID));
        assertClase(AsistenteEditarAPS.class, INewWizard.class, nuevos.get(AsistenteEditarAPS.ID));
        assertClase(AsistenteImportarAPS.class, IImportWizard.class, importacion.get(AsistenteImportarAPS.ID));
        // assertAll runs all three category checks and reports every failure. A wizard without a
        // category attribute gets "" from getAttribute and so fails unless a category has an empty
        // id.
        assertAll(
                () -> assertTrue(categoriasNuevos.containsKey(nuevos.get(AsistenteNuevoAPS.ID).getAttribute("category"))),
                () -> assertTrue(categoriasNuevos.containsKey(nuevos.get(AsistenteEditarAPS.ID).getAttribute("category"))),
                () -> assertTrue(categoriasImportacion
                        .containsKey(importacion.get(AsistenteImportarAPS.ID).getAttribute("category"))));
    }

    @Test
    void elComandoDeValidacionTieneSuManejadorYEstaEnUnMenuDelMenuPrincipal() throws Exception {
        Map<String, Element> manejadores = registrados("org.eclipse.ui.handlers", "handler");
        // Exactly one handler is registered, so the first key of the map is its command id.
        assertEquals(1, manejadores.size());
        String idComando = manejadores.keySet().iterator().next();
        assertClase(ValidarAPSHandler.class, IHandler.class, manejadores.get(idComando));
        assertTrue(registrados("org.eclipse.ui.commands", "command").containsKey(idComando));

        NodeList contribuciones = pluginXml.getElementsByTagName("menuContribution");
        // Exactly one menu contribution is allowed in the whole file, and it must go into the main
        // menu after "additions".
        assertEquals(1, contribuciones.getLength());
        Element contribucion = (Element) contribuciones.item(0);
        assertEquals("menu:org.eclipse.ui.main.menu?after=additions", contribucion.getAttribute("locationURI"));
        // Only the first menu and the first command inside it are checked.
        Element menu = (Element) contribucion.getElementsByTagName("menu").item(0);
        assertEquals("REBEFICS", menu.getAttribute("label"));
        assertEquals(idComando, ((Element) menu.getElementsByTagName("command").item(0)).getAttribute("commandId"));
    }

    @Test
    void elBundleEsElQueDaLaImagenDelInicioRapidoYLosMensajesEstanTodos() throws Exception {
        try (InputStream entrada = new FileInputStream("META-INF/MANIFEST.MF")) {
            String nombre = new Manifest(entrada).getMainAttributes().getValue("Bundle-SymbolicName");
            // The symbolic name may carry directives after ";", so only the part before the first
            // ";" is compared.
            assertEquals("ec.gob.sri.dimm.aps.ui", nombre.split(";")[0]);
        }
        // ImageIO.read returns null when no reader can decode the file, so the image must be one
        // Java can read.
        assertNotNull(ImageIO.read(Path.of("imagenes/TutorialAPS.gif").toFile()));

        int claves = 0;
        // getFields returns public fields only. Only static String fields count as messages.
        for (Field campo : Mensajes.class.getFields()) {
            if (Modifier.isStatic(campo.getModifiers()) && campo.getType() == String.class) {
                String texto = (String) campo.get(null);
                // Eclipse NLS fills a field that has no entry with a text starting "NLS missing
                // message".
                assertFalse(texto.startsWith("NLS missing message"), campo.getName());
                // Formatting with no arguments throws when a message contains a specifier that
                // needs one, such as "%s".
                assertDoesNotThrow(() -> String.format(texto), campo.getName());
                claves++;
            }
        }
        // Exactly ten messages are expected, so adding or removing one must change this number.
        assertEquals(10, claves);
    }
}
