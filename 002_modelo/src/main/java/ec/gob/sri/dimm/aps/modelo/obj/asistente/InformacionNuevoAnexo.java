package ec.gob.sri.dimm.aps.modelo.obj.asistente;

import ec.gob.sri.dimm.api.modelo.ObjetoModelo;
import ec.gob.sri.dimm.api.modelo.persistencia.ArchivoTemporalAnexo;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionValidable;
import ec.gob.sri.dimm.api.modelo.validacion.ListenerValidacionInformacion;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.SoporteValidacionInformacion;
import ec.gob.sri.dimm.aps.modelo.obj.Constantes;
import ec.gob.sri.dimm.aps.modelo.obj.Informante;
import ec.gob.sri.dimm.aps.modelo.obj.asistente.valores.ModoCreacionAnexo;
import ec.gov.sri.dimm.principal.persistencia.Contribuyente;

import java.util.regex.Pattern;

/**
 * Holds the choices made while creating an anexo. Only contribuyente fires a property change,
 * under CO_CONTRIBUYENTE. The other setters change their field without any event.
 */
public class InformacionNuevoAnexo extends ObjetoModelo implements InformacionValidable {

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = -6629251036602183665L;
	
	/*
	 * Llaves de Cambio de Valor
	 */
	public static final String CO_CONTRIBUYENTE = "contribuyente";
	
	/*
	 * Propiedades del Modelo.
	 */
	private ModoCreacionAnexo modoCreacionAnexo;
	private Contribuyente contribuyente;
	private DatosInformante datosInformante;
	private ArchivoTemporalAnexo versionBase;
	private Informante modeloDatosBase;
	
	/**
	 * Starts in ModoCreacionAnexo.NINGUNO with an empty DatosInformante. datosInformante has no
	 * setter, so this one instance lasts for the life of the object, and callers edit it through
	 * the getter.
	 */
	public InformacionNuevoAnexo() {
		this.modoCreacionAnexo = ModoCreacionAnexo.NINGUNO;
		this.datosInformante = new DatosInformante();
	}

	/**
	 * Espacio para el método Getter de la propiedad modoCreacionAnexo. 
	 * @return modoCreacionAnexo
	 */
	public ModoCreacionAnexo getModoCreacionAnexo() {
		return modoCreacionAnexo;
	}

	/**
	 * Espacio para el método Setter de la propiedad modoCreacionAnexo. 
	 * @param modoCreacionAnexo
	 */
	public void setModoCreacionAnexo(ModoCreacionAnexo modoCreacionAnexo) {
		this.modoCreacionAnexo = modoCreacionAnexo;
	}

	/**
	 * Espacio para el método Getter de la propiedad contribuyente. 
	 * @return contribuyente
	 */
	public Contribuyente getContribuyente() {
		return contribuyente;
	}

	/**
	 * Espacio para el método Setter de la propiedad contribuyente. 
	 * @param contribuyente
	 */
	public void setContribuyente(Contribuyente contribuyente) {
		Contribuyente oldValue = this.contribuyente;
		this.contribuyente = contribuyente;
		
		this.firePropertyChange(CO_CONTRIBUYENTE, oldValue, this.contribuyente);
	}

	/**
	 * Espacio para el método Getter de la propiedad datosInformante. 
	 * @return datosInformante
	 */
	public DatosInformante getDatosInformante() {
		return datosInformante;
	}

	/**
	 * Espacio para el método Getter de la propiedad versionBase. 
	 * @return versionBase
	 */
	public ArchivoTemporalAnexo getVersionBase() {
		return versionBase;
	}

	/**
	 * Espacio para el método Setter de la propiedad versionBase. 
	 * @param versionBase
	 */
	public void setVersionBase(ArchivoTemporalAnexo versionBase) {
		this.versionBase = versionBase;
	}

	/**
	 * Espacio para el método Getter de la propiedad modeloDatosBase. 
	 * @return modeloDatosBase
	 */
	public Informante getModeloDatosBase() {
		return modeloDatosBase;
	}

	/**
	 * Espacio para el método Setter de la propiedad modeloDatosBase. 
	 * @param modeloDatosBase
	 */
	public void setModeloDatosBase(Informante modeloDatosBase) {
		this.modeloDatosBase = modeloDatosBase;
	}

	private SoporteValidacionInformacion soporteValidacion = new SoporteValidacionInformacion() {
		
		@Override
		protected ResultadoValidacion validarInformacion() {
			ResultadoValidacion resultado = new ResultadoValidacion();
			
			// contribuyente must be set before validar, and its razón social must not be null,
			// since Pattern.matches throws NullPointerException on null input. The whole name must
			// match REGEX_RAZON_SOCIAL. datosInformante is not checked here; it has its own
			// validar.
			if (!Pattern.matches(Constantes.REGEX_RAZON_SOCIAL, contribuyente.getRazonSocial())) {
				return resultado.fallarValidacion("La razón social del contribuyente debe contener únicamente letras y debe tener una longitud de entre 5 y 500 caracteres.");
			}
			
			return resultado.pasarValidacion();
		}
	};
	
	/* (non-Javadoc)
	 * @see ec.gob.sri.dimm.api.modelo.validacion.InformacionValidable#validar()
	 */
	@Override
	public ResultadoValidacion validar() {
		return soporteValidacion.validar();
	}

	/* (non-Javadoc)
	 * @see ec.gob.sri.dimm.api.modelo.validacion.InformacionValidable#setListenerValidacion(ec.gob.sri.dimm.api.modelo.validacion.ListenerValidacionInformacion)
	 */
	@Override
	public void setListenerValidacion(ListenerValidacionInformacion listenerValidacion) {
		this.soporteValidacion.setListenerValidacion(listenerValidacion);
	}

}
