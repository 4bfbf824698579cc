package ec.gob.sri.dimm.aps.modelo.impl;

import ec.gob.sri.anexo.prepersistencia.modelo.RigTmpArchivoDetalle;
import ec.gob.sri.dimm.api.modelo.ObjetoModelo;
import ec.gob.sri.dimm.api.modelo.persistencia.AdministradorModelo;
import ec.gob.sri.dimm.aps.modelo.excepciones.ExcepcionContribuyenteNoEncontrado;
import ec.gob.sri.dimm.aps.modelo.obj.AdaptadorInformanteSujetoRelacionado;
import ec.gob.sri.dimm.aps.modelo.obj.Beneficiario;
import ec.gob.sri.dimm.aps.modelo.obj.Informante;
import ec.gob.sri.dimm.aps.modelo.obj.Participacion;
import ec.gob.sri.dimm.aps.modelo.obj.SujetoRelacionado;
import ec.gob.sri.dimm.aps.modelo.util.UtilValidacion;
import ec.gob.sri.dimm.aps.modelo.util.UtilidadHash;
import ec.gov.sri.dimm.principal.factory.BeanFactory;
import ec.gov.sri.dimm.principal.persistencia.Contribuyente;
import ec.gov.sri.dimm.principal.servicios.ServicioContribuyente;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AdministradorModeloAPS extends AdministradorModelo<Informante> {

	
	private Set<String> elementosExportados;
	private Deque<SujetoRelacionado> historialSujetos;
	
	@Override
	public Document exportar(Informante modelo) {
		Document documento = obtenerDoc();
		Element rootElement = modelo.exportar(documento, null);
		// Export state lives in fields and is rebuilt on every call. One instance must not run two
		// exports at the same time.
		elementosExportados = new TreeSet<String>();
		historialSujetos = new ArrayDeque<SujetoRelacionado>();
		AdaptadorInformanteSujetoRelacionado adapter = new AdaptadorInformanteSujetoRelacionado(modelo);
		// Seeded with the informant so that a shareholder chain leading back to it is not
		// expanded.
		historialSujetos.add(adapter);

		boolean esPeriodoDesde2024 = UtilValidacion.esAnexoDesdePeriodo2024(modelo.getAnio(), modelo.getMes());
		if(esPeriodoDesde2024) {
			// From the 2024 period on, declaration type "02" with company type "08" or "09"
			// exports only beneficiaries. Every other case exports shareholders and then
			// beneficiaries. Earlier periods export shareholders only.
			if(modelo.getTipoDeclaracion().equals("02") && (modelo.getTipoSociedad().equals("08") || modelo.getTipoSociedad().equals("09"))) {
				Element beneficiarios = documento.createElement("beneficiarios");
				for (Beneficiario beneficiario : modelo.getBeneficiarios()) {
					exportacionBeneficiario(beneficiario, modelo, documento, beneficiarios);
				}
				rootElement.appendChild(beneficiarios);
			}else {
				Element accionistas = documento.createElement("accionistas");
				for (Participacion participacion : modelo.getParticipaciones()) {
					exportarParticipacion(participacion, modelo, documento, accionistas, 1);
				}
				rootElement.appendChild(accionistas);
				Element beneficiarios = documento.createElement("beneficiarios");
				for (Beneficiario beneficiario : modelo.getBeneficiarios()) {
					exportacionBeneficiario(beneficiario, modelo, documento, beneficiarios);
				}
				rootElement.appendChild(beneficiarios);
			}
		}else {
			Element accionistas = documento.createElement("accionistas");
			for (Participacion participacion : modelo.getParticipaciones()) {
				exportarParticipacion(participacion, modelo, documento, accionistas, 1);
			}
			rootElement.appendChild(accionistas);
		}
		historialSujetos.clear();
		elementosExportados.clear();
		
		return documento;
	}

	private void exportacionBeneficiario(Beneficiario beneficiario, Informante modelo, Document documento,Element beneficiarios) {
        Element eBeneficiario = beneficiario.exportar(documento, beneficiarios);
        beneficiarios.appendChild(eBeneficiario);
	}

	/**
	 * Writes one shareholder and, when it may have owners of its own, recurses into them. nivel is
	 * the depth: direct shareholders get 1, their owners 2, and so on. The md5 key combines
	 * subject type and id, parent id and relation type. A subject held by two different parents
	 * therefore yields two keys and is written twice, but its own owners are expanded only the
	 * first time.
	 */
	private void exportarParticipacion(Participacion participacion, Informante modelo, Document documento, Element accionistas, int nivel) {
        
		participacion.setNivel(nivel);
		String idPadre = participacion.getPropietario() instanceof SujetoRelacionado?((SujetoRelacionado)participacion.getPropietario()).getIdentificacion():modelo.getIdentificacion();
		
		String md5 = UtilidadHash.generarMD5Participacion(participacion.getSujeto().getTipoIdentificacion(), participacion.getSujeto().getIdentificacion(), idPadre, participacion.getTipoDeRelacion());
		
		// A repeated key means this exact link is already written. Returning here is what ends the
		// recursion when ownership chains loop back.
		if(elementosExportados.add(md5)) {
			boolean exportChildNodes = true;
			// A subject already seen anywhere in the tree is still written, but its children are
			// not expanded again. This stops cycles between different parents.
			if(historialSujetos.contains(participacion.getSujeto())){
				exportChildNodes = false;
			}else {
				historialSujetos.add(participacion.getSujeto());
			}
	        Element eParticipacion = participacion.exportar(documento, accionistas);
	        accionistas.appendChild(eParticipacion);
			// Only goes deeper for a foreign-identified ("E") subject that is not the informant,
			// not a public foreign company and whose foreign company type is not "00".
			if(!participacion.getSujeto().getIdentificacion().equals(modelo.getIdentificacion()) && "E".equals(participacion.getSujeto().getTipoIdentificacion()) && !participacion.getSujeto().isSociedadExtranjeraPublica() && !"00".equals(participacion.getSujeto().getTipoSociedadExtranjera())) {
				// Skips a subject listed as owning itself, which would otherwise recurse on the
				// same link.
				if(!participacion.getSujeto().getIdentificacion().equals(idPadre) && exportChildNodes) {
					for (Participacion participacionN2 : participacion.getSujeto().getParticipaciones()) {
						exportarParticipacion(participacionN2, modelo, documento, accionistas, nivel+1);
					}
				}
			}
		}else {
			// Si el md5 ya existe entonces la participacion ya esta exportada. Entonces no la exporta y mata la recursion
			return;
		}
	}
	
    @Override
    public Informante importar(Document documento) {
        Informante modelo = new Informante();
        Map<String, Element> 	mapaTemp = new HashMap<>();
        String[]				etiquetasCabecera = {"TipoIDInformante", "IdInformante", "TipoSociedad","Anio","Mes","PorcentajeAccionarioNoBolsa",
        		"codigoOperativo","PorcentajeAccionarioBolsa","Anticipada","TipoDeclaracion"};
        		
        Element 				eDato;
        for (String etiqueta : etiquetasCabecera) {
        	NodeList nl = documento.getElementsByTagName(etiqueta);
        	// A missing header tag stores null under its name rather than failing here.
        	eDato = (Element) nl.item(0);
        	mapaTemp.put(etiqueta, eDato);
		}
        
        modelo.importar(null, mapaTemp);

        ServicioContribuyente servicio = (ServicioContribuyente) BeanFactory.getBean("servicioContribuyente");
        
        Contribuyente contribuyente = servicio.findByRuc(modelo.getIdentificacion());
        
        // Import stops when the informant's RUC is not in the local taxpayer base.
        if(contribuyente == null) {
        	throw new ExcepcionContribuyenteNoEncontrado("El contribuyente con RUC "+modelo.getIdentificacion()+"no esta registrado en la base local del DIMM");
        }
        
        modelo.setRazonSocial(contribuyente.getRazonSocial());
        // The informant is registered under its own id so that shareholders whose parent is the
        // informant can be linked to it below.
        ContenedorObjetosImportacion.sujetos.put(modelo.getIdentificacion(), new AdaptadorInformanteSujetoRelacionado(modelo));
        
        NodeList 				nl = documento.getElementsByTagName("accionista");
        SujetoRelacionado 		suj;
        
        for (int i = 0; i < nl.getLength(); i++) {
            Node nodo = nl.item(i);
            if(nodo.getNodeType() == Node.ELEMENT_NODE){
                Element eAccionista = (Element) nodo;
                Participacion participacion = new Participacion();
                participacion.importar(eAccionista, null);
                
                NodeList listaValor = eAccionista.getElementsByTagName("numeroIdentificacion");
                // An accionista without numeroIdentificacion fails with a NullPointerException on
                // the next line.
                Element eIdentificacion = (Element) listaValor.item(0);
                //Solo si el sujeto no se ha importado antes se lo importa y se lo encola en la lista maestra
                suj = (SujetoRelacionado) ContenedorObjetosImportacion.sujetos.get(eIdentificacion.getTextContent().trim());
                
                NodeList anioValor = documento.getElementsByTagName("Anio");
                Element eAnio = (Element) anioValor.item(0);
                mapaTemp.put("Anio", eAnio);
                
                // Subjects are shared by trimmed id. When the same id appears again, only the
                // first element's data is used.
                if(suj == null){
                    suj = new SujetoRelacionado();
                    suj.importar(eAccionista, mapaTemp);
                    ContenedorObjetosImportacion.sujetos.put(suj.getIdentificacion(), suj);
                }
                
                participacion.setEsBeneficiarioFinal(suj.getEsBeneficiarioFinal());
                
                participacion.setSujeto(suj);
                String md5 = UtilidadHash.generarMD5Participacion(participacion.getSujeto().getTipoIdentificacion(), participacion.getSujeto().getIdentificacion(), participacion.getIdentificacionAccionistaPadre(), participacion.getTipoDeRelacion());
                // Links with the same md5 overwrite each other, so the last duplicate is kept.
                ContenedorObjetosImportacion.participaciones.put(md5, participacion);
            }
        }
        
        NodeList nodeList = documento.getElementsByTagName("beneficiario");
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node nodo = nodeList.item(i);
            if(nodo.getNodeType() == Node.ELEMENT_NODE){
                Element eBeneficiario = (Element) nodo;
                Beneficiario beneficiario = new Beneficiario();
                beneficiario.importar(eBeneficiario, null);
                // Every beneficiary is attached to the informant's registered subject, whatever
                // element it came from.
                SujetoRelacionado sujeto = (SujetoRelacionado) ContenedorObjetosImportacion.sujetos.get(modelo.getIdentificacion().trim());
                beneficiario.setSujeto(sujeto);
                // Beneficiaries with the same id and birth date collapse into one entry.
                String md5 = UtilidadHash.generarMD5Beneficiario(beneficiario.getNumeroIdentificacion(), beneficiario.getFechaNacimiento());
                ContenedorObjetosImportacion.beneficiarios.put(md5, beneficiario);
            }
        }
        //Ya importado lo básico, aqui se procede a enlazar las participaciones con los objetos relacionados
        Entry<String, Participacion> elemento;
        for (Iterator<Entry<String, Participacion>> iterator = ContenedorObjetosImportacion.participaciones.entrySet().iterator(); iterator.hasNext();) {
            elemento = iterator.next();
            String idPadre = elemento.getValue().getIdentificacionAccionistaPadre();
            ObjetoModelo objPadre = ContenedorObjetosImportacion.sujetos.get(idPadre);
            // A participation whose parent id was never registered is left unlinked, without an
            // error.
            if(objPadre == null) {
            	continue;
            }else {
            	if(objPadre instanceof Informante) {
            		((Informante)objPadre).agregarParticipacion(elemento.getValue());
            	}else {
            		((SujetoRelacionado)objPadre).agregarParticipacion(elemento.getValue());
            	}
            }
        }

      //Ya importado lo básico, aqui se procede a enlazar las beneficiario con los objetos relacionados
        Entry<String, Beneficiario> elementoBeneficiario;
        for (Iterator<Entry<String, Beneficiario>> iterator = ContenedorObjetosImportacion.beneficiarios.entrySet().iterator(); iterator.hasNext();) {
        	elementoBeneficiario = iterator.next();
            String idPadre = elementoBeneficiario.getValue().getSujeto().getIdentificacion();
            ObjetoModelo objPadre = ContenedorObjetosImportacion.sujetos.get(idPadre);
            if(objPadre == null) {
            	continue;
            }else {
            	if(objPadre instanceof Informante) {
            		((Informante)objPadre).agregarBeneficiario(elementoBeneficiario.getValue());
            	}else {
            		((SujetoRelacionado)objPadre).agregarBeneficiarioFinal(elementoBeneficiario.getValue());
            		// Beneficiaries linked to a non-Informante subject are also added to the
            		// informant, so they appear at both levels.
            		modelo.agregarBeneficiario(elementoBeneficiario.getValue());
            	}
            }
        }
        
        return modelo;
    }

    public void importarSujetos(Element element) {
        SujetoRelacionado sujeto = new SujetoRelacionado();
        sujeto.importar(element, null);
        // Registering an id that already exists replaces the earlier subject.
        ContenedorObjetosImportacion.sujetos.put(sujeto.getIdentificacion(), sujeto);
    }

    private Document obtenerDoc(){

        Document document = null;

        DocumentBuilderFactory docBuilderFactory;
        DocumentBuilder docBuilder = null;

        try {
            docBuilderFactory = DocumentBuilderFactory.newInstance();
            docBuilder = docBuilderFactory.newDocumentBuilder();
            document = docBuilder.newDocument();

        } catch (ParserConfigurationException e) {
        	// On a configuration error the method returns null.
        	e.printStackTrace();
        }

        return document;
    }

	@Override
	public Hashtable<String, Hashtable<String, List<RigTmpArchivoDetalle>>> obtenerDatosValidacion(Informante modelo) {
		return null;
	}

}
