/*
 * Models one related subject of an informant as an editable, validated and observable object. It
 * owns lists of Participacion and Beneficiario entries and three detail objects for contact,
 * location and identification data. Data usually enters through importar, which reads an XML
 * element plus a map holding the year and month, fills the fields through their setters and then
 * derives the person type. It leaves through exportar, exportarPadre and exportarAdicionales,
 * which write fixed child elements and use "NA" or "0.0" for blank values. validarObjeto checks
 * fields in a fixed order and stops at the first failure, while editing works on a copy from
 * crearCopiaEdicion written back by actualizarInformacion.
 */
package ec.gob.sri.dimm.aps.modelo.obj;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidable;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.ValidacionIdentificacion;
import ec.gob.sri.dimm.aps.modelo.obj.asistente.valores.MnemonicosCatalogos;
import ec.gob.sri.dimm.aps.modelo.util.StringModeloUtils;
import ec.gob.sri.dimm.aps.modelo.util.UtilValidacion;
import ec.gob.sri.dimm.data.impl.DataCatalogos;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Importable is served by importar, Exportable by the three exportar methods, and
 * InformacionEditable by crearCopiaEdicion and actualizarInformacion; validarObjeto supplies the
 * object-specific rules as a protected method.
 */
public class SujetoRelacionado extends ObjetoModeloSucesorValidable<Participacion> implements Exportable, Importable, 
InformacionEditable<SujetoRelacionado>{

    private static final long serialVersionUID = -2838874019204216137L;

    /**
     * Property names passed to firePropertyChange; each one names the field or list whose setter
     * or add/remove method fires it, so listeners can tell which value changed.
     */
    public static final String C_DENOMINACION = "denominacion";
    public static final String C_TIPO_IDENTIFICACION = "tipoIdentificacion";
    public static final String C_IDENTIFICACION = "identificacion";
    public static final String C_TIPO_SOCIEDAD = "tipoSociedadExtranjera";
    public static final String C_SOCIEDAD_EXT_PUBLICA = "sociedadExtranjeraPublica";
    public static final String CC_PARTICIPACIONES = "participaciones";
    public static final String C_FIGURA_JURIDICA = "figuraJuridica";
    public static final String C_PORCENTAJE_NO_COTIZA_ACC = "porcentajeNoCotiza";
    public static final String C_PORCENTAJE_COTIZA_ACC = "porcentajeCotiza";
    public static final String C_PARTE_RELACIONADA = "parteRelacionada";
    public static final String C_TIPO_PERSONA = "tipoPersona";
    
    public static final String C_TIPO_REGIMEN_FISCAL="tipoRegimenFiscal";
    public static final String C_NEGOCIA_BOLSA="negociaBolsa";
    public static final String C_MENOR_10_PORCIENTO = "menorDiezPorciento";
    
    /**
     * Event names for the subject type, the four name parts, the combined name text, the free-text
     * legal figure and the beneficiary list.
     */
    public static final String C_TIPO_SUJETO = "tipoSujeto";
    public static final String C_PRIMER_NOMBRE = "primerNombre";
    public static final String C_SEGUNDO_NOMBRE = "segundoNombre";
    public static final String C_PRIMER_APELLIDO = "primerApellido";
    public static final String C_SEGUNDO_APELLIDO = "segundoApellido";
    public static final String C_NOMBRES_RAZON_SOCIAL = "nombresRazonSocial";
    public static final String C_FIGURA_JURIDICA_OTRO = "figuraJuridicaOtro";
    public static final String CC_BENEFICIARIOS_FINALES = "beneficiarios";
    
    /**
     * Texts stored in tipoPersona by asignarTipoPersonaTipoIdentificacion; for identification type
     * E the person type comes from descripcionTipoSociedad instead of these.
     */
    private static final String NATURAL = "PERSONA NATURAL";
    private static final String SOC_PRIVADA = "SOCIEDAD PRIVADA";
    private static final String SOC_PUBLICA = "SOCIEDAD PUBLICA";
    /**
     * Unlike the other event names this one is private, so outside code cannot refer to it when
     * listening.
     */
    private static final String C_ES_BENEFICIARIO_FINAL = "esBeneficiarioFinal";

    

    private String denominacion;
    private String tipoIdentificacion;
    /**
     * The descripcion fields hold display texts; their setters fire no change event and
     * validarObjeto never reads them.
     */
    private String descripcionTipoIdentificacion;
    private String identificacion;
    private String tipoSociedadExtranjera;
    private String descripcionTipoSociedad;
    private String descripcionTipoDeclaracion;
    private String tipoRegimenFiscal;
    private String descripcionTipoRegimen;
    /**
     * When false and tipoSociedadExtranjera is "02", validarObjeto applies the porcentajeNoCotiza
     * checks.
     */
    private boolean sociedadExtranjeraPublica;
    private String figuraJuridica;
    /**
     * Percentages are kept as text; only validarObjeto parses porcentajeNoCotiza, and
     * exportarAdicionales writes both as stored or "0.0" when blank.
     */
    private String porcentajeNoCotiza;
    private String porcentajeCotiza;
    private boolean parteRelacionada;
    /**
     * Derived value, filled by asignarTipoPersonaTipoIdentificacion rather than read from the
     * import data.
     */
    private String tipoPersona;
    /**
     * periodo and mes come from the import map and select which rules validation and export apply;
     * exportarAdicionales parses periodo as an integer, so it must be numeric by then.
     */
    private String periodo;
    private boolean menorDiezPorciento;
    private String mes;

    /**
     * The constructor creates datosContacto and datosUbicacion, but datosIdentificacion stays null
     * until importar or setDatosIdentificacion supplies one.
     */
    private DatosContacto datosContacto;
    private DatosUbicacion datosUbicacion;
    private DatosIdentificacion datosIdentificacion;

    /**
     * importar fills tipoSujeto and nombresRazonSocial but none of the four name parts; those only
     * move through the setters and crearCopiaEdicion.
     */
    private String tipoSujeto;
    private String primerNombre;
    private String segundoNombre;
    private String primerApellido;
    private String segundoApellido;
    private String nombresRazonSocial;
    private String figuraJuridicaOtro;
    /**
     * Kept as the raw text read from the import data, with no conversion to a boolean.
     */
    private String esBeneficiarioFinal;

    /**
     * Both lists start empty and their getters hand out these live instances, not copies.
     */
    private List<Participacion> participaciones = new ArrayList<>();
    private List<Beneficiario> beneficiariosFinales = new ArrayList<>();

    /**
     * Each detail object gets this subject as its owner; datosUbicacion receives
     * tipoIdentificacion and tipoRegimenFiscal as they stand at construction, which is null
     * because no setter has run yet.
     */
    public SujetoRelacionado() {
        super();
        this.datosContacto = new DatosContacto();
        this.datosContacto.setPropietario(this);
        this.datosUbicacion = new DatosUbicacion(this.tipoIdentificacion, this.tipoRegimenFiscal);
        this.datosUbicacion.setPropietario(this);
    }

    /**
     * Runs the checks in a fixed order and returns at the first failure: identification type,
     * number, name, name format, fiscal regime, then the rules for type E, then the related-party
     * warning and last the identification number check.
     */
    protected ResultadoValidacion validarObjeto() {
        ResultadoValidacion resultado = new ResultadoValidacion();

        if (StringUtil.isNullOrEmpty(this.tipoIdentificacion)) {
            return resultado.fallarValidacion("Debe seleccionar el tipo de identificación.");
        }

        if (StringUtil.isNullOrEmpty(this.identificacion)) {
            return resultado.fallarValidacion("Debe escribir el número de identificación del trabajador.");
        }
        
        if (StringUtil.isNullOrEmpty(this.denominacion)) {
            return resultado.fallarValidacion("Debe ingresar la Razón Social del Sujeto");

        }
        
        // denominacion has already been trimmed and uppercased by its setter, so the pattern sees
        // the normalized text.
        if(!Pattern.matches(Constantes.REGEX_RAZON_SOCIAL, this.denominacion)){
            return resultado.fallarValidacion("La denominación del sujeto debe tener únicamente letras y debe tener una longitud de entre 5 y 500 caracteres");
        }
        
        // The fiscal regime is required for every identification type, not only for type E.
        if (StringUtil.isNullOrEmpty(this.tipoRegimenFiscal)){
            return resultado.fallarValidacion("Debe seleccionar el Tipo de Régimen Fiscal");
        }

        // The society, legal-figure and percentage rules below apply only to identification type
        // E; other types go straight to the related-party check.
        if ("E".equals(this.tipoIdentificacion)) {

            if (StringUtil.isNullOrEmpty(this.tipoSociedadExtranjera)) {
                return resultado.fallarValidacion("Debe seleccionar el Tipo de Sociedad");
            }
            // Legal-figure rules run only when UtilValidacion.esAnexoDesdePeriodo2024 accepts
            // periodo and mes; for other periods these fields are not checked at all.
            if (UtilValidacion.esAnexoDesdePeriodo2024(periodo, mes)) {
                // Society type "00" is exempt; any other type needs a non-empty figuraJuridica
                // that matches REGEX_FIGURA_JURIDICA.
                if(!"00".equals(this.tipoSociedadExtranjera)){
                    if(StringUtil.isNullOrEmpty(this.figuraJuridica)){
                        return resultado.fallarValidacion("Debe llenar el campo Figura Jurídica para el Tipo de Sociedad Persona Natural");
                    }
                    if(!Pattern.matches(Constantes.REGEX_FIGURA_JURIDICA, this.figuraJuridica)){
                        return resultado.fallarValidacion("El valor ingresado para la figura jurídica no es correcto. Verifique que no contenga caracteres especiales, tildes ni la letra ñ");
                    }
                }
                // figuraJuridica is dereferenced without a null check; for type "00" the first
                // operand stops evaluation, and for any other type the checks above already
                // required it non-empty. Example: type "01", figura "89901" and a blank otro fail
                // here.
                if (!"00".equals(this.tipoSociedadExtranjera) && (StringUtil.isNullOrEmpty(this.figuraJuridicaOtro)) && this.figuraJuridica.equals("89901")){
                    return resultado.fallarValidacion("Debe llenar el campo Figura Jurídica Otro.");
                }
            }
            // Only society type "02" that is not flagged public needs the not-listed percentage;
            // type "02" with sociedadExtranjeraPublica true skips all four checks.
            if ("02".equals(this.tipoSociedadExtranjera) && !this.sociedadExtranjeraPublica) {

                if (StringUtil.isNullOrEmpty(this.porcentajeNoCotiza)) {
                    return resultado.fallarValidacion("No ha ingresado el porcentaje accionario que no cotiza en bolsa de la sociedad.");
                }
                
                // The pattern check comes first so the parseDouble calls below only see text the
                // pattern accepted.
                if(!Pattern.matches(Constantes.REGEX_PORCENTAJE_PARTICIPACION, this.porcentajeNoCotiza)){
                    return resultado.fallarValidacion("El porcentaje accionario tiene un valor incorrecto.");
                }

                // Decimals are counted by StringModeloUtils.obtenerNumeroDeDecimales on the parsed
                // double; a count above six fails.
                if (StringModeloUtils.obtenerNumeroDeDecimales(Double.parseDouble(this.porcentajeNoCotiza)) > 6) {
                    return resultado.fallarValidacion("El valor registrado como porcentaje accionario que no cotiza en bolsa de valores "
                            + "debe tener máximo 6 decimales.");
                }

                // Both bounds are inclusive: "0" and "100" pass, while "100.5" fails.
                if (Double.parseDouble(this.porcentajeNoCotiza) < 0d || Double.parseDouble(this.porcentajeNoCotiza) > 100d) {
                    return resultado.fallarValidacion("El valor registrado como porcentaje accionario no puede ser menor a cero ni mayor a 100.");
                }
            }
        }
        
        // A subject not marked as related party gets a passing result with a warning right here,
        // so the identification-number check below runs only for related subjects.
        if (!this.isParteRelacionada()) {
            return resultado.pasarValidacionAdvertencia(new StringBuilder()
                    .append("Por favor verifique que el sujeto '").append(this.denominacion)
                    .append("' no es parte relacionada del Informante.")
                    .toString());
        }
        // validarTodaIdentificacion receives the current result and returns the one to continue
        // with; any non-successful state is returned unchanged.
        resultado = ValidacionIdentificacion.validarTodaIdentificacion(this.tipoIdentificacion, this.identificacion, resultado, 5, 20);
        if (!resultado.esEstadoExitoso()) {
            return resultado;
        }

        return resultado.pasarValidacion();
    }

    /**
     * @return the porcentajeNoCotiza
     */
    public String getPorcentajeNoCotiza() {
        return porcentajeNoCotiza;
    }

    /**
     * @param porcentajeNoCotiza the porcentajeNoCotiza to set
     */
    public void setPorcentajeNoCotiza(String porcentajeNoCotiza) {
        // The old value is captured before assignment so the event carries both values; the text
        // is stored as given, without trimming.
        String oldPorcentajeNoCotiza = this.porcentajeNoCotiza;
        this.porcentajeNoCotiza = porcentajeNoCotiza;
        firePropertyChange(C_PORCENTAJE_NO_COTIZA_ACC, oldPorcentajeNoCotiza, this.porcentajeNoCotiza);
    }

    public String getPorcentajeCotiza() {
        return porcentajeCotiza;
    }

    public void setPorcentajeCotiza(String porcentajeCotiza) {
        String oldPorcentajeCotiza = this.porcentajeCotiza;
        this.porcentajeCotiza = porcentajeCotiza;
        firePropertyChange(C_PORCENTAJE_COTIZA_ACC, oldPorcentajeCotiza, this.porcentajeCotiza);
    }

    /**
     * @return the denominacion
     */
    public String getDenominacion() {
        return denominacion;
    }

    /**
     * @param denominacion the denominacion to set
     */
    public void setDenominacion(String denominacion) {
        String oldValue = this.denominacion;
        // Null or empty input is stored unchanged; anything else is trimmed and uppercased, e.g. "
        // acme sa " becomes "ACME SA", so validation and export see the normalized form.
        this.denominacion = StringUtil.isNullOrEmpty(denominacion) ? denominacion : denominacion.trim().toUpperCase();
        firePropertyChange(C_DENOMINACION, oldValue, this.denominacion);
    }

    /**
     * @return the tipoRegimenFiscal
     */
    public String getTipoRegimenFiscal() {
        return tipoRegimenFiscal;
    }

    /**
     * @param tipoRegimenFiscal the tipoRegimenFiscal to set
     */
    public void setTipoRegimenFiscal(String tipoRegimenFiscal) {
        String oldValue = this.tipoRegimenFiscal;
        // Same normalization as denominacion: blank stays as is, other codes are trimmed and
        // uppercased.
        this.tipoRegimenFiscal = StringUtil.isNullOrEmpty(tipoRegimenFiscal) ? tipoRegimenFiscal : tipoRegimenFiscal.trim().toUpperCase();
        firePropertyChange(C_TIPO_REGIMEN_FISCAL, oldValue, this.tipoRegimenFiscal);
    }

    /**
     * @return the tipoIdentificacion
     */
    public String getTipoIdentificacion() {
        return tipoIdentificacion;
    }

    /**
     * @param tipoIdentificacion the tipoIdentificacion to set
     */
    public void setTipoIdentificacion(String tipoIdentificacion) {
        String oldValue = this.tipoIdentificacion;
        // Stored exactly as given; the comparisons with "C", "P" and "E" elsewhere are
        // case-sensitive and do not trim.
        this.tipoIdentificacion = tipoIdentificacion;
        firePropertyChange(C_TIPO_IDENTIFICACION, oldValue, this.tipoIdentificacion);
    }

    /**
     * @return the identificacion
     */
    public String getIdentificacion() {
        return identificacion;
    }

    /**
     * @param identificacion the identificacion to set
     */
    public void setIdentificacion(String identificacion) {
        String oldValue = this.identificacion;
        // Uppercased but not trimmed, unlike denominacion, so surrounding spaces stay in the
        // number.
        this.identificacion = StringUtil.isNullOrEmpty(identificacion) ? identificacion : identificacion.toUpperCase();
        firePropertyChange(C_IDENTIFICACION, oldValue, this.identificacion);
    }

    /**
     * @return the tipoSociedadExtranjera
     */
    public String getTipoSociedadExtranjera() {
        return tipoSociedadExtranjera;
    }

    /**
     * @param tipoSociedadExtranjera the tipoSociedadExtranjera to set
     */
    public void setTipoSociedadExtranjera(String tipoSociedadExtranjera) {
        String oldValue = this.tipoSociedadExtranjera;
        // Stored raw; validarObjeto and exportarAdicionales compare it with "00", "02" and "NA"
        // exactly.
        this.tipoSociedadExtranjera = tipoSociedadExtranjera;
        firePropertyChange(C_TIPO_SOCIEDAD, oldValue, this.tipoSociedadExtranjera);
    }

    /**
     * @return the sociedadExtranjeraPublica
     */
    public boolean isSociedadExtranjeraPublica() {
        return sociedadExtranjeraPublica;
    }

    /**
     * @param sociedadExtranjeraPublica the sociedadExtranjeraPublica to set
     */
    public void setSociedadExtranjeraPublica(boolean sociedadExtranjeraPublica) {
        boolean oldValue = this.sociedadExtranjeraPublica;
        this.sociedadExtranjeraPublica = sociedadExtranjeraPublica;
        firePropertyChange(C_SOCIEDAD_EXT_PUBLICA, oldValue, this.sociedadExtranjeraPublica);
    }
    
    /**
     * @return the menorDiezPorciento
     */
    public boolean isMenorDiezPorciento() {
        return menorDiezPorciento;
    }

    /**
     * @param menorDiezPorciento the menorDiezPorciento to set
     */
    public void setMenorDiezPorciento(boolean menorDiezPorciento) {
        boolean oldValue = this.menorDiezPorciento;
        this.menorDiezPorciento = menorDiezPorciento;
        firePropertyChange(C_MENOR_10_PORCIENTO, oldValue, this.menorDiezPorciento);
    }

    /**
     * @return the tipoSujeto
     */
    public String getTipoSujeto() {
        return tipoSujeto;
    }

    /**
     * @param tipoSujeto the tipoSujeto to set
     */
    public void setTipoSujeto(String tipoSujeto) {
        String oldValue = this.tipoSujeto;
        this.tipoSujeto = tipoSujeto;
        firePropertyChange(C_TIPO_SUJETO, oldValue, this.tipoSujeto);
    }

    /**
     * @return the primerNombre
     */
    public String getPrimerNombre() {
        return primerNombre;
    }

    /**
     * @param primerNombre the primerNombre to set
     */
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

    /**
     * @param segundoNombre the segundoNombre to set
     */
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

    /**
     * @param primerApellido the primerApellido to set
     */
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

    /**
     * @param segundoApellido the segundoApellido to set
     */
    public void setSegundoApellido(String segundoApellido) {
        String oldValue = this.segundoApellido;
        this.segundoApellido = segundoApellido;
        firePropertyChange(C_SEGUNDO_APELLIDO, oldValue, this.segundoApellido);
    }

    /**
     * @return the nombresRazonSocial
     */
    public String getNombresRazonSocial() {
        return nombresRazonSocial;
    }

    /**
     * @param nombresRazonSocial the nombresRazonSocial to set
     */
    public void setNombresRazonSocial(String nombresRazonSocial) {
        String oldValue = this.nombresRazonSocial;
        this.nombresRazonSocial = nombresRazonSocial;
        firePropertyChange(C_NOMBRES_RAZON_SOCIAL, oldValue, this.nombresRazonSocial);
    }

    /**
     * @param participacion Participacion
     */
    public void agregarParticipacion(Participacion participacion) {
        // The owner is set before the entry is added; the event passes null as the old value and
        // the live list as the new one.
        participacion.setPropietario(this);
        this.participaciones.add(participacion);
        firePropertyChange(CC_PARTICIPACIONES, null, this.participaciones);
    }
    
    /**
     * @return true si el beneficiario fue eliminado
     */
    public boolean eliminarBeneficiarioFinal(Beneficiario beneficiarioFinal) {
        // Removal uses the equality of Beneficiario through List.remove, and the event fires only
        // when something was actually removed.
        boolean eliminado = this.beneficiariosFinales.remove(beneficiarioFinal);
        if (eliminado) {
            firePropertyChange(CC_BENEFICIARIOS_FINALES, null, this.beneficiariosFinales);
        }
        return eliminado;
    }
    
    /**
     * @param beneficiarioFinal Beneficiario
     */
    public void agregarBeneficiarioFinal(Beneficiario beneficiarioFinal) {
        // The stored list keeps every added entry, including repeats; the event instead carries a
        // new list built through a HashSet, so it holds no equal entries and its order need not
        // match insertion order.
        beneficiarioFinal.setPropietario(this);
        this.beneficiariosFinales.add(beneficiarioFinal);
        
        HashSet<Beneficiario> sinDuplicados = new HashSet<>(this.beneficiariosFinales);
        List<Beneficiario> listaSinDuplicados = new ArrayList<>(sinDuplicados);
        
        firePropertyChange(CC_BENEFICIARIOS_FINALES, null, listaSinDuplicados);
    }
    
    /**
     * @return true si la participacion fue eliminada
     */
    public boolean eliminarParticipacion(Participacion participacion) {
        // Same rule as for beneficiaries: equality-based removal and an event only on success.
        boolean eliminado = this.participaciones.remove(participacion);
        if (eliminado) {
            firePropertyChange(CC_PARTICIPACIONES, null, this.participaciones);
        }
        return eliminado;
    }

    public String getDescripcionTipoIdentificacion() {
        return descripcionTipoIdentificacion;
    }

    public void setDescripcionTipoIdentificacion(String descripcionTipoIdentificacion) {
        // Display text only; no event fires and no other field follows it.
        this.descripcionTipoIdentificacion = descripcionTipoIdentificacion;
    }

    public String getDescripcionTipoSociedad() {
        return descripcionTipoSociedad;
    }

    public void setDescripcionTipoSociedad(String descripcionTipoSociedad) {
        this.descripcionTipoSociedad = descripcionTipoSociedad;
    }

    public String getDescripcionTipoDeclaracion() {
        return descripcionTipoDeclaracion;
    }

    public void setDescripcionTipoDeclaracion(String descripcionTipoDeclaracion) {
        this.descripcionTipoDeclaracion = descripcionTipoDeclaracion;
    }


    public String getDescripcionTipoRegimen() {
        return descripcionTipoRegimen;
    }

    public void setDescripcionTipoRegimen(String descripcionTipoRegimen) {
        this.descripcionTipoRegimen = descripcionTipoRegimen;
    }

    /**
     * @return the figuraJuridica
     */
    public String getFiguraJuridica() {
        return figuraJuridica;
    }

    /**
     * @param figuraJuridica the figuraJuridica to set
     */
    public void setFiguraJuridica(String figuraJuridica) {
        String oldValue = this.figuraJuridica;
        // Trimmed and uppercased, e.g. "89901 " is stored as "89901", so the exact equals check in
        // validarObjeto matches it.
        this.figuraJuridica = StringUtil.isNullOrEmpty(figuraJuridica) ? figuraJuridica : figuraJuridica.trim().toUpperCase();
        firePropertyChange(C_FIGURA_JURIDICA, oldValue, this.figuraJuridica);
    }
    
    /**
     * @return the figuraJuridicaOtro
     */
    public String getFiguraJuridicaOtro() {
        return figuraJuridicaOtro;
    }

    /**
     * @param figuraJuridicaOtro the figuraJuridicaOtro to set
     */
    public void setFiguraJuridicaOtro(String figuraJuridicaOtro) {
        String oldValue = this.figuraJuridicaOtro;
        // Stored as given, without the trim and uppercase applied to figuraJuridica.
        this.figuraJuridicaOtro = figuraJuridicaOtro;
        firePropertyChange(C_FIGURA_JURIDICA_OTRO, oldValue, this.figuraJuridicaOtro);
    }
    
    /**
     * @return the esBeneficiarioFinal
     */
    public String getEsBeneficiarioFinal() {
        return esBeneficiarioFinal;
    }

    /**
     * @param esBeneficiarioFinal the esBeneficiarioFinal to set
     */
    public void setEsBeneficiarioFinal(String esBeneficiarioFinal) {
        String oldValue = this.esBeneficiarioFinal;
        this.esBeneficiarioFinal = esBeneficiarioFinal;
        firePropertyChange(C_ES_BENEFICIARIO_FINAL, oldValue, this.esBeneficiarioFinal);
    }

    public boolean isParteRelacionada() {
        return parteRelacionada;
    }
    
    public String getIsParteRelacionada() {
        // Text form of parteRelacionada, using the same "SI"/"NO" words that importar and
        // exportarAdicionales use for booleans.
        return parteRelacionada?"SI":"NO";
    }

    public void setParteRelacionada(boolean parteRelacionada) {
        boolean oldValue = this.parteRelacionada;
        this.parteRelacionada = parteRelacionada;
        firePropertyChange(C_PARTE_RELACIONADA, oldValue, this.parteRelacionada);
    }

    public String getTipoPersona() {
        return tipoPersona;
    }

    public void setTipoPersona(String tipoPersona) {
        String oldValue = this.tipoPersona;
        this.tipoPersona = tipoPersona;
        firePropertyChange(C_TIPO_PERSONA, oldValue, this.tipoPersona);
    }

    public List<Participacion> getParticipaciones() {
        // Live list; changes made through it bypass the owner assignment and the change events of
        // agregarParticipacion.
        return this.participaciones;
    }

    protected void setParticipaciones(List<Participacion> participaciones) {
        // Replaces the list without setting owners on its entries or firing an event.
        this.participaciones = participaciones;
    }

    public List<Beneficiario> getBeneficiariosFinales() {
        return this.beneficiariosFinales;
    }

    public void setBeneficiariosFinales(List<Beneficiario> beneficiariosFinales) {
        // Same as setParticipaciones: no owner assignment and no event.
        this.beneficiariosFinales = beneficiariosFinales;
    }
    
    public DatosContacto getDatosContacto() {
        return this.datosContacto;
    }

    public void setDatosContacto(DatosContacto datosContacto) {
        // The owner is set on the incoming object before it is stored; a null argument throws
        // before the field changes.
        datosContacto.setPropietario(this);
        this.datosContacto = datosContacto;
    }

    public DatosUbicacion getDatosUbicacion() {
        return this.datosUbicacion;
    }

    public void setDatosUbicacion(DatosUbicacion datosUbicacion) {
        datosUbicacion.setPropietario(this);
        this.datosUbicacion = datosUbicacion;
    }

    public DatosIdentificacion getDatosIdentificacion() {
        return this.datosIdentificacion;
    }

    public void setDatosIdentificacion(DatosIdentificacion datosIdentificacion) {
        datosIdentificacion.setPropietario(this);
        // This setter is the only way besides importar to give the subject identification details,
        // which crearCopiaEdicion, actualizarInformacion and exportarAdicionales all dereference.
        this.datosIdentificacion = datosIdentificacion;
    }

    public String getPeriodo() {
        return periodo;
    }

    public void setPeriodo(String periodo) {
        // No event fires for periodo or mes, although validation and export depend on them.
        this.periodo = periodo;
    }

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }
    
    /**
     * Fills this subject from an accionista element; mapaData must hold "Anio" and "Mes". Each tag
     * is read as the first match among all descendants in document order, and apart from
     * tipoSujeto a missing tag leaves item(0) null so the following getTextContent throws. Returns
     * this.
     */
    public Object importar(Element accionista, Map<String, Element> mapaData) {
        DataCatalogos dataCatalogos = new DataCatalogos();
        NodeList listaValor;
        Element eValor;
        DatosIdentificacion datosIdentificacion = new DatosIdentificacion();
        
        this.setDatosIdentificacion(datosIdentificacion);
        // The period fields are filled before any other value so the subject already carries the
        // year and month that validation and export later consult.
        this.setPeriodo(mapaData.get("Anio").getTextContent());
        this.setMes(mapaData.get("Mes").getTextContent());
        
        listaValor = accionista.getElementsByTagName("tipoIdentificacion");
        eValor = (Element) listaValor.item(0);
        this.setTipoIdentificacion(eValor.getTextContent());
        
        listaValor = accionista.getElementsByTagName("tipoSujeto");
        eValor = (Element) listaValor.item(0);
        // tipoSujeto is the one optional tag read here: when absent the field becomes an empty
        // string instead of failing.
        this.setTipoSujeto(eValor != null ? eValor.getTextContent() : "");
        
        // The description is looked up with the code just stored, so this line has to follow
        // setTipoIdentificacion.
        this.setDescripcionTipoIdentificacion(Constantes.IDENTIFICACIONES.get(this.getTipoIdentificacion()));
        
        listaValor = accionista.getElementsByTagName("numeroIdentificacion");
        eValor = (Element) listaValor.item(0);
        this.setIdentificacion(eValor.getTextContent());
        
        // DATOS IDENTIFICACIÓN
        this.datosIdentificacion.importar(accionista, mapaData);
        
        // When the tag holds "NA", denominacion and nombresRazonSocial are built as first surname,
        // a space, then first name from datosIdentificacion, e.g. "X" and "Y" give "X Y"; this is
        // why datosIdentificacion.importar must run before this point.
        listaValor = accionista.getElementsByTagName("nombresRazonSocial");
        eValor = (Element) listaValor.item(0);
        if (eValor.getTextContent().equals("NA")) {
           this.setDenominacion(this.getDatosIdentificacion().getPrimerApellido().concat(" ").concat(this.getDatosIdentificacion().getPrimerNombre()));
           this.setNombresRazonSocial(getDatosIdentificacion().getPrimerApellido().concat(" ").concat(this.getDatosIdentificacion().getPrimerNombre()));
        }else{
            this.setDenominacion(eValor.getTextContent());
            this.setNombresRazonSocial(eValor.getTextContent());
        }
        
        listaValor = accionista.getElementsByTagName("tipoSociedadExt");
        eValor = (Element) listaValor.item(0);
        this.setTipoSociedadExtranjera(eValor.getTextContent());
        // The catalog lookup reads the field just set, so it must follow
        // setTipoSociedadExtranjera; asignarTipoPersonaTipoIdentificacion later uses this
        // description for type E, so it must run after this line.
        this.setDescripcionTipoSociedad(dataCatalogos.obtenerValoresCatalogos(MnemonicosCatalogos.TIPO_SOCIEDAD_EXTRANJERA.getMnemonico()).get(tipoSociedadExtranjera));
        
        listaValor = accionista.getElementsByTagName("figuraJuridicaExt");
        eValor = (Element) listaValor.item(0);
        this.setFiguraJuridica(eValor.getTextContent());
        
        listaValor = accionista.getElementsByTagName("figuraJuridicaOtroExt");
        eValor = (Element) listaValor.item(0);
        this.setFiguraJuridicaOtro(eValor.getTextContent());
        
        listaValor = accionista.getElementsByTagName("esSociedadPublicaExt");
        eValor = (Element) listaValor.item(0);
        // "SI" in any letter case gives true; every other text gives false.
        this.setSociedadExtranjeraPublica(eValor.getTextContent().equalsIgnoreCase("SI"));
        
        listaValor = accionista.getElementsByTagName("Menor10porc");
        eValor = (Element) listaValor.item(0);
        this.setMenorDiezPorciento(eValor.getTextContent().equalsIgnoreCase("SI"));
        
        listaValor = accionista.getElementsByTagName("porcentajeAccionarioNoBolsaExt");
        eValor = (Element) listaValor.item(0);
        // Both percentages are copied as raw text; only validation checks their format and range.
        this.setPorcentajeNoCotiza(eValor.getTextContent());
        
        listaValor = accionista.getElementsByTagName("porcentajeAccionarioBolsaExt");
        eValor = (Element) listaValor.item(0);
        this.setPorcentajeCotiza(eValor.getTextContent());
        
        listaValor = accionista.getElementsByTagName("esBeneficiarioFinal");
        eValor = (Element) listaValor.item(0);
        this.setEsBeneficiarioFinal(eValor.getTextContent());
        
        listaValor = accionista.getElementsByTagName("tipoRegimenFiscal");
        eValor = (Element) listaValor.item(0);        
        // The regime code goes through its setter, so it is trimmed and uppercased like when
        // edited by hand.
        this.setTipoRegimenFiscal(eValor.getTextContent());
        
        //Asigna el Tipo Persona
        this.asignarTipoPersonaTipoIdentificacion();
        
        //Datos Participación
        listaValor = accionista.getElementsByTagName("infoParticipacionAccionaria");
        // This element must exist, because parteRelacionadaInformante is searched only inside it
        // further down.
        Element infoParticipacion = (Element) listaValor.item(0);
        
        listaValor = accionista.getElementsByTagName("ubicacionResidenciaFiscal");
        Element  ubicacion = (Element) listaValor.item(0);
        // The location detail reads its own element and receives a null map rather than mapaData.
        this.datosUbicacion.importar(ubicacion, null);
      
        listaValor = infoParticipacion.getElementsByTagName("parteRelacionadaInformante");
        eValor = (Element) listaValor.item(0);
        // The text is uppercased before the compare, so "si" and "Si" also mark the subject as
        // related.
        this.setParteRelacionada("SI".equals(eValor.getTextContent().toUpperCase()));
        
        return this;
    }

    /**
     * Appends tipoSujeto and then tipoIdentificacion to the given element and returns that same
     * element; tipoSujeto is written as "NA" unless esAnexoDesdePeriodo2024 accepts periodo and
     * mes.
     */
    public Element exportar(Document documento, Element elemento) {

        Element tipoSujeto = documento.createElement("tipoSujeto");
        
        if(UtilValidacion.esAnexoDesdePeriodo2024(this.getPeriodo(), this.getMes())){
            tipoSujeto.setTextContent(this.getTipoSujeto());
        }else {
            tipoSujeto.setTextContent("NA");
        }
        elemento.appendChild(tipoSujeto);
        
      
        Element tipoIdentificacion = documento.createElement("tipoIdentificacion");
        tipoIdentificacion.setTextContent(this.getTipoIdentificacion());
        elemento.appendChild(tipoIdentificacion);

        return elemento;
    }
    
    public Element exportarPadre(Document documento, Element elemento) {
       
        // Only an empty identificacionInformantePadre element is appended; no text is set on it.
        Element idPadre = documento.createElement("identificacionInformantePadre");
        elemento.appendChild(idPadre);
        return elemento;
        
    }

    /**
     * Appends the remaining child elements in a fixed order; blank texts become "NA" and blank
     * percentages "0.0". datosIdentificacion must be set, since it writes its own elements between
     * numeroIdentificacion and nombresRazonSocial.
     */
    public Element exportarAdicionales(Document documento, Element elemento) {

        Element numeroIdentificacion = documento.createElement("numeroIdentificacion");
        numeroIdentificacion.setTextContent(StringUtil.isNullOrEmpty(this.getIdentificacion()) ? "NA" : this.getIdentificacion());
        elemento.appendChild(numeroIdentificacion);

        this.getDatosIdentificacion().exportar(documento, elemento);

        Element nombresRazonSocial = documento.createElement("nombresRazonSocial");
        // && binds tighter than ||: "NA" is written when the first name or first surname is
        // present and not "NA"; otherwise the razón social is used, e.g. names "NA" and blank with
        // razón social "XYZ" export "XYZ".
        if (!StringUtil.isNullOrEmpty(this.getDatosIdentificacion().getPrimerNombre()) && !this.getDatosIdentificacion().getPrimerNombre().equals("NA")
                || !StringUtil.isNullOrEmpty(this.getDatosIdentificacion().getPrimerApellido()) && !this.getDatosIdentificacion().getPrimerApellido().equals("NA")) {
            nombresRazonSocial.setTextContent("NA");
        } else {
            nombresRazonSocial.setTextContent(StringUtil.isNullOrEmpty(this.getDatosIdentificacion().getRazonSocial()) ? "NA" : this.getDatosIdentificacion().getRazonSocial());
        }
        elemento.appendChild(nombresRazonSocial);

        Element tipoRegimenFiscal = documento.createElement("tipoRegimenFiscal");
        tipoRegimenFiscal.setTextContent(StringUtil.isNullOrEmpty(this.getTipoRegimenFiscal()) ? "NA" : this.getTipoRegimenFiscal());
        elemento.appendChild(tipoRegimenFiscal);
        
        
        Element tipoSociedadExt = documento.createElement("tipoSociedadExt");
        tipoSociedadExt.setTextContent(StringUtil.isNullOrEmpty(this.getTipoSociedadExtranjera()) ? "NA" : this.getTipoSociedadExtranjera());
        elemento.appendChild(tipoSociedadExt);
        
        Element figuraJuridicaExt = documento.createElement("figuraJuridicaExt");
        figuraJuridicaExt.setTextContent(StringUtil.isNullOrEmpty(this.getFiguraJuridica()) ? "NA" : this.getFiguraJuridica());
        elemento.appendChild(figuraJuridicaExt);
        
        Element figuraJuridicaOtroExt = documento.createElement("figuraJuridicaOtroExt");
        figuraJuridicaOtroExt.setTextContent(StringUtil.isNullOrEmpty(this.getFiguraJuridicaOtro()) ? "NA" : this.getFiguraJuridicaOtro());
        elemento.appendChild(figuraJuridicaOtroExt);
        
        Element esSociedadPublicaExt = documento.createElement("esSociedadPublicaExt");
        esSociedadPublicaExt.setTextContent(this.isSociedadExtranjeraPublica() ? "SI" : "NO");
        elemento.appendChild(esSociedadPublicaExt);

        Element menor10porc = documento.createElement("Menor10porc");
        // periodo must parse as an integer or Integer.valueOf throws; at or above this threshold a
        // society type other than null, "00" or "NA" writes SI/NO from menorDiezPorciento, and
        // every other case writes "NA".
        if(Integer.valueOf(this.getPeriodo())>=2022){
            if(this.getTipoSociedadExtranjera() != null && !this.getTipoSociedadExtranjera().equalsIgnoreCase("00") && !this.getTipoSociedadExtranjera().equalsIgnoreCase("NA")){
                menor10porc.setTextContent(this.isMenorDiezPorciento() ? "SI" : "NO");
            }else{
                menor10porc.setTextContent("NA");
            }
        }else{
            menor10porc.setTextContent("NA");
        }        
        elemento.appendChild(menor10porc);
        
        Element porcentajeAccionarioNoBolsaExt = documento.createElement("porcentajeAccionarioNoBolsaExt");
        // Percentages are written exactly as stored; only blank values fall back to "0.0".
        porcentajeAccionarioNoBolsaExt.setTextContent(StringUtil.isNullOrEmpty(this.porcentajeNoCotiza) ? "0.0" : this.porcentajeNoCotiza);
        elemento.appendChild(porcentajeAccionarioNoBolsaExt);
        
        Element porcentajeAccionarioBolsaExt = documento.createElement("porcentajeAccionarioBolsaExt");
        porcentajeAccionarioBolsaExt.setTextContent(StringUtil.isNullOrEmpty(this.porcentajeCotiza) ? "0.0" : this.porcentajeCotiza);
        elemento.appendChild(porcentajeAccionarioBolsaExt);
        
        return elemento;
    }
    
    
    @Override
    public SujetoRelacionado crearCopiaEdicion() {
        // Scalars pass through the setters, so normalized fields are trimmed and uppercased again,
        // which leaves already normalized text unchanged; the owner reference is shared, not
        // copied. The participation and beneficiary lists are not carried over, so the copy starts
        // with empty ones.
        SujetoRelacionado copiaEdicion = new SujetoRelacionado();
        copiaEdicion.setDenominacion(this.denominacion);
        copiaEdicion.setTipoIdentificacion(this.tipoIdentificacion);
        copiaEdicion.setDescripcionTipoIdentificacion(this.descripcionTipoIdentificacion);
        copiaEdicion.setIdentificacion(this.identificacion);
        copiaEdicion.setTipoSociedadExtranjera(this.tipoSociedadExtranjera);
        copiaEdicion.setDescripcionTipoSociedad(this.descripcionTipoSociedad);
        copiaEdicion.setSociedadExtranjeraPublica(this.sociedadExtranjeraPublica);
        copiaEdicion.setMenorDiezPorciento(this.menorDiezPorciento);
        copiaEdicion.setFiguraJuridica(this.figuraJuridica);
        copiaEdicion.setFiguraJuridicaOtro(this.figuraJuridicaOtro);
        copiaEdicion.setPorcentajeNoCotiza(this.porcentajeNoCotiza);
        copiaEdicion.setPorcentajeCotiza(this.porcentajeCotiza);
        copiaEdicion.setParteRelacionada(this.parteRelacionada);
        copiaEdicion.setTipoPersona(this.tipoPersona);
        copiaEdicion.setPropietario(this.propietario);
        copiaEdicion.setTipoRegimenFiscal(this.tipoRegimenFiscal);
        copiaEdicion.setDescripcionTipoRegimen(this.descripcionTipoRegimen);
        // periodo and mes are copied so validating the copy applies the same period rules as the
        // original.
        copiaEdicion.setPeriodo(periodo);
        copiaEdicion.setMes(mes);
        
        copiaEdicion.setPrimerNombre(this.primerNombre);
        copiaEdicion.setSegundoNombre(this.segundoNombre);
        copiaEdicion.setPrimerApellido(this.primerApellido);
        copiaEdicion.setSegundoApellido(this.segundoApellido);
        
        copiaEdicion.setTipoSujeto(this.tipoSujeto);
        copiaEdicion.setNombresRazonSocial(this.nombresRazonSocial);
        
        copiaEdicion.setEsBeneficiarioFinal(this.esBeneficiarioFinal);

        // Each detail copy is re-pointed at the copy, so edits to it report to the copy rather
        // than to this subject; datosIdentificacion must be non-null here because the constructor
        // never creates one.
        copiaEdicion.datosContacto = datosContacto.crearCopiaEdicion();
        copiaEdicion.datosContacto.setPropietario(copiaEdicion);

        copiaEdicion.datosUbicacion = datosUbicacion.crearCopiaEdicion();
        copiaEdicion.datosUbicacion.setPropietario(copiaEdicion);
        
        copiaEdicion.datosIdentificacion = datosIdentificacion.crearCopiaEdicion();
        copiaEdicion.datosIdentificacion.setPropietario(copiaEdicion);


        return copiaEdicion;
    }

    @Override
    public void actualizarInformacion(SujetoRelacionado copiaEdicion) {
        this.setDenominacion(copiaEdicion.getDenominacion());
        this.setTipoIdentificacion(copiaEdicion.getDatosIdentificacion().getTipoIdentificacion());
        this.setDescripcionTipoIdentificacion(copiaEdicion.getDatosIdentificacion().getDescripcionTipoIdentificacion());
        this.setIdentificacion(copiaEdicion.getDatosIdentificacion().getIdentificacion());
        this.setTipoSociedadExtranjera(copiaEdicion.getTipoSociedadExtranjera());
        this.setDescripcionTipoSociedad(copiaEdicion.getDescripcionTipoSociedad());
        this.setSociedadExtranjeraPublica(copiaEdicion.isSociedadExtranjeraPublica());
        this.setMenorDiezPorciento(copiaEdicion.isMenorDiezPorciento());
        this.setFiguraJuridica(copiaEdicion.getFiguraJuridica());
        this.setFiguraJuridicaOtro(copiaEdicion.getFiguraJuridicaOtro());
        this.setPorcentajeNoCotiza(copiaEdicion.getPorcentajeNoCotiza());
        this.setPorcentajeCotiza(copiaEdicion.getPorcentajeCotiza());
        this.setParteRelacionada(copiaEdicion.isParteRelacionada());
        this.setTipoPersona(copiaEdicion.getTipoPersona());
        this.setTipoRegimenFiscal(copiaEdicion.getTipoRegimenFiscal());
        this.setDescripcionTipoRegimen(copiaEdicion.getDescripcionTipoRegimen());
        this.setPeriodo(copiaEdicion.getPeriodo());
        this.setMes(copiaEdicion.getMes());
        this.setEsBeneficiarioFinal(copiaEdicion.getEsBeneficiarioFinal());
        this.setTipoSujeto(copiaEdicion.getDatosIdentificacion().getTipoSujeto());
    }
    
    /**
     * Derives tipoPersona from tipoIdentificacion: "C" or "P" give NATURAL, "E" takes
     * descripcionTipoSociedad, so that description must be set first, and any other type reads the
     * third character of identificacion.
     */
    public void asignarTipoPersonaTipoIdentificacion(){
        
        if("C".equals(this.tipoIdentificacion) || "P".equals(this.tipoIdentificacion)){
            this.setTipoPersona(NATURAL);
        }else if("E".equals(this.tipoIdentificacion)){
            this.setTipoPersona(this.descripcionTipoSociedad);
        }else{
            // El tercer digito de la identificacion indica el tipo de persona
            String tercerDigito = this.identificacion.substring(2, 3);
            // identificacion needs at least three characters with a digit in third place, or
            // substring or parseInt throws. Example: "0290000000001" gives 9 and SOCIEDAD PRIVADA,
            // "0260000000001" gives 6 and SOCIEDAD PUBLICA, and any other digit gives PERSONA
            // NATURAL.
            int digito = Integer.parseInt(tercerDigito);
            switch(digito){
                case 9:
                    this.setTipoPersona(SOC_PRIVADA);
                    break;
                case 6:
                    this.setTipoPersona(SOC_PUBLICA);
                    break;
                default:
                    this.setTipoPersona(NATURAL);
            }
            
        }
        
    }

}
