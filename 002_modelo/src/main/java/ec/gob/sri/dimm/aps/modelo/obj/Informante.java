/*
 * Holds the annex header: the identification, period and percentage data inherited from
 * DatosInformante, plus the Participacion and Beneficiario lists it owns. Children join and leave
 * through the agregar/eliminar methods, which set this object as owner and fire an event named
 * after the list. importar fills the header from XML elements keyed by tag name, and exportar
 * writes that header as the document's root element; neither touches the lists or razonSocial.
 */
package ec.gob.sri.dimm.aps.modelo.obj;

import ec.gob.sri.dimm.api.modelo.RaizModelo;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.aps.modelo.obj.asistente.DatosInformante;
import ec.gob.sri.dimm.aps.modelo.util.StringModeloUtils;
import ec.gob.sri.dimm.aps.modelo.util.UtilValidacion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Clase que representa al objeto raíz del documento para su exportación a XML.
 *
 */
public class Informante extends DatosInformante implements RaizModelo, Exportable, Importable {

    private static final long serialVersionUID = 8522380378894794819L;

    /**
     * Name of the document root created by exportar; every header field becomes a direct child of
     * it.
     */
    private static final String RAIZ = "aps";

    /** Nombre del campo participaciones */
    public static final String CC_PARTICIPACIONES = "participaciones";

    /** Nombre del campo beneficiarios */
    public static final String CC_BENEFICIARIOS = "beneficiarios";

    /** Lista de participaciones */
    private List<Participacion> participaciones;

    /** Lista de beneficiarios */
    private List<Beneficiario> beneficiarios;

    /**
     * Upper-cased by its setter; Participacion.exportar reads it as the parent identification of
     * top-level shareholders.
     */
    private String identificacion;
    private String razonSocial;

    /**
     * Crea una nueva instancia
     */
    public Informante() {
        this.participaciones = new ArrayList<>();
        this.beneficiarios = new ArrayList<>();
    }

    /**
     * Obtener el código operativo de la información del informante
     *
     * @return código operativo de la información del informante.
     */
    public String getCodigoOperativo() {
        return Constantes.COD_OPERATIVO;
    }

    /**
     * The owner is set before adding so the child's export can reach this object; the event passes
     * null as old value and the live list itself as new value.
     */
    public void agregarParticipacion(Participacion participacion) {
        participacion.setPropietario(this);
        participaciones.add(participacion);
        firePropertyChange(CC_PARTICIPACIONES, null, participaciones);
    }

    /**
     * Fires only when the list held the object by equals; the removed child's owner is left as it
     * was.
     */
    public boolean eliminarParticipacion(Participacion participacion) {
        boolean eliminado = participaciones.remove(participacion);
        if (eliminado) {
            firePropertyChange(CC_PARTICIPACIONES, null, participaciones);
        }
        return eliminado;
    }

    public void agregarBeneficiario(Beneficiario beneficiario) {
        beneficiario.setPropietario(this);
        beneficiarios.add(beneficiario);
        firePropertyChange(CC_BENEFICIARIOS, null, beneficiarios);
    }

    public boolean eliminarBeneficiario(Beneficiario beneficiario) {
        boolean eliminado = beneficiarios.remove(beneficiario);
        if (eliminado) {
            firePropertyChange(CC_BENEFICIARIOS, null, beneficiarios);
        }
        return eliminado;
    }

    public String getIdentificacion() {
        return identificacion;
    }

    public void setIdentificacion(String identificacion) {
        // A null argument throws NullPointerException because toUpperCase is called without a
        // check; setRazonSocial behaves the same.
        this.identificacion = identificacion.toUpperCase();
    }

    public String getRazonSocial() {
        return razonSocial;
    }

    public void setRazonSocial(String razonSocial) {
        this.razonSocial = razonSocial.toUpperCase();
    }

    /**
     * Returns the live list, so adding to it directly skips the owner assignment and event done by
     * agregarParticipacion.
     */
    public List<Participacion> getParticipaciones() {
        return participaciones;
    }

    /**
     * Stores the list as given, without setting each element's owner or firing CC_BENEFICIARIOS.
     */
    public void setBeneficiarios(List<Beneficiario> beneficiarios) {
        this.beneficiarios = beneficiarios;
    }

    public List<Beneficiario> getBeneficiarios() {
        return beneficiarios;
    }

    /**
     * Every key must be present, or get returns null and getTextContent throws; the two
     * percentages must parse as doubles. Values pass through the setters, so IdInformante comes
     * back upper-cased, and this same object is returned.
     */
    @Override
    public Object importar(Element elemento, Map<String, Element> data) {

        setIdentificacion(data.get("IdInformante").getTextContent());
        setTipoDeclaracion(data.get("TipoDeclaracion").getTextContent());
        setTipoSociedad(data.get("TipoSociedad").getTextContent());
        setAnio(data.get("Anio").getTextContent());
        setMes(data.get("Mes").getTextContent());
        setPorcentajeNoCotiza(Double.parseDouble(data.get("PorcentajeAccionarioNoBolsa").getTextContent()));
        setPorcentajeCotiza(Double.parseDouble(data.get("PorcentajeAccionarioBolsa").getTextContent()));

        return this;
    }

    @Override
    public Element exportar(Document documento, Element raiz) {
        Element raizApendice = documento.createElement(RAIZ);

        // A document holds only one element child, so a second call on the same document fails at
        // this append.
        documento.appendChild(raizApendice);

        Element em = documento.createElement("TipoIDInformante");
        em.setTextContent("R");
        raizApendice.appendChild(em);

        em = documento.createElement("IdInformante");
        em.setTextContent(getIdentificacion());
        raizApendice.appendChild(em);
        
        em = documento.createElement("TipoSociedad");
        em.setTextContent(getTipoSociedad());
        raizApendice.appendChild(em);
        
        em = documento.createElement("Anio");
        em.setTextContent(getAnio());
        raizApendice.appendChild(em);
        
        em = documento.createElement("Mes");
        em.setTextContent(getMes());
        raizApendice.appendChild(em);
        
        em = documento.createElement("PorcentajeAccionarioNoBolsa");
        // A null percentage is written as the literal 0.00, as PorcentajeAccionarioBolsa is below.
        em.setTextContent(getPorcentajeNoCotiza() == null ? "0.00" :StringModeloUtils.obtenerFormatoDecimal(getPorcentajeNoCotiza()));
        raizApendice.appendChild(em);
        
        em = documento.createElement("codigoOperativo");
        em.setTextContent(getCodigoOperativo());
        raizApendice.appendChild(em);

        em = documento.createElement("PorcentajeAccionarioBolsa");
        em.setTextContent(getPorcentajeCotiza() == null ? "0.00" :StringModeloUtils.obtenerFormatoDecimal(getPorcentajeCotiza()));
        raizApendice.appendChild(em);
        
        em = documento.createElement("Anticipada");
        // Any periodicity other than PERIODICIDAD_ANTICIPADA, null included, yields NO.
        em.setTextContent(PERIODICIDAD_ANTICIPADA.equals(getPeriodicidad()) ? "SI" : "NO");
        raizApendice.appendChild(em);
        
        em = documento.createElement("TipoDeclaracion");
        // The stored declaration type is written only when UtilValidacion accepts the year and
        // month as 2024 or later; earlier periods always get NA.
        if (UtilValidacion.esAnexoDesdePeriodo2024(getAnio(), getMes())) {
        	em.setTextContent(getTipoDeclaracion());
        }else {
        	em.setTextContent("NA");
        }        
        raizApendice.appendChild(em);

        return raizApendice;
    }

}
