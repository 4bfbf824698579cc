/*
 * Presents an Informante as a SujetoRelacionado: the constructor copies the informant's name, RUC
 * identification, period, month, participations and declaration type into the inherited fields. It
 * looks up the company-type description in the catalog and derives formatted listed and unlisted
 * percentages. The wrapped Informante is kept and returned by getInformante.
 */
package ec.gob.sri.dimm.aps.modelo.obj;

import ec.gob.sri.dimm.aps.modelo.obj.asistente.valores.MnemonicosCatalogos;
import ec.gob.sri.dimm.aps.modelo.util.StringModeloUtils;
import ec.gob.sri.dimm.data.impl.DataCatalogos;

public class AdaptadorInformanteSujetoRelacionado extends SujetoRelacionado {

    private static final long serialVersionUID = 1302679132213622372L;
	private Informante informante;
	
	public AdaptadorInformanteSujetoRelacionado(Informante informante) {
		super();
		
		this.informante = informante;
		
		setDenominacion(informante.getRazonSocial());
		// Type is fixed to "R", described as "RUC", whatever the informant holds.
		setTipoIdentificacion("R");
		setDescripcionTipoIdentificacion("RUC");
		setIdentificacion(informante.getIdentificacion());
		setPeriodo(informante.getAnio());
		setMes(informante.getMes());
		setDescripcionTipoSociedad(DataCatalogos.obtenerNombreDetalleCatalogo(
		        MnemonicosCatalogos.TIPO_SOCIEDAD.getMnemonico(), informante.getTipoSociedad()));
		Double porcentajeNoCotizaInformante = informante.getPorcentajeNoCotiza();
		setPorcentajeNoCotiza(porcentajeNoCotizaInformante == null ? "0.00" : StringModeloUtils.obtenerFormatoDecimal(porcentajeNoCotizaInformante));
		// A listing company gets 100 minus any share of 0 or more; other types subtract only a
		// positive share. For example, 30 gives 70, while 0 gives "0.00" for non-listing types.
		if (Constantes.SOCIEDAD_QUE_COTIZA.equals(informante.getTipoSociedad())) {
		    setPorcentajeCotiza(porcentajeNoCotizaInformante == null ? "0.00" : 
		                            porcentajeNoCotizaInformante.doubleValue() >= 0 ?
		                                    StringModeloUtils.obtenerFormatoDecimal(100-porcentajeNoCotizaInformante.doubleValue()) : "0.00");
		} else {
		    setPorcentajeCotiza(porcentajeNoCotizaInformante == null ? "0.00" : 
                porcentajeNoCotizaInformante.doubleValue() > 0 ?
                        StringModeloUtils.obtenerFormatoDecimal(100-porcentajeNoCotizaInformante.doubleValue()) : "0.00");
		}
		setParticipaciones(informante.getParticipaciones());
		setDescripcionTipoDeclaracion(informante.getDescripcionTipoDeclaracion());
	}

    public Informante getInformante() {
        return informante;
    }
}
