package ec.gob.sri.dimm.aps.modelo.obj.asistente;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.modelo.ObjetoModelo;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionValidable;
import ec.gob.sri.dimm.api.modelo.validacion.ListenerValidacionInformacion;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.SoporteValidacionInformacion;
import ec.gob.sri.dimm.api.modelo.validacion.ValidacionIdentificacion;
import ec.gob.sri.dimm.aps.modelo.obj.Constantes;
import ec.gob.sri.dimm.aps.modelo.obj.Participacion;
import ec.gob.sri.dimm.aps.modelo.obj.SujetoRelacionado;
import ec.gob.sri.dimm.aps.modelo.util.UtilValidacion;

import java.util.regex.Pattern;

/**
 * Holds the data for a new related subject. The constructor creates the Participacion and makes
 * this object its owner. anio and mes are fixed at construction and decide which validation rules
 * apply.
 */
public class InformacionNuevaParticipacion extends ObjetoModelo implements InformacionValidable {

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 2470894666693996457L;

	/*
	 * Constantes de Cambio de Valor.
	 */
	public static final String C_TIPO_IDENTIFICACION = "tipoIdentificacion";
	public static final String C_IDENTIFICACION = "identificacion";
	public static final String C_TIPO_SUJETO = "tipoSujeto";
	public static final String C_PRIMER_NOMBRE = "primerNombre";
	public static final String C_SEGUNDO_NOMBRE = "segundoNombre";
	public static final String C_PRIMER_APELLIDO = "primerApellido";
	public static final String C_SEGUNDO_APELLIDO = "segundoApellido";
	public static final String C_RAZON_SOCIAL = "razonSocial";

	/*
	 * Atributos del modelo.
	 */
	private String tipoIdentificacion;
	private String descripcionTipoIdentificacion;
	private String identificacion;
	private String tipoSujeto;
	private String primerNombre;
	private String segundoNombre;
	private String primerApellido;
	private String segundoApellido;
	private String razonSocial;
	private String anio;
	private String mes;
	private Participacion participacion;
	private SujetoRelacionado sujetoExistente;

	/**
	 * anio and mes have no setters, so the period passed here is the one every validar call uses.
	 */
	public InformacionNuevaParticipacion(String anio, String mes) {
		participacion = new Participacion();
		this.participacion.setPropietario(this);
		
		this.anio = anio;
		this.mes = mes;
	}

	/**
	 * Espacio para el método Getter de la propiedad tipoSujeto.
	 * 
	 * @return tipoSujeto
	 */
	public String getTipoSujeto() {
		return tipoSujeto;
	}

	/**
	 * Espacio para el método Setter de la propiedad tipoSujeto.
	 * 
	 * @param tipoSujeto
	 */
	public void setTipoSujeto(String tipoSujeto) {
		String oldValue = this.tipoSujeto;

		this.tipoSujeto = tipoSujeto;

		this.firePropertyChange(C_TIPO_SUJETO, oldValue, this.tipoSujeto);
	}

	/**
	 * Espacio para el método Getter de la propiedad primerNombre.
	 * 
	 * @return primerNombre
	 */
	public String getPrimerNombre() {
		return primerNombre;
	}

	/**
	 * Espacio para el método Setter de la propiedad primerNombre.
	 * 
	 * @param primerNombre
	 */
	public void setPrimerNombre(String primerNombre) {
		String oldValue = this.primerNombre;

		this.primerNombre = primerNombre;

		this.firePropertyChange(C_PRIMER_NOMBRE, oldValue, this.primerNombre);
	}

	/**
	 * Espacio para el método Getter de la propiedad segundoNombre.
	 * 
	 * @return segundoNombre
	 */
	public String getSegundoNombre() {
		return segundoNombre;
	}

	/**
	 * Espacio para el método Setter de la propiedad segundoNombre.
	 * 
	 * @param segundoNombre
	 */
	public void setSegundoNombre(String segundoNombre) {
		String oldValue = this.segundoNombre;

		this.segundoNombre = segundoNombre;

		this.firePropertyChange(C_SEGUNDO_NOMBRE, oldValue, this.segundoNombre);
	}

	/**
	 * Espacio para el método Getter de la propiedad primerApellido.
	 * 
	 * @return primerApellido
	 */
	public String getPrimerApellido() {
		return primerApellido;
	}

	/**
	 * Espacio para el método Setter de la propiedad primerApellido.
	 * 
	 * @param primerApellido
	 */
	public void setPrimerApellido(String primerApellido) {
		String oldValue = this.primerApellido;

		this.primerApellido = primerApellido;

		this.firePropertyChange(C_PRIMER_APELLIDO, oldValue, this.primerApellido);
	}

	/**
	 * Espacio para el método Getter de la propiedad segundoApellido.
	 * 
	 * @return segundoApellido
	 */
	public String getSegundoApellido() {
		return segundoApellido;
	}

	/**
	 * Espacio para el método Setter de la propiedad segundoApellido.
	 * 
	 * @param segundoApellido
	 */
	public void setSegundoApellido(String segundoApellido) {
		String oldValue = this.segundoApellido;

		this.segundoApellido = segundoApellido;

		this.firePropertyChange(C_SEGUNDO_APELLIDO, oldValue, this.segundoApellido);
	}

	/**
	 * Espacio para el método Getter de la propiedad razonSocial.
	 * 
	 * @return razonSocial
	 */
	public String getRazonSocial() {
		return razonSocial;
	}

	/**
	 * Espacio para el método Setter de la propiedad razonSocial.
	 * 
	 * @param razonSocial
	 */
	public void setRazonSocial(String razonSocial) {
		String oldValue = this.razonSocial;

		this.razonSocial = razonSocial;

		this.firePropertyChange(C_RAZON_SOCIAL, oldValue, this.razonSocial);
	}

	/**
	 * Espacio para el método Getter de la propiedad identificacion.
	 * 
	 * @return identificacion
	 */
	public String getIdentificacion() {
		return identificacion;
	}

	/**
	 * Espacio para el método Setter de la propiedad identificacion.
	 * 
	 * @param identificacion
	 */
	public void setIdentificacion(String identificacion) {
		String oldIdentificacion = this.identificacion;
		this.identificacion = identificacion;
		
		this.firePropertyChange(C_IDENTIFICACION, oldIdentificacion, this.identificacion);
	}

	/**
	 * Espacio para el método Getter de la propiedad tipoIdentificacion.
	 * 
	 * @return tipoIdentificacion
	 */
	public String getTipoIdentificacion() {
		return tipoIdentificacion;
	}

	/**
	 * Espacio para el método Setter de la propiedad tipoIdentificacion.
	 * 
	 * @param tipoIdentificacion
	 */
	public void setTipoIdentificacion(String tipoIdentificacion) {
		String oldTipoIdentificacion = this.tipoIdentificacion;
	
		this.tipoIdentificacion = tipoIdentificacion;
		
		this.firePropertyChange(C_TIPO_IDENTIFICACION, oldTipoIdentificacion, this.tipoIdentificacion);
	}

	/**
	 * Espacio para el método Getter de la propiedad descripcionTipoIdentificacion.
	 * 
	 * @return descripcionTipoIdentificacion
	 */
	public String getDescripcionTipoIdentificacion() {
		return descripcionTipoIdentificacion;
	}

	/**
	 * Espacio para el método Setter de la propiedad descripcionTipoIdentificacion.
	 * 
	 * @param descripcionTipoIdentificacion
	 */
	public void setDescripcionTipoIdentificacion(String descripcionTipoIdentificacion) {
		// Unlike the setters above, this one fires no property change event. The setters for
		// participacion and sujetoExistente fire none either.
		this.descripcionTipoIdentificacion = descripcionTipoIdentificacion;
	}

	/**
	 * Espacio para el método Getter de la propiedad participacion.
	 * 
	 * @return participacion
	 */
	public Participacion getParticipacion() {
		return participacion;
	}

	/**
	 * Espacio para el método Setter de la propiedad participacion.
	 * 
	 * @param participacion
	 */
	public void setParticipacion(Participacion participacion) {
		// Replacing participacion does not call setPropietario on the new value. The constructor
		// does that only for the instance it creates.
		this.participacion = participacion;
	}

	/**
	 * Espacio para el método Getter de la propiedad sujetoExistente.
	 * 
	 * @return sujetoExistente
	 */
	public SujetoRelacionado getSujetoExistente() {
		return sujetoExistente;
	}

	/**
	 * Espacio para el método Setter de la propiedad sujetoExistente.
	 * 
	 * @param sujetoExistente
	 */
	public void setSujetoExistente(SujetoRelacionado sujetoExistente) {
		this.sujetoExistente = sujetoExistente;
	}

	private final SoporteValidacionInformacion soporteValidacion = new SoporteValidacionInformacion() {

		@Override
		protected ResultadoValidacion validarInformacion() {
			ResultadoValidacion resultado = new ResultadoValidacion();
			
			// Every check returns at the first failure, so their order fixes which message the
			// user sees. tipoSujeto is required only when UtilValidacion.esAnexoDesdePeriodo2024
			// holds for anio and mes.
			if (UtilValidacion.esAnexoDesdePeriodo2024(anio, mes) && StringUtil.isNullOrEmpty(tipoSujeto)) {
				return resultado.fallarValidacion("Es necesario indicar el tipo de sujeto.");
			}
			
			if (StringUtil.isNullOrEmpty(tipoIdentificacion)) {
				return resultado.fallarValidacion("Es necesario indicar el tipo de identificaci\u00F3n.");
			}
			// An empty identificacion is reported before its characters are tested.
			if (StringUtil.isNullOrEmpty(identificacion)) {
				return resultado.fallarValidacion("Debe ingresar el n\u00FAmero de identificaci\u00F3n del sujeto relacionado.");
			} else if (!Pattern.matches(Constantes.REGEX_LETRAS_NUMEROS, identificacion)) {
				return resultado.fallarValidacion("La identificaci\u00F3n del sujeto relacionado contiene espacios o caracteres no permitidos");
			}
			// resultado is replaced by the returned object, and a failure from it is returned
			// unchanged. The later checks then work on that returned object.
			resultado = ValidacionIdentificacion.validarTodaIdentificacion(tipoIdentificacion, identificacion, resultado, 5, 20);
			if (!resultado.esEstadoExitoso()) {
				return resultado;
			}
			
			// Under the same period test tipoSujeto cannot be null here, because the first check
			// already returned when it was empty. Code "01" requires primer nombre and primer
			// apellido. The second name and surname stay optional.
			if (UtilValidacion.esAnexoDesdePeriodo2024(anio, mes) && tipoSujeto.equals("01")) {
				if (StringUtil.isNullOrEmpty(primerNombre)) {
					return resultado.fallarValidacion("Debe ingresar el primer nombre del sujeto relacionado.");
				} else if (StringUtil.isNullOrEmpty(primerApellido)) {
					return resultado.fallarValidacion("Debe ingresar el primer apellido del sujeto relacionado.");
				}
			}
			// From that period on, razón social is required only for code "02", and other codes
			// pass with no name check. Before it, razón social is required for every subject.
			if (UtilValidacion.esAnexoDesdePeriodo2024(anio, mes)) {
				if (tipoSujeto.equals("02")) {
					if (StringUtil.isNullOrEmpty(razonSocial)) {
						return resultado.fallarValidacion("Debe ingresar la raz\u00F3n social del sujeto relacionado.");						
					}
				}
			} else {
				if (StringUtil.isNullOrEmpty(razonSocial)) {
					return resultado.fallarValidacion("Debe ingresar la raz\u00F3n social del sujeto relacionado.");
				}
			}
			
			
			return resultado.pasarValidacion();
		}
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see ec.gob.sri.dimm.api.modelo.validacion.InformacionValidable#validar()
	 */
	@Override
	public ResultadoValidacion validar() {
		return soporteValidacion.validar();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * ec.gob.sri.dimm.api.modelo.validacion.InformacionValidable#setListenerValidacion(ec.gob
	 * .sri.dimm.api.modelo.validacion.ListenerValidacionInformacion)
	 */
	@Override
	public void setListenerValidacion(ListenerValidacionInformacion listenerValidacion) {
		this.soporteValidacion.setListenerValidacion(listenerValidacion);
	}

}
