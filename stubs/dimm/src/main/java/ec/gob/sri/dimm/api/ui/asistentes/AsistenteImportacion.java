/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.ui.asistentes), which is not available:
 * an import wizard that reads an anexo's XML file into its model and opens the model in the anexo's editor.
 */
package ec.gob.sri.dimm.api.ui.asistentes;

import ec.gob.sri.dimm.api.ui.editores.InputEditorModeloBase;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.PartInitException;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public abstract class AsistenteImportacion<T> extends AsistenteBase implements IImportWizard {

    private final String nombreAnexo;
    private final String idEditor;

    protected AsistenteImportacion(String nombreAnexo, String idEditor) {
        this.nombreAnexo = nombreAnexo;
        this.idEditor = idEditor;
        setWindowTitle(nombreAnexo);
    }

    /** The file chosen by the user. */
    protected abstract File getArchivoXML();

    /** @return true when the file may be imported; false after telling the user why not. */
    protected abstract boolean validarAnexo(File archivoAnexo);

    /** @return the model read from the document, or null after telling the user why not. */
    protected abstract T obtenerModelo(Document documentoAnexo);

    /** @return the input of the editor for the model, or null when it cannot be made. */
    protected abstract InputEditorModeloBase<T> obtenerInputEditor(T modelo);

    @Override
    public boolean performFinish() {
        File archivo = getArchivoXML();
        if (!validarAnexo(archivo)) {
            return false;
        }
        Document documento;
        try {
            documento = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(archivo);
        } catch (ParserConfigurationException | SAXException | IOException e) {
            mostrarError(String.format("No se pudo leer el archivo %s del %s: %s", archivo.getAbsolutePath(),
                    nombreAnexo, e.getMessage()));
            return false;
        }
        T modelo = obtenerModelo(documento);
        if (modelo == null) {
            return false;
        }
        InputEditorModeloBase<T> input = obtenerInputEditor(modelo);
        if (input == null) {
            mostrarError(String.format("No se pudo preparar el %s importado para su edici\u00f3n.", nombreAnexo));
            return false;
        }
        try {
            getActivePage().openEditor(input, idEditor);
        } catch (PartInitException e) {
            mostrarError("Se ha producido un error al abrir el editor: " + e.getMessage());
            return false;
        }
        return true;
    }
}
