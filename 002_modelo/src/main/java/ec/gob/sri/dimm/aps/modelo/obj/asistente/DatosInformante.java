package ec.gob.sri.dimm.aps.modelo.obj.asistente;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.modelo.ObjetoModelo;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionValidable;
import ec.gob.sri.dimm.api.modelo.validacion.ListenerValidacionInformacion;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.SoporteValidacionInformacion;
import ec.gob.sri.dimm.aps.modelo.util.StringModeloUtils;

/**
 * Holds the informant's declaration period and company data. Each setter fires a property change
 * under its C_ constant. validar checks the current field values in a fixed order and stops at the
 * first failure.
 */
public class DatosInformante extends ObjetoModelo implements InformacionValidable {
	
	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = -2305508902280276709L;
	
	/*
	 * Constantes de Cambio de Valor.
	 */
	public static final String C_ANIO = "anio";
	public static final String C_MES = "mes";
	public static final String C_TIPO_SOCIEDAD = "tipoSociedad";
	public static final String C_TIPO_DECLARACION = "tipoDeclaracion";
	public static final String C_DESCRIPCION_DECLARACION = "descripcionDeclaracion";
	public static final String C_PORCENTAJE_NO_COTIZA = "porcentajeNoCotiza";
	public static final String C_PORCENTAJE_COTIZA = "porcentajeCotiza";
	public static final String C_DECLARACION_MENSUAL = "declaracionMensual";
	public static final String C_PERIODICIDAD = "periodicidad";

	/**
	 * These are compared with periodicidad through equals, so case and spelling must match
	 * exactly. Any other value, null included, is treated as monthly by setInfoDeclaracionMensual.
	 */
	public static final String PERIODICIDAD_ANUAL = "Anual";
	public static final String PERIODICIDAD_MENSUAL = "Mensual";
	public static final String PERIODICIDAD_ANTICIPADA = "Anticipada";
	
	/*
	 * Propiedades del modelo.
	 */
	private String anio;
	private String mes;
	private String tipoSociedad;
	private String tipoDeclaracion;
	private String descripcionTipoDeclaracion;
	private Double porcentajeNoCotiza;
	private Double porcentajeCotiza;
	private boolean declaracionMensual;
	private String periodicidad;
	
	
	/**
	 * Espacio para el método Getter de la propiedad anio. 
	 * @return anio
	 */
	public String getAnio() {
		return anio;
	}

	/**
	 * Espacio para el método Setter de la propiedad anio. 
	 * @param anio
	 */
	public void setAnio(String anio) {
		String oldAnio = this.anio;
		this.anio = anio;
		
		this.firePropertyChange(C_ANIO, oldAnio, this.anio);
	}

	/**
	 * Espacio para el método Getter de la propiedad mes. 
	 * @return mes
	 */
	public String getMes() {
		return mes;
	}
	
	/**
	 * Espacio para el método Setter de la propiedad mes. 
	 * @param mes
	 */
	public void setMes(String mes) {
		String oldMes = this.mes;
		this.mes = mes;
		
		this.firePropertyChange(C_MES, oldMes, this.mes);
	}

	/**
	 * Espacio para el método Getter de la propiedad tipoSociedad. 
	 * @return tipoSociedad
	 */
	public String getTipoSociedad() {
		return tipoSociedad;
	}
	
	/**
	 * Espacio para el método Setter de la propiedad tipoSociedad. 
	 * @param tipoSociedad
	 */
	public void setTipoSociedad(String tipoSociedad) {
		String oldTipoSociedad = this.tipoSociedad;
		this.tipoSociedad = tipoSociedad;
		
		this.firePropertyChange(C_TIPO_SOCIEDAD, oldTipoSociedad, this.tipoSociedad);
	}

	/**
	 * Espacio para el método Getter de la propiedad tipoDeclaracion. 
	 * @return tipoDeclaracion
	 */
	public String getTipoDeclaracion() {
		return tipoDeclaracion;
	}
	
	/**
	 * Espacio para el método Setter de la propiedad tipoDeclaracion. 
	 * @param tipoDeclaracion
	 */
	public void setTipoDeclaracion(String tipoDeclaracion) {
		String oldTipoDeclaracion = this.tipoDeclaracion;
		this.tipoDeclaracion = tipoDeclaracion;
		
		this.firePropertyChange(C_TIPO_DECLARACION, oldTipoDeclaracion, this.tipoDeclaracion);
	}
	
	public String getDescripcionTipoDeclaracion() {
		return descripcionTipoDeclaracion;
	}

	public void setDescripcionTipoDeclaracion(String descripcionTipoDeclaracion) {
		String oldDescripcionTipoDeclaracion = this.descripcionTipoDeclaracion;
		this.descripcionTipoDeclaracion = descripcionTipoDeclaracion;
		
		this.firePropertyChange(C_DESCRIPCION_DECLARACION, oldDescripcionTipoDeclaracion, this.descripcionTipoDeclaracion);
	}

	/**
	 * Espacio para el método Getter de la propiedad porcentajeNoCotiza. 
	 * @return porcentajeNoCotiza
	 */
	public Double getPorcentajeNoCotiza() {
		return porcentajeNoCotiza;
	}
	
	/**
	 * Espacio para el método Setter de la propiedad porcentajeNoCotiza. 
	 * @param porcentajeNoCotiza
	 */
	public void setPorcentajeNoCotiza(Double porcentajeNoCotiza) {
		Double oldPorcentajeNoCotiza = this.porcentajeNoCotiza;
		this.porcentajeNoCotiza = porcentajeNoCotiza;
		
		this.firePropertyChange(C_PORCENTAJE_NO_COTIZA, oldPorcentajeNoCotiza, this.porcentajeNoCotiza);
	}
	
	/**
	 * Espacio para el método Getter de la propiedad porcentajeCotiza. 
	 * @return porcentajeCotiza
	 */
	public Double getPorcentajeCotiza() {
		return porcentajeCotiza;
	}
	
	/**
	 * Espacio para el método Setter de la propiedad porcentajeCotiza. 
	 * @param porcentajeCotiza
	 */
	public void setPorcentajeCotiza(Double porcentajeCotiza) {
		Double oldPorcentajeCotiza = this.porcentajeCotiza;
		this.porcentajeCotiza = porcentajeCotiza;
		
		this.firePropertyChange(C_PORCENTAJE_COTIZA, oldPorcentajeCotiza, this.porcentajeCotiza);
	}
	
	/**
	 * Espacio para el método Getter de la propiedad declaracionMensual. 
	 * @return declaracionMensual
	 */
	public boolean isDeclaracionMensual() {
		return declaracionMensual;
	}
	
	/**
	 * Espacio para el método Setter de la propiedad declaracionMensual. 
	 * @param declaracionMensual
	 */
	public void setDeclaracionMensual(boolean declaracionMensual) {
		boolean oldDeclaracionMensual = this.declaracionMensual;
		this.declaracionMensual = declaracionMensual;
		
		this.firePropertyChange(C_DECLARACION_MENSUAL, oldDeclaracionMensual, this.declaracionMensual);
	}
	
	/**
	 * Transient, so it is left out of serialized state. The anonymous class reads the outer fields
	 * when validarInformacion runs, so it always checks the values current at that moment.
	 */
	private final transient SoporteValidacionInformacion soporteValidacion = new SoporteValidacionInformacion() {
		
		@Override
		protected ResultadoValidacion validarInformacion() {
			ResultadoValidacion resultado = new ResultadoValidacion();
			
			if (StringUtil.isNullOrEmpty(anio)) {
				return resultado.fallarValidacion("Debe especificar el año de declaración.");
			}
			
			if (declaracionMensual
					&& StringUtil.isNullOrEmpty(mes)) {
				return resultado.fallarValidacion("Debe especificar el mes de declaración.");
			}
			
			// From 2024 on, annual and anticipated declarations require tipoDeclaracion.
			// Integer.valueOf throws NumberFormatException when anio is not a plain integer. anio
			// is non-empty here only because the first check returned otherwise.
			if((PERIODICIDAD_ANUAL.equals(periodicidad) && Integer.valueOf(anio) > 2023) || 
				(PERIODICIDAD_ANTICIPADA.equals(periodicidad) && Integer.valueOf(anio) > 2023)) {
				if (StringUtil.isNullOrEmpty(tipoDeclaracion)) {
					return resultado.fallarValidacion("Es necesario indicar el tipo de declaración.");
				}
			}

			// && binds tighter than ||, so this reads as anio > 2024, or anio 2024 with mes > 9.
			// For example, 2024/10 and 2025/01 require tipoDeclaracion, but 2024/09 does not. mes
			// is parsed only for anio 2024. It is non-empty then if declaracionMensual was set by
			// setPeriodicidad, because the mes check above returned otherwise.
			if (PERIODICIDAD_MENSUAL.equals(periodicidad) && (Integer.valueOf(anio) > 2024 || Integer.valueOf(anio) > 2023 && Integer.valueOf(mes) > 9)) {
				if (StringUtil.isNullOrEmpty(tipoDeclaracion)) {
					return resultado.fallarValidacion("Es necesario indicar el tipo de declaración.");
				}
			}
			
			if (StringUtil.isNullOrEmpty(tipoSociedad)) {
				return resultado.fallarValidacion("Es necesario indicar el tipo de sociedad.");
			}
			
			// The decimals test runs before the range test, so a value failing both shows the
			// decimals message. Both bounds, 0 and 100, are inclusive.
			if (porcentajeNoCotiza == null) {
				return resultado.fallarValidacion("No ha ingresado el porcentaje accionario que no cotiza en bolsa de la sociedad.");
			} else {
				if (StringModeloUtils.obtenerNumeroDeDecimales(porcentajeNoCotiza).intValue() > 6) {
					return resultado.fallarValidacion("El valor registrado como porcentaje accionario que no cotiza en bolsa de valores debe tener máximo 6 decimales.");
				} else if (porcentajeNoCotiza < 0
						|| porcentajeNoCotiza > 100) {
					return resultado.fallarValidacion("El valor registrado como porcentaje accionario que no cotiza en bolsa de valores no es correcto.");
				}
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
	
	/**
	 * Espacio para el método Getter de la propiedad periodicidad. 
	 * @return periodicidad
	 */
	public String getPeriodicidad() {
		return periodicidad;
	}
	
	/**
	 * Espacio para el método Setter de la propiedad periodicidad. 
	 * @param periodicidad
	 */
	public void setPeriodicidad(String periodicidad) {	
		// This is called before periodicidad is assigned. Listeners therefore get the
		// declaracionMensual event first and still read the old periodicidad during it.
		this.setInfoDeclaracionMensual(periodicidad);
		String oldPeriodicidad = this.periodicidad;
		this.periodicidad = periodicidad;
	
		this.firePropertyChange(C_PERIODICIDAD, oldPeriodicidad, this.periodicidad);
	}

	/**
	 * Keeps declaracionMensual in step with periodicidad. Anual and Anticipada clear it, and every
	 * other value, null included, sets it. setDeclaracionMensual stays public, so the flag can
	 * still be changed on its own afterwards.
	 */
	private void setInfoDeclaracionMensual(String periodicidad) {
		
		if(PERIODICIDAD_ANUAL.equals(periodicidad) || PERIODICIDAD_ANTICIPADA.equals(periodicidad)) {
			this.setDeclaracionMensual(false);
		} else {
			this.setDeclaracionMensual(true);
		}
	}
	
}
