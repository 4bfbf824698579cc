/*
 * Validates an APS annex XML file in two ways. The static validarEsquema checks the file against
 * the schema. validarInformacion parses the file with DOM, then builds the informant from header
 * tags, related subjects and their participations from accionista elements, and beneficiaries from
 * beneficiario elements. It runs each model object's own validar. Every result goes through
 * registrar, which fills this instance's ContextoErrores, keyed by a readable title. Calling
 * validarInformacion twice on one instance adds to the same context: repeated errors are dropped,
 * but warnings are added again.
 */
package ec.gob.sri.dimm.aps.validacion;

import ec.gob.sri.anexo.validacion.modelo.ContextoErrores;
import ec.gob.sri.anexo.validacion.modelo.ErrorDetalleAnexoValidacion;
import ec.gob.sri.anexo.validacion.modelo.ErrorValidacion;
import ec.gob.sri.anexo.validacion.modelo.WarningValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.ContextoValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.EstadoValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.aps.modelo.obj.Beneficiario;
import ec.gob.sri.dimm.aps.modelo.obj.Informante;
import ec.gob.sri.dimm.aps.modelo.obj.Participacion;
import ec.gob.sri.dimm.aps.modelo.obj.SujetoRelacionado;
import ec.gob.sri.dimm.aps.validacion.esquema.ValidacionEsquemaAPS;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Validacion de un archivo XML del anexo APS: su esquema y las reglas del modelo sobre su contenido.
 */
public class ValidacionAPS {

    /**
     * Each tag is searched anywhere in the document and only its first match is kept. A missing
     * tag puts a null element into the header map.
     */
    private static final String[] ETIQUETAS_CABECERA = {"TipoIDInformante", "IdInformante", "TipoSociedad", "Anio", "Mes",
            "PorcentajeAccionarioNoBolsa", "codigoOperativo", "PorcentajeAccionarioBolsa", "Anticipada", "TipoDeclaracion"};

    private final File archivoXML;
    /**
     * There is one context per instance, and every registrar call shares it.
     */
    private final ContextoErrores ctxErrores = new ContextoErrores();

    public ValidacionAPS(File archivoXML) {
        this.archivoXML = archivoXML;
    }

    /**
     * Static and independent of any instance. It does not touch ctxErrores.
     */
    public static ResultadoValidacion validarEsquema(File archivoXML) throws FileNotFoundException {
        return new ValidacionEsquemaAPS().validar(archivoXML);
    }

    /**
     * Lee el archivo en el modelo, como AdministradorModeloAPS.importar pero sin buscar al informante en la base local
     * del DIMM, y aplica las validaciones de cada objeto del modelo.
     *
     * @return los errores de cada sujeto bajo su titulo y las advertencias
     */
    public ContextoErrores validarInformacion() {
        Document documento;
        try {
            documento = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(archivoXML);
        } catch (ParserConfigurationException | SAXException | IOException e) {
            // Read and parse failures become unchecked, with the absolute path in the message.
            throw new IllegalStateException("No se pudo leer el archivo " + archivoXML.getAbsolutePath(), e);
        }
        Map<String, Element> cabecera = new HashMap<>();
        for (String etiqueta : ETIQUETAS_CABECERA) {
            cabecera.put(etiqueta, (Element) documento.getElementsByTagName(etiqueta).item(0));
        }
        // The informant is built first. validarSujeto copies its year and month, and the parent
        // lookup below compares against its identification.
        Informante informante = new Informante();
        informante.importar(null, cabecera);
        registrar("Informante " + informante.getIdentificacion(), informante.validar());

        // Subjects are keyed by identification. A shareholder that appears in several accionista
        // elements is imported and validated once, while each occurrence still yields its own
        // Participacion.
        Map<String, SujetoRelacionado> sujetos = new HashMap<>();
        List<Participacion> participaciones = new ArrayList<>();
        NodeList accionistas = documento.getElementsByTagName("accionista");
        for (int i = 0; i < accionistas.getLength(); i++) {
            Element eAccionista = (Element) accionistas.item(i);
            Participacion participacion = new Participacion();
            participacion.importar(eAccionista, null);
            // If an accionista has no numeroIdentificacion element, item(0) is null and this line
            // throws NullPointerException.
            String identificacion = eAccionista.getElementsByTagName("numeroIdentificacion").item(0).getTextContent().trim();
            SujetoRelacionado sujeto = sujetos.get(identificacion);
            if (sujeto == null) {
                sujeto = new SujetoRelacionado();
                sujeto.importar(eAccionista, cabecera);
                sujetos.put(sujeto.getIdentificacion(), sujeto);
                validarSujeto(sujeto, informante);
            }
            // The beneficiary-final flag comes from the first imported subject with this
            // identification.
            participacion.setEsBeneficiarioFinal(sujeto.getEsBeneficiarioFinal());
            participacion.setSujeto(sujeto);
            participaciones.add(participacion);
        }
        // This second pass runs after every subject is in the map, so a parent declared later in
        // the file is still found. A parent equal to the informant's identification gets the
        // informant's TipoSociedad. A parent found among the subjects gets its foreign company
        // type. Any other parent gets null.
        for (Participacion participacion : participaciones) {
            String padre = participacion.getIdentificacionAccionistaPadre();
            String tipoSociedadPadre = padre.equals(informante.getIdentificacion()) ? informante.getTipoSociedad()
                    : sujetos.containsKey(padre) ? sujetos.get(padre).getTipoSociedadExtranjera() : null;
            participacion.setContextoValidacion(new ContextoValidacion().agregar("tipoSociedadPadre", tipoSociedadPadre));
            // Filed under the subject's title, so participation errors merge with that subject's
            // own errors.
            registrar(titulo(participacion.getSujeto()), participacion.validar());
        }

        NodeList eBeneficiarios = documento.getElementsByTagName("beneficiario");
        for (int i = 0; i < eBeneficiarios.getLength(); i++) {
            Beneficiario beneficiario = new Beneficiario();
            beneficiario.importar((Element) eBeneficiarios.item(i), null);
            // Two beneficiaries with the same type, number, first name and first surname share one
            // error entry.
            String titulo = String.format("Beneficiario final %s %s (%s %s)", beneficiario.getTipoIdentificacion(),
                    beneficiario.getNumeroIdentificacion(), beneficiario.getPrimerNombre(), beneficiario.getPrimerApellido());
            registrar(titulo, beneficiario.validar());
            registrar(titulo, beneficiario.getUbicacionBeneficiarioFinal().validar());
        }
        return ctxErrores;
    }

    private void validarSujeto(SujetoRelacionado sujeto, Informante informante) {
        // Period, identification type and fiscal regime are set on the parts before their validar
        // calls below run.
        sujeto.getDatosIdentificacion().setAnio(informante.getAnio());
        sujeto.getDatosIdentificacion().setMes(informante.getMes());
        sujeto.getDatosUbicacion().setTipoIdentificacion(sujeto.getTipoIdentificacion());
        sujeto.getDatosUbicacion().setTipoRegimenFiscal(sujeto.getTipoRegimenFiscal());
        registrar(titulo(sujeto), sujeto.validar());
        registrar(titulo(sujeto), sujeto.getDatosIdentificacion().validar());
        registrar(titulo(sujeto), sujeto.getDatosUbicacion().validar());
    }

    private static String titulo(SujetoRelacionado sujeto) {
        return String.format("Sujeto %s %s (%s)", sujeto.getTipoIdentificacion(), sujeto.getIdentificacion(),
                sujeto.getDenominacion());
    }

    /**
     * ADVERTENCIA adds a warning prefixed by the title. FALLIDO adds an error under the title. Any
     * other state is ignored.
     */
    private void registrar(String titulo, ResultadoValidacion resultado) {
        if (resultado.getEstado() == EstadoValidacion.ADVERTENCIA) {
            ctxErrores.getWarningsAcumulados().add(new WarningValidacion(titulo + ": " + resultado.getMensaje()));
        } else if (resultado.getEstado() == EstadoValidacion.FALLIDO) {
            // The detail for a title is created on its first error only.
            ErrorDetalleAnexoValidacion detalle = ctxErrores.getErroresAcumulados().get(titulo);
            if (detalle == null) {
                detalle = new ErrorDetalleAnexoValidacion();
                ctxErrores.addErrorDetalleAnexoValidacion(detalle, titulo);
            }
            // The same message under the same title is kept once. For example, a subject whose
            // message is reported by two participations gets a single entry.
            if (detalle.getListaErrores().stream().noneMatch(e -> e.getDescripcion().equals(resultado.getMensaje()))) {
                detalle.getListaErrores().add(new ErrorValidacion(resultado.getMensaje(), ErrorValidacion.Severidad.ERROR));
            }
        }
    }
}
