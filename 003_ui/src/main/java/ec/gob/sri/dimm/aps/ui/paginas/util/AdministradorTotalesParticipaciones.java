package ec.gob.sri.dimm.aps.ui.paginas.util;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.modelo.ObjetoModelo;
import ec.gob.sri.dimm.aps.modelo.obj.Participacion;
import ec.gob.sri.dimm.aps.ui.Constantes;

import java.math.BigDecimal;
import java.security.InvalidParameterException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

/**
 * Administra los totales de porcentajes de participacion segun la operacion
 * ejecutada sobre una participacion.
 * 
 *
 */
public class AdministradorTotalesParticipaciones extends ObjetoModelo {
	private static final long serialVersionUID = 7604618652260776944L;
	/**
	 * Always uses '.' as the separator, whatever the locale, with exactly two decimals: 12.5 gives
	 * "12.50" and 100 gives "100.00".
	 */
	private static final NumberFormat formato;
	static {
		DecimalFormatSymbols simbolosDecimales = new DecimalFormatSymbols();
		simbolosDecimales.setDecimalSeparator('.');
		formato = new DecimalFormat("0.00", simbolosDecimales);
	}
	
	/**
	 * Each event name matches the getter of the same property, e.g. sumaParticipaciones and
	 * getSumaParticipaciones.
	 */
	public static final String C_SUMA_PARTICIPACIONES = "sumaParticipaciones";
	public static final String C_SUMA_CONSTITUYENTES = "sumaConstituyentes";
	public static final String C_SUMA_BENEFICIARIOS = "sumaBeneficiarios";
	public static final String C_SUMA_SOCIOS_FUNDADORES = "sumaSociosFundadores";
	
	/*
	 * Porcentajes de participacion como acumulado segun el tipo de participacion y el tipo de sociedad padre
	 */
	private BigDecimal sumaParticipaciones;
	private BigDecimal sumaConstituyentes;
	private BigDecimal sumaBeneficiarios;
	private BigDecimal sumaSociosFundadores;
	
	/**
	 * Inicializar sumas
	 */
	public AdministradorTotalesParticipaciones() {
		this.sumaParticipaciones = BigDecimal.ZERO;
		this.sumaConstituyentes = BigDecimal.ZERO;
		this.sumaBeneficiarios = BigDecimal.ZERO;
		this.sumaSociosFundadores = BigDecimal.ZERO;
	}

	/**
	 * Suma de participaciones formateada para ser mostrada por la UI
	 * @return
	 */
	public String getSumaParticipaciones() {
		// This text is only for display, e.g. "100.00 %". Use getSumaParticipacionesRaw for
		// arithmetic.
		return formato.format(this.sumaParticipaciones) + " %";
	}

	public BigDecimal getSumaParticipacionesRaw() {
		return sumaParticipaciones;
	}

	/**
	 * Suma de constituyentes formateada para ser mostrada por la UI
	 * @return
	 */
	public String getSumaConstituyentes() {
		return formato.format(this.sumaConstituyentes) + " %";
	}

	public BigDecimal getSumaConstituyentesRaw() {
		return sumaConstituyentes;
	}

	/**
	 * Suma de beneficiarios formateada para ser mostrada por la UI
	 * @return
	 */
	public String getSumaBeneficiarios() {
		return formato.format(this.sumaBeneficiarios) + " %";
	}

	public BigDecimal getSumaBeneficiariosRaw() {
		return sumaBeneficiarios;
	}
	
	/**
	 * Suma de socios fundadores formateada para ser mostrada por la UI
	 * @return
	 */
	public String getSumaSociosFundadores() {
		return formato.format(this.sumaSociosFundadores) + " %";
	}

	public BigDecimal getSumaSociosFundadoresRaw() {
		return sumaSociosFundadores;
	}

	/**
	 * Sumar la participacion donde los valores de porcentaje se reciben en tipo de datos String
	 * @param porcentajeParticipacion
	 */
	private void sumarParticipacion(String porcentajeParticipacion) {
		BigDecimal oldValue = this.sumaParticipaciones;
		// A null value throws NullPointerException, and empty or non-numeric text throws
		// NumberFormatException. In both cases the sum stays unchanged and no event is fired. The
		// same holds for every sumar and restar method.
		this.sumaParticipaciones = this.sumaParticipaciones.add(new BigDecimal(porcentajeParticipacion));
		firePropertyChange(C_SUMA_PARTICIPACIONES, oldValue, this.sumaParticipaciones);
	}

	/**
	 * Restar la participacion donde los valores de porcentaje se reciben en tipo de datos String
	 * @param porcentajeParticipacion
	 */
	private void restarParticipacion(String porcentajeParticipacion) {
		BigDecimal oldValue = this.sumaParticipaciones;
		// There is no lower bound: subtracting more than was added leaves a negative total.
		this.sumaParticipaciones = this.sumaParticipaciones.subtract(new BigDecimal(porcentajeParticipacion));
		firePropertyChange(C_SUMA_PARTICIPACIONES, oldValue, this.sumaParticipaciones);
	}

	/**
	 * Restablecer totalizacion de acuerdo al tipo de participacion
	 */
	public void restablecerSumaParticipaciones() {
		// Fires an event so the displayed total goes back to "0.00 %".
		BigDecimal oldValue = this.sumaParticipaciones;
		this.sumaParticipaciones = BigDecimal.ZERO;
		firePropertyChange(C_SUMA_PARTICIPACIONES, oldValue, this.sumaParticipaciones);
	}

	/**
	 * Sumar la participacion donde los valores de porcentaje se reciben en tipo de datos String
	 * @param porcentajeParticipacion
	 */
	private void sumarBeneficiario(String porcentajeParticipacion) {
		BigDecimal oldValue = this.sumaBeneficiarios;
		this.sumaBeneficiarios = this.sumaBeneficiarios.add(new BigDecimal(porcentajeParticipacion));
		firePropertyChange(C_SUMA_BENEFICIARIOS, oldValue, this.sumaBeneficiarios);
	}

	/**
	 * Restar la participacion donde los valores de porcentaje se reciben en tipo de datos String
	 * @param porcentajeParticipacion
	 */
	private void restarBeneficiario(String porcentajeParticipacion) {
		BigDecimal oldValue = this.sumaBeneficiarios;
		this.sumaBeneficiarios = this.sumaBeneficiarios.subtract(new BigDecimal(porcentajeParticipacion));
		firePropertyChange(C_SUMA_BENEFICIARIOS, oldValue, this.sumaBeneficiarios);
	}

	/**
	 * Restablecer totalizacion de acuerdo al tipo de participacion
	 */
	public void restablecerSumaBeneficiarios() {
		BigDecimal oldValue = this.sumaBeneficiarios;
		this.sumaBeneficiarios = BigDecimal.ZERO;
		firePropertyChange(C_SUMA_BENEFICIARIOS, oldValue, this.sumaBeneficiarios);
	}
	
	/**
	 * Sumar la participacion donde los valores de porcentaje se reciben en tipo de datos String
	 * @param porcentajeParticipacion
	 */
	private void sumarConstituyente(String porcentajeParticipacion) {
		BigDecimal oldValue = this.sumaConstituyentes;
		this.sumaConstituyentes = this.sumaConstituyentes.add(new BigDecimal(porcentajeParticipacion));
		firePropertyChange(C_SUMA_CONSTITUYENTES, oldValue, this.sumaConstituyentes);
	}

	/**
	 * Restar la participacion donde los valores de porcentaje se reciben en tipo de datos String
	 * @param porcentajeParticipacion
	 */
	private void restarConstituyente(String porcentajeParticipacion) {
		BigDecimal oldValue = this.sumaConstituyentes;
		this.sumaConstituyentes = this.sumaConstituyentes.subtract(new BigDecimal(porcentajeParticipacion));
		firePropertyChange(C_SUMA_CONSTITUYENTES, oldValue, this.sumaConstituyentes);
	}

	/**
	 * Restablecer totalizacion de acuerdo al tipo de participacion
	 */
	public void restablecerSumaConstituyentes() {
		BigDecimal oldValue = this.sumaConstituyentes;
		this.sumaConstituyentes = BigDecimal.ZERO;
		firePropertyChange(C_SUMA_CONSTITUYENTES, oldValue, this.sumaConstituyentes);
	}

	/**
	 * Sumar la participacion donde los valores de porcentaje se reciben en tipo de datos String
	 * @param porcentajeParticipacion
	 */
	private void sumarSocioFundador(String porcentajeParticipacion) {
		BigDecimal oldValue = this.sumaSociosFundadores;
		this.sumaSociosFundadores = this.sumaSociosFundadores.add(new BigDecimal(porcentajeParticipacion));
		firePropertyChange(C_SUMA_SOCIOS_FUNDADORES, oldValue, this.sumaSociosFundadores);
	}

	/**
	 * Restar la participacion donde los valores de porcentaje se reciben en tipo de datos String
	 * @param porcentajeParticipacion
	 */
	private void restarSocioFundador(String porcentajeParticipacion) {
		BigDecimal oldValue = this.sumaSociosFundadores;
		this.sumaSociosFundadores = this.sumaSociosFundadores.subtract(new BigDecimal(porcentajeParticipacion));
		firePropertyChange(C_SUMA_SOCIOS_FUNDADORES, oldValue, this.sumaSociosFundadores);
	}

	/**
	 * Restablecer totalizacion de acuerdo al tipo de participacion
	 */
	public void restablecerSumaSociosFundadores() {
		BigDecimal oldValue = this.sumaSociosFundadores;
		this.sumaSociosFundadores = BigDecimal.ZERO;
		firePropertyChange(C_SUMA_SOCIOS_FUNDADORES, oldValue, this.sumaSociosFundadores);
	}
	
	/**
	 * Ajustar sumas segun el tipo de operacion que se ha ejecutado
	 * @param participacion
	 * @param tipoSociedadPadre
	 * @param operacion es la operacion que se ha ejecutado
	 * @param porcentajeParticipacionAnterior es dato nulo si se ha agregado una nueva participacion
	 * @throws InvalidParameterException
	 */
	public void procesarParticipacion(Participacion participacion, String tipoSociedadPadre, OperacionParticipacion operacion, String porcentajeParticipacionAnterior) throws InvalidParameterException {
		
		//Segun operacion determinar si se resta y/o si se suma el porcentaje de participacion
		if (operacion == OperacionParticipacion.ACTUALIZAR && StringUtil.isNullOrEmpty(porcentajeParticipacionAnterior)) {
			// Null or empty are both rejected here, before any total changes.
			throw new InvalidParameterException("Para una operacion de actualizacion, el parametro 'porcentajeParticipacionAnterior' no debe ser null.");
		}
		// ACTUALIZAR subtracts the previous percentage and adds the current one. A total of 60
		// with a previous "20" and a current "35" becomes 60 - 20 + 35 = 75. Both amounts go to
		// the total chosen by the current relation and parent type. If those changed since the
		// value was added, the old amount is taken from a different total.
		boolean sumar = operacion == OperacionParticipacion.AGREGAR || operacion == OperacionParticipacion.ACTUALIZAR;
		boolean restar = operacion == OperacionParticipacion.ELIMINAR || operacion == OperacionParticipacion.ACTUALIZAR;
		// For ELIMINAR the amount subtracted is the participation's current percentage, and the
		// argument is ignored. For AGREGAR the argument is never read.
		if (operacion == OperacionParticipacion.ELIMINAR) {
			porcentajeParticipacionAnterior = participacion.getPorcentajeParticipacion();
		}
		
		// The parent type and relation must be the same when adding and removing, or the amount
		// leaves a different total than it entered.
		if (Constantes.TS_FIDEICOMISOS.equals(tipoSociedadPadre) || Constantes.TS_FIDEICOMISOS_SIMILARES.equals(tipoSociedadPadre)) {
			//tipoDeRelacion=06 suma constituyentes, tipoDeRelacion=07 suma beneficiarios, cualquier otro suma participaciones
			String tipoRelacion = participacion.getTipoDeRelacion();
			if (Constantes.TR_CONSTITUYENTES.equals(tipoRelacion)) {
				if (restar) {
					restarConstituyente(porcentajeParticipacionAnterior);
				}
				if (sumar) {
					sumarConstituyente(participacion.getPorcentajeParticipacion());
				}
			}
			else {
				if (Constantes.TR_BENEFICIARIOS.equals(tipoRelacion)) {
					if (restar) {
						restarBeneficiario(porcentajeParticipacionAnterior);
					}
					if (sumar) {
						sumarBeneficiario(participacion.getPorcentajeParticipacion());
					}
				}
				else {
					if (restar) {
						restarParticipacion(porcentajeParticipacionAnterior);
					}
					if (sumar) {
						sumarParticipacion(participacion.getPorcentajeParticipacion());
					}
				}
			}
		}
		else {
			// For these three types, only the listed relations change a total. Any other relation
			// leaves all four totals untouched.
			if (Constantes.TS_SIN_FIN_LUCRO.equals(tipoSociedadPadre) || Constantes.TS_S_ECONOMICO_POPULAR_SOLIDARIO.equals(tipoSociedadPadre) || Constantes.TS_S_FINANCIERO_POPULAR_SOLIDARIO.equals(tipoSociedadPadre)) {
				//tipoDeRelacion=03 o 10 suma participaciones, tipoDeRelacion=08 suma socios fundadores, cualquier otro no se suma
				String tipoRelacion = participacion.getTipoDeRelacion();
				if (Constantes.TR_PARTICIPES.equals(tipoRelacion) || Constantes.TR_TITULARES_DERECHO.equals(tipoRelacion)) {
					if (restar) {
						restarParticipacion(porcentajeParticipacionAnterior);
					}
					if (sumar) {
						sumarParticipacion(participacion.getPorcentajeParticipacion());
					}
				}
				else {
					if (Constantes.TR_SOCIO_FUNDADOR.equals(tipoRelacion)) { //socio fundador
						if (restar) {
							restarSocioFundador(porcentajeParticipacionAnterior);
						}
						if (sumar) {
							sumarSocioFundador(participacion.getPorcentajeParticipacion());
						}
					}
				}
			}
			else { //para los demas tipos de sociedad se suma en participaciones independientemente del tipo de relacion
				if (restar) {
					restarParticipacion(porcentajeParticipacionAnterior);
				}
				if (sumar) {
					sumarParticipacion(participacion.getPorcentajeParticipacion());
				}
			}
		}
	}
	
}
