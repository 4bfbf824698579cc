/*
 * Holds the identification, name, tax-regime and foreign-company data of one subject, plus a list
 * of Participacion children whose owner is set to this object when they are added. Most setters
 * normalize their value and report the change through firePropertyChange, using the C_ constants
 * as property names. validarObjeto checks the fields in a fixed order and returns at the first
 * failure or warning. importar fills the fields from an XML element and a map of header elements,
 * and exportar and exportarAdicionales write them back as child elements. crearCopiaEdicion and
 * actualizarInformacion form an edit cycle: take a copy, edit the copy, then write its fields back
 * into this object.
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
import ec.gob.sri.dimm.data.impl.DataCatalogos;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Extends a validatable base typed by Participacion and takes on the import, export and edit-copy
 * contracts; the validation rules live in the validarObjeto override below.
 */
public class BeneficiarioFinal extends ObjetoModeloSucesorValidable<Participacion> implements Exportable, Importable,
        InformacionEditable<BeneficiarioFinal> {

    private static final long serialVersionUID = -2838874019204216137L;

    /**
     * Property names passed to firePropertyChange, so listeners can tell which field changed;
     * CC_PARTICIPACIONES marks changes to the whole participation list rather than to a single
     * field.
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
    public static final String C_TIPO_REGIMEN_FISCAL = "tipoRegimenFiscal";
    public static final String C_NEGOCIA_BOLSA = "negociaBolsa";
    public static final String C_MENOR_10_PORCIENTO = "menorDiezPorciento";
    public static final String C_TIPO_SUJETO = "tipoSujeto";
    public static final String C_PRIMER_NOMBRE = "primerNombre";
    public static final String C_SEGUNDO_NOMBRE = "segundoNombre";
    public static final String C_PRIMER_APELLIDO = "primerApellido";
    public static final String C_SEGUNDO_APELLIDO = "segundoApellido";
    public static final String C_NOMBRES_RAZON_SOCIAL = "nombresRazonSocial";
    public static final String C_FIGURA_JURIDICA_OTRO = "figuraJuridicaOtro";

    /**
     * The three tipoPersona texts that asignarTipoPersonaTipoIdentificacion assigns when the type
     * comes from the identification number itself.
     */
    private static final String NATURAL = "PERSONA NATURAL";
    private static final String SOC_PRIVADA = "SOCIEDAD PRIVADA";
    private static final String SOC_PUBLICA = "SOCIEDAD PUBLICA";

    private String denominacion;
    private String tipoIdentificacion;
    /**
     * The descripcion fields hold display text looked up from catalogs during import; validation
     * never reads them.
     */
    private String descripcionTipoIdentificacion;
    private String identificacion;
    private String tipoSociedadExtranjera;
    private String descripcionTipoSociedad;
    private String tipoRegimenFiscal;
    private String descripcionTipoRegimen;
    private boolean sociedadExtranjeraPublica;
    private String figuraJuridica;
    private String porcentajeNoCotiza;
    private String porcentajeCotiza;
    private boolean parteRelacionada;
    private String tipoPersona;
    /**
     * Year text taken from the "Anio" element on import; exportar parses it with Integer.valueOf,
     * so it must hold a whole number by the time of export or a NumberFormatException is thrown.
     */
    private String periodo;
    private boolean menorDiezPorciento;
    /**
     * Created eagerly so that importar can call importar on it without a null check; neither
     * crearCopiaEdicion nor actualizarInformacion copies it.
     */
    private DatosUbicacion datosUbicacion = new DatosUbicacion();
    private String tipoSujeto;
    private String primerNombre;
    private String segundoNombre;
    private String primerApellido;
    private String segundoApellido;
    private String nombresRazonSocial;
    private String figuraJuridicaOtro;

    private String mes;
    /**
     * Starts empty and is filled only through agregarParticipacion or replaced through
     * setParticipaciones.
     */
    private List<Participacion> participaciones = new ArrayList<>();

    /**
     * Each check returns as soon as it fails, so the user sees only the first problem found, in
     * this order: identification type, number, name, name pattern, tax regime, then the
     * foreign-company rules.
     */
    @Override
    protected ResultadoValidacion validarObjeto() {
        // Validar nullos minimos
        ResultadoValidacion resultado = new ResultadoValidacion();

        if (StringUtil.isNullOrEmpty(tipoIdentificacion)) {
            return resultado.fallarValidacion("Debe seleccionar el tipo de identificación.");
        }


        if (StringUtil.isNullOrEmpty(identificacion)) {
            return resultado.fallarValidacion("Debe escribir el número de identificación del trabajador.");
        }

        if (StringUtil.isNullOrEmpty(denominacion)) {
            return resultado.fallarValidacion("Debe ingresar la Razón Social del Sujeto");
        }

        // The pattern check comes after the empty check, so a null denominacion never reaches
        // Pattern.matches, which would throw on null input.
        if (!Pattern.matches(Constantes.REGEX_RAZON_SOCIAL, denominacion)) {
            return resultado.fallarValidacion("La denominación del sujeto debe tener únicamente letras y debe tener una longitud de entre 5 y 500 caracteres");
        }

        if (StringUtil.isNullOrEmpty(tipoRegimenFiscal)) {
            return resultado.fallarValidacion("Debe seleccionar el Tipo de Régimen Fiscal");
        }

        // The foreign-company fields are checked only when the identification type is "E"; for any
        // other type they are not looked at.
        if ("E".equals(tipoIdentificacion)) {
            if (StringUtil.isNullOrEmpty(tipoSociedadExtranjera)) {
                return resultado.fallarValidacion("Debe seleccionar el Tipo de Sociedad");
            }
            // A foreign-company type of "00" is exempt from the figura juridica checks; any other
            // non-empty type requires a value that matches the pattern.
            if (!"00".equals(tipoSociedadExtranjera)) {
                if (StringUtil.isNullOrEmpty(figuraJuridica)) {
                    return resultado.fallarValidacion("Debe llenar el campo Figura Jurídica para el Tipo de Sociedad Persona Natural");
                }
                if (!Pattern.matches(Constantes.REGEX_FIGURA_JURIDICA, figuraJuridica)) {
                    return resultado.fallarValidacion("El valor ingresado para la figura jurídica no es correcto. Verifique que no contenga caracteres especiales, tildes ni la letra ñ");
                }
            }

            // This check sits outside the "00" test, so the code "89901" requires
            // figuraJuridicaOtro whatever the company type is.
            if ("89901".equals(figuraJuridica)) {
                if (StringUtil.isNullOrEmpty(figuraJuridicaOtro)) {
                    return resultado.fallarValidacion("Debe llenar el campo Figura Jurídica Otro.");
                }
            }

            // The percentage checks apply only to type "02" when the company is not marked public.
            // The pattern check runs before Double.parseDouble, so text the pattern rejects never
            // reaches the parse; for example "150" passes to the range check and fails there
            // because it is above 100.
            if ("02".equals(tipoSociedadExtranjera) && !sociedadExtranjeraPublica) {
                if (StringUtil.isNullOrEmpty(porcentajeNoCotiza)) {
                    return resultado.fallarValidacion("No ha ingresado el porcentaje accionario que no cotiza en bolsa de la sociedad.");
                }
                if (!Pattern.matches(Constantes.REGEX_PORCENTAJE_PARTICIPACION, porcentajeNoCotiza)) {
                    return resultado.fallarValidacion("El porcentaje accionario tiene un valor incorrecto.");
                }
                // The decimal count of the parsed value is compared against 6, so a value with
                // seven decimal places is rejected here before the range check runs.
                if (StringModeloUtils.obtenerNumeroDeDecimales(Double.parseDouble(porcentajeNoCotiza)) > 6) {
                    return resultado
                            .fallarValidacion("El valor registrado como porcentaje accionario que no cotiza en bolsa de valores debe tener máximo 6 decimales.");
                }
                if (Double.parseDouble(porcentajeNoCotiza) < 0 || Double.parseDouble(porcentajeNoCotiza) > 100) {
                    return resultado
                            .fallarValidacion("El valor registrado como porcentaje accionario no puede ser menor a cero ni mayor a 100.");
                }
            }
        }

        // When the subject is not marked as a related party, the method returns a passing result
        // that carries a warning. In that case the identification check below never runs; only
        // related parties get their number validated.
        if (!isParteRelacionada()) {
            return resultado.pasarValidacionAdvertencia(
                    new StringBuilder("Por favor verifique que el sujeto '").append(denominacion)
                            .append("' no es parte relacionada del Informante.").toString());
        }


        // The returned result replaces the local one, and any non-successful result is returned
        // unchanged, so the caller sees the identification error text.
        resultado = ValidacionIdentificacion.validarTodaIdentificacion(tipoIdentificacion, identificacion, resultado, 5, 20);
        if (!resultado.esEstadoExitoso()) {
            return resultado;
        }

        return resultado.pasarValidacion();
    }

    // Getter and Setter porcentaje accionario no cotiza
    public String getPorcentajeNoCotiza() {
        return porcentajeNoCotiza;
    }

    /**
     * Stored exactly as given, with no trimming, so validation sees any surrounding spaces.
     */
    public void setPorcentajeNoCotiza(String porcentajeNoCotiza) {
        String oldPorcentajeNoCotiza = this.porcentajeNoCotiza;
        this.porcentajeNoCotiza = porcentajeNoCotiza;
        firePropertyChange(C_PORCENTAJE_NO_COTIZA_ACC, oldPorcentajeNoCotiza, this.porcentajeNoCotiza);
    }

    // Getter and Setter porcentaje accionario cotiza
    public String getPorcentajeCotiza() {
        return porcentajeCotiza;
    }

    public void setPorcentajeCotiza(String porcentajeCotiza) {
        String oldPorcentajeCotiza = this.porcentajeCotiza;
        this.porcentajeCotiza = porcentajeCotiza;
        firePropertyChange(C_PORCENTAJE_COTIZA_ACC, oldPorcentajeCotiza, this.porcentajeCotiza);
    }

    public String getDenominacion() {
        return denominacion;
    }

    /**
     * Blank or null input is stored as is; any other text is trimmed and upper-cased first, so "
     * acme sa " is stored and reported as "ACME SA".
     */
    public void setDenominacion(String denominacion) {
        String oldValue = this.denominacion;
        this.denominacion = StringUtil.isNullOrEmpty(denominacion) ? denominacion : denominacion.trim().toUpperCase();
        firePropertyChange(C_DENOMINACION, oldValue, this.denominacion);

    }

    public String getTipoRegimenFiscal() {
        return tipoRegimenFiscal;
    }

    /**
     * Normalized the same way as denominacion, so a lower-case code typed by the user is stored in
     * upper case.
     */
    public void setTipoRegimenFiscal(String tipoRegimenFiscal) {
        String oldValue = this.tipoRegimenFiscal;
        this.tipoRegimenFiscal =
                StringUtil.isNullOrEmpty(tipoRegimenFiscal) ? tipoRegimenFiscal : tipoRegimenFiscal.trim().toUpperCase();
        firePropertyChange(C_TIPO_REGIMEN_FISCAL, oldValue, this.tipoRegimenFiscal);

    }

    public String getTipoIdentificacion() {
        return tipoIdentificacion;
    }

    public void setTipoIdentificacion(String tipoIdentificacion) {
        String oldValue = this.tipoIdentificacion;
        this.tipoIdentificacion = tipoIdentificacion;
        firePropertyChange(C_TIPO_IDENTIFICACION, oldValue, this.tipoIdentificacion);
    }

    public String getIdentificacion() {
        return identificacion;
    }

    /**
     * Upper-cased but not trimmed, unlike denominacion, so surrounding spaces reach the
     * identification validation.
     */
    public void setIdentificacion(String identificacion) {
        String oldValue = this.identificacion;
        this.identificacion = StringUtil.isNullOrEmpty(identificacion) ? identificacion : identificacion.toUpperCase();
        firePropertyChange(C_IDENTIFICACION, oldValue, this.identificacion);
    }


    public String getTipoSociedadExtranjera() {
        return tipoSociedadExtranjera;
    }

    public void setTipoSociedadExtranjera(String tipoSociedadExtranjera) {
        String oldValue = this.tipoSociedadExtranjera;
        this.tipoSociedadExtranjera = tipoSociedadExtranjera;
        firePropertyChange(C_TIPO_SOCIEDAD, oldValue, this.tipoSociedadExtranjera);
    }

    public boolean isSociedadExtranjeraPublica() {
        return sociedadExtranjeraPublica;
    }

    public void setSociedadExtranjeraPublica(boolean sociedadExtranjeraPublica) {
        boolean oldValue = this.sociedadExtranjeraPublica;
        this.sociedadExtranjeraPublica = sociedadExtranjeraPublica;
        firePropertyChange(C_SOCIEDAD_EXT_PUBLICA, oldValue, this.sociedadExtranjeraPublica);
    }


    public boolean isMenorDiezPorciento() {
        return menorDiezPorciento;
    }

    public void setMenorDiezPorciento(boolean menorDiezPorciento) {
        boolean oldValue = this.menorDiezPorciento;
        this.menorDiezPorciento = menorDiezPorciento;
        firePropertyChange(C_MENOR_10_PORCIENTO, oldValue, this.menorDiezPorciento);
    }

    public String getTipoSujeto() {
        return tipoSujeto;
    }

    /**
     * This setter, the four name-part setters and setNombresRazonSocial assign directly and fire
     * no property change, and none of them is read by validation, import, export or the edit copy.
     */
    public void setTipoSujeto(String tipoSujeto) {
        this.tipoSujeto = tipoSujeto;
    }

    public String getPrimerNombre() {
        return primerNombre;
    }

    public void setPrimerNombre(String primerNombre) {
        this.primerNombre = primerNombre;
    }

    public String getSegundoNombre() {
        return segundoNombre;
    }

    public void setSegundoNombre(String segundoNombre) {
        this.segundoNombre = segundoNombre;
    }

    public String getPrimerApellido() {
        return primerApellido;
    }

    public void setPrimerApellido(String primerApellido) {
        this.primerApellido = primerApellido;
    }

    public String getSegundoApellido() {
        return segundoApellido;
    }

    public void setSegundoApellido(String segundoApellido) {
        this.segundoApellido = segundoApellido;
    }

    public String getNombresRazonSocial() {
        return nombresRazonSocial;
    }

    public void setNombresRazonSocial(String nombresRazonSocial) {
        this.nombresRazonSocial = nombresRazonSocial;
    }

    /**
     * The owner is set before the child is stored. The old value is passed as null because the
     * list is the same instance changed in place, and equal old and new values would not signal a
     * change. No duplicate check is made, so adding the same instance twice stores it twice.
     */
    public void agregarParticipacion(Participacion participacion) {
        participacion.setPropietario(this);
        participaciones.add(participacion);
        firePropertyChange(CC_PARTICIPACIONES, null, participaciones);
    }

    /**
     * Removes the first element equal to the argument; the event fires only if something was
     * removed, and the removed child keeps this object as its owner.
     */
    public boolean eliminarParticipacion(Participacion participacion) {
        boolean eliminado = participaciones.remove(participacion);
        if (eliminado) {
            firePropertyChange(CC_PARTICIPACIONES, null, participaciones);
        }
        return eliminado;
    }

    public String getDescripcionTipoIdentificacion() {
        return descripcionTipoIdentificacion;
    }

    public void setDescripcionTipoIdentificacion(String descripcionTipoIdentificacion) {
        this.descripcionTipoIdentificacion = descripcionTipoIdentificacion;
    }

    public String getDescripcionTipoSociedad() {
        return descripcionTipoSociedad;
    }

    public void setDescripcionTipoSociedad(String descripcionTipoSociedad) {
        this.descripcionTipoSociedad = descripcionTipoSociedad;
    }

    public String getDescripcionTipoRegimen() {
        return descripcionTipoRegimen;
    }

    public void setDescripcionTipoRegimen(String descripcionTipoRegimen) {
        this.descripcionTipoRegimen = descripcionTipoRegimen;
    }

    public String getFiguraJuridica() {
        return figuraJuridica;
    }

    /**
     * Trimmed and upper-cased like denominacion, so a typed " 89901 " is stored as "89901" and
     * matches the "89901" test in validation.
     */
    public void setFiguraJuridica(String figuraJuridica) {
        String oldValue = this.figuraJuridica;
        this.figuraJuridica =
                StringUtil.isNullOrEmpty(figuraJuridica) ? figuraJuridica
                        : figuraJuridica.trim().toUpperCase();
        firePropertyChange(C_FIGURA_JURIDICA, oldValue, this.figuraJuridica);
    }

    public String getFiguraJuridicaOtro() {
        return figuraJuridicaOtro;
    }

    /**
     * Stored without trimming or case change, unlike figuraJuridica.
     */
    public void setFiguraJuridicaOtro(String figuraJuridicaOtro) {
        String oldValue = this.figuraJuridicaOtro;
        this.figuraJuridicaOtro = figuraJuridicaOtro;

        firePropertyChange(C_FIGURA_JURIDICA_OTRO, oldValue, this.figuraJuridicaOtro);
    }


    public boolean isParteRelacionada() {
        return parteRelacionada;
    }

    /**
     * Gives the flag as the text "SI" or "NO", the same words that importar and exportar use for
     * yes/no values.
     */
    public String getIsParteRelacionada() {
        return parteRelacionada ? "SI" : "NO";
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

    /**
     * Returns the live list; adding to it directly skips both the owner assignment and the
     * property-change event that agregarParticipacion provides.
     */
    public List<Participacion> getParticipaciones() {
        return participaciones;
    }

    /**
     * Replaces the list reference without firing CC_PARTICIPACIONES.
     */
    protected void setParticipaciones(List<Participacion> participaciones) {
        this.participaciones = participaciones;
    }

    public String getPeriodo() {
        return periodo;
    }

    public void setPeriodo(String periodo) {
        this.periodo = periodo;
    }

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    // #################################### Importar y exportar ###########################################

    @Override
    public Object importar(Element accionista, Map<String, Element> mapaData) {
        // A new catalog reader is created on each import and used only for the foreign-company
        // type description.
        DataCatalogos dataCatalogos = new DataCatalogos();
        // mapaData must contain the "Anio" and "Mes" elements, otherwise get returns null and the
        // call throws a NullPointerException.
        setPeriodo(mapaData.get("Anio").getTextContent());
        setMes(mapaData.get("Mes").getTextContent());
        // Each value is taken from the first descendant with the tag. Every tag read here must be
        // present, because item(0) returns null when it is missing and the next getTextContent
        // call throws.
        NodeList listaValor = accionista.getElementsByTagName("tipoIdentificacion");
        Element eValor = (Element) listaValor.item(0);
        setTipoIdentificacion(eValor.getTextContent());
        // The description comes from a map lookup on the code, so an unknown code leaves it null.
        setDescripcionTipoIdentificacion(Constantes.IDENTIFICACIONES.get(getTipoIdentificacion()));

        listaValor = accionista.getElementsByTagName("numeroIdentificacion");
        eValor = (Element) listaValor.item(0);
        setIdentificacion(eValor.getTextContent());

        listaValor = accionista.getElementsByTagName("nombresRazonSocial");
        eValor = (Element) listaValor.item(0);
        setDenominacion(eValor.getTextContent());

        listaValor = accionista.getElementsByTagName("tipoSociedadExt");
        eValor = (Element) listaValor.item(0);
        // Going through the setters makes imported values follow the same normalization and events
        // as user edits; an exported "NA" is read back as the type "NA".
        setTipoSociedadExtranjera(eValor.getTextContent());
        setDescripcionTipoSociedad(
                dataCatalogos.obtenerValoresCatalogos(
                        MnemonicosCatalogos.TIPO_SOCIEDAD_EXTRANJERA.getMnemonico())
                        .get(tipoSociedadExtranjera));

        listaValor = accionista.getElementsByTagName("figuraJuridicaExt");
        eValor = (Element) listaValor.item(0);
        setFiguraJuridica(eValor.getTextContent());

        listaValor = accionista.getElementsByTagName("esSociedadPublicaExt");
        eValor = (Element) listaValor.item(0);
        // Only "SI" in any letter case counts as true; any other text, "NA" included, sets false.
        setSociedadExtranjeraPublica(eValor.getTextContent().equalsIgnoreCase("SI"));

        listaValor = accionista.getElementsByTagName("Menor10porc");
        eValor = (Element) listaValor.item(0);
        setMenorDiezPorciento(eValor.getTextContent().equalsIgnoreCase("SI"));

        listaValor = accionista.getElementsByTagName("porcentajeAccionarioNoBolsaExt");
        eValor = (Element) listaValor.item(0);
        setPorcentajeNoCotiza(eValor.getTextContent());

        listaValor = accionista.getElementsByTagName("porcentajeAccionarioBolsaExt");
        eValor = (Element) listaValor.item(0);
        setPorcentajeCotiza(eValor.getTextContent());

        listaValor = accionista.getElementsByTagName("tipoRegimenFiscal");
        eValor = (Element) listaValor.item(0);
        // The tax regime is read from this element, although exportar itself does not write it;
        // exportarAdicionales writes it.
        setTipoRegimenFiscal(eValor.getTextContent());
        // Must run after the identification type, the number and the company description are set,
        // because it reads all three.
        asignarTipoPersonaTipoIdentificacion();

        listaValor = accionista.getElementsByTagName("infoParticipacionAccionaria");
        Element infoParticipacion = (Element) listaValor.item(0);

        listaValor = accionista.getElementsByTagName("ubicacionResidenciaFiscal");
        Element ubicacion = (Element) listaValor.item(0);
        // The location element is passed with a null map, and it must exist because the call
        // receives it unchecked.
        datosUbicacion.importar(ubicacion, null);

        // The related-party flag is searched only inside infoParticipacionAccionaria, so that
        // element must be present; the text is upper-cased, so "si" also counts as true.
        listaValor = infoParticipacion.getElementsByTagName("parteRelacionadaInformante");
        eValor = (Element) listaValor.item(0);
        setParteRelacionada("SI".equals(eValor.getTextContent().toUpperCase()));

        return this;
    }

    @Override
    public Element exportar(Document documento, Element elemento) {
        // Children are appended to the caller's element in a fixed order, and the same element is
        // returned.
        Element tipoIdentificacion = documento.createElement("tipoIdentificacion");
        tipoIdentificacion.setTextContent(getTipoIdentificacion());
        elemento.appendChild(tipoIdentificacion);

        Element numeroIdentificacion = documento.createElement("numeroIdentificacion");
        numeroIdentificacion.setTextContent(getIdentificacion());
        elemento.appendChild(numeroIdentificacion);

        Element nombresRazonSocial = documento.createElement("nombresRazonSocial");
        nombresRazonSocial.setTextContent(getDenominacion());
        elemento.appendChild(nombresRazonSocial);

        Element tipoSociedadExt =
                documento.createElement("tipoSociedadExt");
        // An empty foreign-company type is written as "NA" instead of an empty element;
        // figuraJuridica below follows the same rule.
        tipoSociedadExt
                .setTextContent(StringUtil.isNullOrEmpty(getTipoSociedadExtranjera()) ? "NA" : getTipoSociedadExtranjera());
        elemento.appendChild(tipoSociedadExt);

        Element figuraJuridicaExt =
                documento.createElement("figuraJuridicaExt");
        figuraJuridicaExt.setTextContent(StringUtil.isNullOrEmpty(getFiguraJuridica()) ? "NA" : getFiguraJuridica());
        elemento.appendChild(figuraJuridicaExt);

        Element esSociedadPublicaExt =
                documento.createElement("esSociedadPublicaExt");
        esSociedadPublicaExt.setTextContent(isSociedadExtranjeraPublica() ? "SI" : "NO");
        elemento.appendChild(esSociedadPublicaExt);

        // Worked cases: periodo "2021" always gives "NA"; periodo "2023" with type "02" gives "SI"
        // or "NO" from the flag; periodo "2023" with type "00" or a null type gives "NA". The "00"
        // comparison ignores case.
        Element menor10porc =
                documento.createElement("Menor10porc");
        // Validación según período y tipo de sociedad extranjera
        if (Integer.valueOf(getPeriodo()) >= 2022) {
            if (getTipoSociedadExtranjera() != null && !getTipoSociedadExtranjera().equalsIgnoreCase("00")) {
                // Si cumple las condiciones, se establece el valor de menor al diez por ciento
                menor10porc.setTextContent(isMenorDiezPorciento() ? "SI" : "NO");
            } else {
                menor10porc.setTextContent("NA");
            }
        } else {
            // Si no cumple, se establece "NA"
            menor10porc.setTextContent("NA");
        }
        elemento.appendChild(menor10porc);

        Element porcentajeAccionarioNoBolsaExt =
                documento.createElement("porcentajeAccionarioNoBolsaExt");
        // Empty percentages are written as "0.0" so the element never has empty text.
        porcentajeAccionarioNoBolsaExt.setTextContent(StringUtil.isNullOrEmpty(porcentajeNoCotiza) ? "0.0" : porcentajeNoCotiza);
        elemento.appendChild(porcentajeAccionarioNoBolsaExt);

        Element porcentajeAccionarioBolsaExt =
                documento.createElement("porcentajeAccionarioBolsaExt");
        porcentajeAccionarioBolsaExt.setTextContent(StringUtil.isNullOrEmpty(porcentajeCotiza) ? "0.0" : porcentajeCotiza);
        elemento.appendChild(porcentajeAccionarioBolsaExt);

        return elemento;
    }


    /**
     * Writes only the tax-regime element, taken straight from the field, onto the given element
     * and returns it; the caller decides where this element sits relative to the output of
     * exportar.
     */
    public Element exportarAdicionales(Document documento, Element elemento) {
        Element tipoRegimenFiscal = documento.createElement("tipoRegimenFiscal");
        tipoRegimenFiscal.setTextContent(this.tipoRegimenFiscal);
        elemento.appendChild(tipoRegimenFiscal);
        return elemento;
    }

    // ########################### Fin Importar y Exportar ###################################################

    @Override
    public BeneficiarioFinal crearCopiaEdicion() {
        // Fields are copied through the setters, so text normalization is applied again, which
        // leaves already-normalized values unchanged. The participations, the location data,
        // tipoSujeto and the name parts are not copied.
        BeneficiarioFinal copiaEdicion = new BeneficiarioFinal();
        copiaEdicion.setDenominacion(denominacion);
        copiaEdicion.setTipoIdentificacion(tipoIdentificacion);
        copiaEdicion.setDescripcionTipoIdentificacion(descripcionTipoIdentificacion);
        copiaEdicion.setIdentificacion(identificacion);
        copiaEdicion.setTipoSociedadExtranjera(tipoSociedadExtranjera);
        copiaEdicion.setDescripcionTipoSociedad(descripcionTipoSociedad);
        copiaEdicion.setSociedadExtranjeraPublica(sociedadExtranjeraPublica);
        copiaEdicion.setMenorDiezPorciento(menorDiezPorciento);
        copiaEdicion.setFiguraJuridica(figuraJuridica);
        copiaEdicion.setFiguraJuridicaOtro(figuraJuridicaOtro);
        copiaEdicion.setPorcentajeNoCotiza(porcentajeNoCotiza);
        copiaEdicion.setPorcentajeCotiza(porcentajeCotiza);
        copiaEdicion.setParteRelacionada(parteRelacionada);
        copiaEdicion.setTipoPersona(tipoPersona);
        // The owner reference is shared with the copy rather than duplicated.
        copiaEdicion.setPropietario(propietario);
        copiaEdicion.setTipoRegimenFiscal(tipoRegimenFiscal);
        copiaEdicion.setDescripcionTipoRegimen(descripcionTipoRegimen);
        copiaEdicion.setPeriodo(periodo);
        copiaEdicion.setMes(mes);
        return copiaEdicion;
    }

    @Override
    public void actualizarInformacion(BeneficiarioFinal copiaEdicion) {
        // Writes the edited values back through the setters, so this object fires change events
        // for each field. The owner is not taken from the copy, and the participations and
        // location data stay as they are.
        this.setDenominacion(copiaEdicion.getDenominacion());
        this.setTipoIdentificacion(copiaEdicion.getTipoIdentificacion());
        this.setDescripcionTipoIdentificacion(copiaEdicion.getDescripcionTipoIdentificacion());
        this.setIdentificacion(copiaEdicion.getIdentificacion());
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
    }

    /**
     * Types "C" and "P" always give NATURAL, and type "E" takes the catalog description of the
     * foreign-company type; any other type is resolved from the identification number.
     */
    public void asignarTipoPersonaTipoIdentificacion() {
        if (!"C".equals(tipoIdentificacion) && !"P".equals(tipoIdentificacion)) {
            if ("E".equals(tipoIdentificacion)) {
                setTipoPersona(descripcionTipoSociedad);
            } else {
                // El tercer dígito de la identificación indica el tipo de persona
                String tercerDigito = identificacion.substring(2, 3);
                // identificacion must be non-null, have at least three characters and hold a digit
                // in the third position, otherwise this throws. Example: "1760000000001" has third
                // digit 6 and gives SOCIEDAD PUBLICA; a third digit of 9 gives SOCIEDAD PRIVADA;
                // any other digit gives PERSONA NATURAL.
                int digito = Integer.parseInt(tercerDigito);
                switch (digito) {
                    case 6:
                        setTipoPersona(SOC_PUBLICA);
                        break;
                    case 9:
                        setTipoPersona(SOC_PRIVADA);
                        break;
                    default:
                        setTipoPersona(NATURAL);
                        break;
                }
            }
        } else {
            setTipoPersona(NATURAL);
        }
    }
}
