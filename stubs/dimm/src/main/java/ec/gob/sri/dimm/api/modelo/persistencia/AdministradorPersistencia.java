/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.modelo.persistencia), which is not available:
 * keeps the declarations being worked on as serialized files, one per (anexo, RUC, year, month), under
 * ${user.home}/.dimmData/anexos/<anexo>/, and writes XML documents.
 */
package ec.gob.sri.dimm.api.modelo.persistencia;

import ec.gob.sri.dimm.api.modelo.RaizModelo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class AdministradorPersistencia<T> {

    private static final String EXTENSION = ".dat";

    private String identificacion;
    private String anio;
    private String mes;

    /** For reading saved declarations. */
    public AdministradorPersistencia() {
    }

    /** For saving the declaration of this RUC and period. */
    public AdministradorPersistencia(String identificacion, String anio, String mes) {
        this.identificacion = identificacion;
        this.anio = anio;
        this.mes = mes;
    }

    private static File obtenerDirectorio(String codigoOperativo) {
        return new File(new File(new File(System.getProperty("user.home"), ".dimmData"), "anexos"), codigoOperativo);
    }

    /** Path of the file under which the declaration of this anexo, RUC and period is saved. */
    public static String obtenerRutaArchivoBinario(String codigoOperativo, String identificacion, String anio,
            String mes) {
        return new File(obtenerDirectorio(codigoOperativo), identificacion + "_" + anio + "_" + mes + EXTENSION)
                .getAbsolutePath();
    }

    /** Saves the declaration, replacing its earlier version. */
    public void serializarObjeto(T objeto) {
        File archivo = new File(obtenerRutaArchivoBinario(((RaizModelo) objeto).getCodigoOperativo(), identificacion,
                anio, mes));
        archivo.getParentFile().mkdirs();
        try (ObjectOutputStream salida = new ObjectOutputStream(new FileOutputStream(archivo))) {
            salida.writeObject(objeto);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** @return the saved declaration, or null when the file cannot be read as one. */
    public T desSerializarObjeto(ArchivoTemporalAnexo archivoAnexo, Class<T> clase) {
        try (ObjectInputStream entrada = new ObjectInputStreamClase(new FileInputStream(archivoAnexo.getArchivo()),
                clase.getClassLoader())) {
            return clase.cast(entrada.readObject());
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            return null;
        }
    }

    /** The declarations saved for an anexo, newest first. */
    public static List<ArchivoTemporalAnexo> enumerarArchivosTemporales(String codigoAnexo) {
        List<ArchivoTemporalAnexo> archivos = new ArrayList<>();
        File[] lista = obtenerDirectorio(codigoAnexo).listFiles((dir, nombre) -> nombre.endsWith(EXTENSION));
        if (lista == null) {
            return archivos;
        }
        Arrays.sort(lista, Comparator.comparingLong(File::lastModified).reversed());
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        for (File archivo : lista) {
            String[] partes = archivo.getName().substring(0, archivo.getName().length() - EXTENSION.length())
                    .split("_");
            if (partes.length == 3) {
                archivos.add(new ArchivoTemporalAnexo(archivo, partes[0], partes[1], partes[2],
                        formato.format(new Date(archivo.lastModified()))));
            }
        }
        return archivos;
    }

    /** @return true when the saved declaration was deleted. */
    public static boolean eliminarArchivoTemporalAnexo(ArchivoTemporalAnexo archivoAnexo) {
        return archivoAnexo.getArchivo().delete();
    }

    /** @return the path of a new, empty temporary XML file. */
    public static String generarRutaArchivoXMLTemporal() {
        try {
            File archivo = File.createTempFile("anexo_", ".xml");
            archivo.deleteOnExit();
            return archivo.getAbsolutePath();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes the document to the file, UTF-8 and indented. */
    public static void generarXML(String ruta, Document documento) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.transform(new DOMSource(documento), new StreamResult(new File(ruta)));
        } catch (TransformerException e) {
            throw new IllegalStateException("No se pudo escribir el XML " + ruta, e);
        }
    }

    /** Resolves the saved classes with the class loader of the model (they live in the anexo's plug-in). */
    private static final class ObjectInputStreamClase extends ObjectInputStream {

        private final ClassLoader cargador;

        ObjectInputStreamClase(InputStream entrada, ClassLoader cargador) throws IOException {
            super(entrada);
            this.cargador = cargador;
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass descripcion) throws IOException, ClassNotFoundException {
            try {
                return Class.forName(descripcion.getName(), false, cargador);
            } catch (ClassNotFoundException e) {
                return super.resolveClass(descripcion);
            }
        }
    }
}
