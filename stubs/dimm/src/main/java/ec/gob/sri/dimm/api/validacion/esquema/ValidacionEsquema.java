/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.validacion.esquema), which is not available:
 * validates an anexo's XML file against the XML Schema its subclass supplies.
 */
package ec.gob.sri.dimm.api.validacion.esquema;

import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public abstract class ValidacionEsquema {

    /** @return the XML Schema of the anexo, or null when it cannot be had. */
    public abstract InputStream obtenerEsquema();

    /**
     * Validates the file against the schema.
     *
     * @return every error and warning the parser reported, each with its line
     * @throws FileNotFoundException when the file does not exist
     */
    public ResultadoValidacion validar(File archivo) throws FileNotFoundException {
        ResultadoValidacion resultado = new ResultadoValidacion();
        InputStream xml = new FileInputStream(archivo);
        try (InputStream esquema = obtenerEsquema(); InputStream entrada = xml) {
            if (esquema == null) {
                return resultado.fallarValidacion("No se pudo obtener el esquema.");
            }
            Validator validador = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema")
                    .newSchema(new StreamSource(esquema)).newValidator();
            validador.setErrorHandler(new ErrorHandler() {
                @Override
                public void warning(SAXParseException e) {
                    resultado.pasarValidacionAdvertencia(mensaje(e));
                }

                @Override
                public void error(SAXParseException e) {
                    resultado.fallarValidacion(mensaje(e));
                }

                @Override
                public void fatalError(SAXParseException e) throws SAXException {
                    throw e;
                }
            });
            validador.validate(new StreamSource(entrada));
        } catch (SAXParseException e) {
            resultado.fallarValidacion(mensaje(e));
        } catch (SAXException | IOException e) {
            resultado.fallarValidacion(e.getMessage());
        }
        return resultado;
    }

    private static String mensaje(SAXParseException e) {
        return "Línea " + e.getLineNumber() + ": " + e.getMessage();
    }
}
