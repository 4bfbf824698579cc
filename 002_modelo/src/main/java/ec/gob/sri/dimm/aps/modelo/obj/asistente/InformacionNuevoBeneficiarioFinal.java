/*
 * Holds the data entered for a new final beneficiary as string properties: identification, names,
 * birth date, and ownership and control codes. Each string setter fires a property-change event
 * with the old and new value under the matching C_ constant name. The location object is created
 * in the constructor, while participation and the existing related subject are plain references
 * set without events. Validation goes through an anonymous SoporteValidacionInformacion whose
 * validarInformacion checks the fields in a fixed order and returns at the first failure. validar
 * and setListenerValidacion both delegate to that support object.
 */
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
import ec.gob.sri.dimm.aps.modelo.obj.UbicacionBeneficiarioFinal;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * Extends ObjetoModelo for the firePropertyChange support and implements InformacionValidable
 * through the soporteValidacion field declared further down.
 */
public class InformacionNuevoBeneficiarioFinal extends ObjetoModelo implements InformacionValidable {

    private static final long serialVersionUID = 2470894666693996457L;

    /**
     * Each C_ constant holds exactly the name of the field it reports, and is passed as the
     * property name in the matching setter's firePropertyChange call.
     */
    public static final String C_TIPO_IDENTIFICACION = "tipoIdentificacion";

    public static final String C_NUMERO_IDENTIFICACION = "numeroIdentificacion";

    public static final String C_PRIMER_NOMBRE = "primerNombre";

    public static final String C_SEGUNDO_NOMBRE = "segundoNombre";

    public static final String C_PRIMER_APELLIDO = "primerApellido";

    public static final String C_SEGUNDO_APELLIDO = "segundoApellido";

    public static final String C_FECHA_NACIMIENTO = "fechaNacimiento";

    public static final String C_POR_PROPIEDAD = "porPropiedad";

    public static final String C_PORCENTAJE_PROPIEDAD = "porcentajePropiedad";

    public static final String C_POR_OTROS_MOTIVOS = "porOtrosMotivos";

    public static final String C_POR_OTROS_RELACIONADOS = "porOtrosRelacionados";

    public static final String C_POR_ADMINISTRACION = "porAdministracion";

    /**
     * Every value is kept as text, including the birth date and the percentage;
     * porcentajePropiedad is only parsed into a number inside the validation.
     */
    private String tipoIdentificacion;

    private String numeroIdentificacion;

    private String primerNombre;

    private String segundoNombre;

    private String primerApellido;

    private String segundoApellido;

    private String fechaNacimiento;

    /**
     * porPropiedad, porOtrosMotivos and porAdministracion hold codes that validation compares
     * against the literals "02", "08" and "09".
     */
    private String porPropiedad;

    private String porcentajePropiedad;

    private String porOtrosMotivos;

    private String porOtrosRelacionados;

    private String porAdministracion;

    private UbicacionBeneficiarioFinal ubicacionBeneficiarioFinal;

    private Participacion participacion;

    private SujetoRelacionado sujetoExistente;

    public InformacionNuevoBeneficiarioFinal() {
        // Created eagerly so getUbicacionBeneficiarioFinal returns an object on a fresh instance,
        // unless setUbicacionBeneficiarioFinal later replaces it with null.
        ubicacionBeneficiarioFinal = new UbicacionBeneficiarioFinal();
    }
    /**
     * @return the numeroIdentificacion
     */
    public String getNumeroIdentificacion() {
        return numeroIdentificacion;
    }

    public void setNumeroIdentificacion(String numeroIdentificacion) {
        // The old value is read before the assignment so the event can carry both the previous and
        // the new identification; the same pattern repeats in every string setter below.
        String oldNumeroIdentificacion = this.numeroIdentificacion;
        this.numeroIdentificacion = numeroIdentificacion;
        firePropertyChange(C_NUMERO_IDENTIFICACION, oldNumeroIdentificacion, this.numeroIdentificacion);
    }

    /**
     * @return the tipoIdentificacion
     */
    public String getTipoIdentificacion() {
        return tipoIdentificacion;
    }

    public void setTipoIdentificacion(String tipoIdentificacion) {
        String oldTipoIdentificacion = this.tipoIdentificacion;
        this.tipoIdentificacion = tipoIdentificacion;
        firePropertyChange(C_TIPO_IDENTIFICACION, oldTipoIdentificacion, this.tipoIdentificacion);
    }

    /**
     * @return the primerNombre
     */
    public String getPrimerNombre() {
        return primerNombre;
    }

    public void setPrimerNombre(String primerNombre) {
        String oldValue = this.primerNombre;
        this.primerNombre = primerNombre;
        firePropertyChange(C_PRIMER_NOMBRE, oldValue, this.primerNombre);
    }

    /**
     * @return the segundoNombre
     */
    public String getSegundoNombre() {
        return segundoNombre;
    }

    public void setSegundoNombre(String segundoNombre) {
        String oldValue = this.segundoNombre;
        this.segundoNombre = segundoNombre;
        firePropertyChange(C_SEGUNDO_NOMBRE, oldValue, this.segundoNombre);
    }

    /**
     * @return the primerApellido
     */
    public String getPrimerApellido() {
        return primerApellido;
    }

    public void setPrimerApellido(String primerApellido) {
        String oldValue = this.primerApellido;
        this.primerApellido = primerApellido;
        firePropertyChange(C_PRIMER_APELLIDO, oldValue, this.primerApellido);
    }

    /**
     * @return the segundoApellido
     */
    public String getSegundoApellido() {
        return segundoApellido;
    }

    public void setSegundoApellido(String segundoApellido) {
        String oldValue = this.segundoApellido;
        this.segundoApellido = segundoApellido;
        firePropertyChange(C_SEGUNDO_APELLIDO, oldValue, this.segundoApellido);
    }

    /**
     * @return the fechaNacimiento
     */
    public String getFechaNacimiento() {
        return fechaNacimiento;
    }

    public void setFechaNacimiento(String fechaNacimiento) {
        String oldValue = this.fechaNacimiento;
        this.fechaNacimiento = fechaNacimiento;
        firePropertyChange(C_FECHA_NACIMIENTO, oldValue, this.fechaNacimiento);
    }

    /**
     * @return the porPropiedad
     */
    public String getPorPropiedad() {
        return porPropiedad;
    }

    public void setPorPropiedad(String porPropiedad) {
        String oldValue = this.porPropiedad;
        this.porPropiedad = porPropiedad;
        firePropertyChange(C_POR_PROPIEDAD, oldValue, this.porPropiedad);
    }

    /**
     * @return the porcentajePropiedad
     */
    public String getPorcentajePropiedad() {
        return porcentajePropiedad;
    }

    public void setPorcentajePropiedad(String porcentajePropiedad) {
        String oldValue = this.porcentajePropiedad;
        this.porcentajePropiedad = porcentajePropiedad;
        firePropertyChange(C_PORCENTAJE_PROPIEDAD, oldValue, this.porcentajePropiedad);
    }

    /**
     * @return the porOtrosMotivos
     */
    public String getPorOtrosMotivos() {
        return porOtrosMotivos;
    }

    public void setPorOtrosMotivos(String porOtrosMotivos) {
        String oldValue = this.porOtrosMotivos;
        this.porOtrosMotivos = porOtrosMotivos;
        firePropertyChange(C_POR_OTROS_MOTIVOS, oldValue, this.porOtrosMotivos);
    }

    /**
     * @return the porOtrosRelacionados
     */
    public String getPorOtrosRelacionados() {
        return porOtrosRelacionados;
    }

    public void setPorOtrosRelacionados(String porOtrosRelacionados) {
        String oldValue = this.porOtrosRelacionados;
        this.porOtrosRelacionados = porOtrosRelacionados;
        firePropertyChange(C_POR_OTROS_RELACIONADOS, oldValue, this.porOtrosRelacionados);
    }

    /**
     * @return the porAdministracion
     */
    public String getPorAdministracion() {
        return porAdministracion;
    }

    public void setPorAdministracion(String porAdministracion) {
        String oldValue = this.porAdministracion;
        this.porAdministracion = porAdministracion;
        firePropertyChange(C_POR_ADMINISTRACION, oldValue, this.porAdministracion);
    }

    /**
     * @return the ubicacionBeneficiarioFinal
     */
    public UbicacionBeneficiarioFinal getUbicacionBeneficiarioFinal() {
        return ubicacionBeneficiarioFinal;
    }

    /**
     * Unlike the string setters, this one and the two reference setters below fire no
     * property-change event, so property listeners are not told about the replacement.
     */
    public void setUbicacionBeneficiarioFinal(UbicacionBeneficiarioFinal ubicacionBeneficiarioFinal) {
        this.ubicacionBeneficiarioFinal = ubicacionBeneficiarioFinal;
    }

    /**
     * @return the sujetoExistente
     */
    public SujetoRelacionado getSujetoExistente() {
        return sujetoExistente;
    }

    /**
     * @param sujetoExistente the sujetoExistente to set
     */
    public void setSujetoExistente(SujetoRelacionado sujetoExistente) {
        this.sujetoExistente = sujetoExistente;
    }

    /**
     * @return the participacion
     */
    public Participacion getParticipacion() {
        return participacion;
    }

    /**
     * @param participacion the participacion to set
     */
    public void setParticipacion(Participacion participacion) {
        this.participacion = participacion;
    }

    /**
     * Initialized once per instance; the anonymous subclass reads the outer fields directly, so
     * each run checks the values current at call time, not those present at construction.
     */
    private final SoporteValidacionInformacion soporteValidacion = new SoporteValidacionInformacion() {
        @Override
        protected ResultadoValidacion validarInformacion() {
            ResultadoValidacion resultado = new ResultadoValidacion();
            // Checks run top to bottom and the first failure returns immediately, so only one
            // message is reported; for example, an empty type hides a missing name.
            if (StringUtil.isNullOrEmpty(tipoIdentificacion)) {
                return resultado.fallarValidacion("Es necesario indicar el tipo de identificación del Beneficiario Final.");
            }
            if (StringUtil.isNullOrEmpty(numeroIdentificacion)) {
                return resultado.fallarValidacion("Debe ingresar la identificación de Residencia Fiscal del Beneficiario Final.");
            }
            // Pattern.matches must match the whole string, so one space anywhere fails;
            // numeroIdentificacion is known non-empty here because of the previous check.
            if (!Pattern.matches(Constantes.REGEX_LETRAS_NUMEROS, numeroIdentificacion)) {
                return resultado.fallarValidacion("La identificación de Residencia Fiscal del Beneficiario Final contiene espacios o caracteres no permitidos");
            }
            // longitud permitida de la identificación: de 5 a 20 caracteres
            resultado = ValidacionIdentificacion.validarTodaIdentificacion(tipoIdentificacion, numeroIdentificacion, resultado, 5, 20);
            // validarTodaIdentificacion returns the result object used from here on; any
            // non-success is handed back unchanged with its own message.
            if (!resultado.esEstadoExitoso()) {
                return resultado;
            }
            if (StringUtil.isNullOrEmpty(primerNombre)) {
                return resultado.fallarValidacion("Debe ingresar el primer nombre del Beneficiario Final.");
            }
            // Second name and second surname are mandatory here, same as the first ones; an empty
            // value for either stops validation.
            if (StringUtil.isNullOrEmpty(segundoNombre)) {
                return resultado.fallarValidacion("Debe ingresar el segundo nombre del Beneficiario Final.");

            }
            if (StringUtil.isNullOrEmpty(primerApellido)) {
                return resultado.fallarValidacion("Debe ingresar el primer apellido del Beneficiario Final.");
            }
            if (StringUtil.isNullOrEmpty(segundoApellido)) {
                return resultado.fallarValidacion("Debe ingresar el segundo apellido del Beneficiario Final.");
            }
            if (StringUtil.isNullOrEmpty(fechaNacimiento)) {
                return resultado.fallarValidacion("Debe ingresar la fecha de nacimiento del Beneficiario Final.");
            }
            if (StringUtil.isNullOrEmpty(porPropiedad)) {
                return resultado.fallarValidacion("Debe seleccionar el campo Beneficiario Final por Propiedad.");
            }
            if (StringUtil.isNullOrEmpty(porcentajePropiedad)) {
                return resultado.fallarValidacion("Debe ingresar el Porcentaje de Participación Efectiva de Propiedad.");
            }
            // Must stay ahead of the BigDecimal parse below, because new BigDecimal throws
            // NumberFormatException on text it cannot read instead of producing a validation
            // message.
            if(!Pattern.matches(Constantes.REGEX_PORCENTAJE_PARTICIPACION, porcentajePropiedad)){
                return resultado.fallarValidacion("El valor ingresado como Porcentaje de Participación Efectiva de Propiedad no es correcto.");
            }
            BigDecimal porcentaje = new BigDecimal(porcentajePropiedad);
            // Both bounds are inclusive: only values strictly below zero or strictly above
            // Constantes.CIEN fail. compareTo ignores scale, so "0.00" compares equal to zero and
            // passes, while "-0.5" fails the first comparison.
            if (porcentaje.compareTo(BigDecimal.ZERO) < 0 || porcentaje.compareTo(Constantes.CIEN) > 0) {
                return resultado.fallarValidacion("El Porcentaje de Participación Efectiva de Propiedad no puede ser menor que 0 ni mayor a 100.");

            }
            if (StringUtil.isNullOrEmpty(porOtrosMotivos)) {
                return resultado.fallarValidacion("Debe seleccionar el campo Beneficiario Final por otros motivos de control.");
            }
            // porOtrosRelacionados is required only when the control code is exactly "08"; with
            // any other code it may stay empty.
            if ("08".equals(porOtrosMotivos) && StringUtil.isNullOrEmpty(porOtrosRelacionados)) {
                return resultado.fallarValidacion("Debe ingresar en el campo Otros relacionados al control de la entidad.");
            }

            // porAdministracion is required only when both codes line up: "02" with "09" needs it,
            // while "02" with "08" or "01" with "09" skips this check.
            if("02".equals(porPropiedad) && "09".equals(porOtrosMotivos) && StringUtil.isNullOrEmpty(porAdministracion)){

                return resultado.fallarValidacion("Debe seleccionar el campo Beneficiario Final por Administración.");
            }
            // Reached only after every check above has passed.
            return resultado.pasarValidacion();
        }

    };

    @Override
    public ResultadoValidacion validar() {
        // Delegates to the per-instance support object built above, whose overridden
        // validarInformacion supplies the field checks.
        return soporteValidacion.validar();
    }

    @Override
    public void setListenerValidacion(ListenerValidacionInformacion listenerValidacion) {
        // The listener is handed to the support object, not stored in this class.
        soporteValidacion.setListenerValidacion(listenerValidacion);
    }

}
