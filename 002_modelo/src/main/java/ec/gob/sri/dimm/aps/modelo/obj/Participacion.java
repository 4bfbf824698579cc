/*
 * Models one shareholding link: a percentage and relation type from an owner (an Informante or a
 * SujetoRelacionado) to the SujetoRelacionado held in sujeto, which this object creates and owns.
 * validarObjeto checks the fields in a fixed order and stops at the first failure, using the
 * owner's society type from the validation context and the subject's period. exportar writes an
 * accionista element by letting the subject write its own data and adding the participation block,
 * while importar reads back only the parent identification, percentage and relation type. Editing
 * works on a copy from crearCopiaEdicion whose fields actualizarInformacion writes back.
 */
package ec.gob.sri.dimm.aps.modelo.obj;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.modelo.ObjetoModelo;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidable;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.aps.modelo.obj.asistente.valores.MnemonicosCatalogos;
import ec.gob.sri.dimm.aps.modelo.util.UtilValidacion;
import ec.gob.sri.dimm.data.impl.DataCatalogos;

import java.math.BigDecimal;
import java.util.Map;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Clase que representa a una Participacion del documento.
 *
 */
public class Participacion extends ObjetoModeloSucesorValidable<ObjetoModelo>
        implements Exportable, Importable, InformacionEditable<Participacion> {

    private static final long serialVersionUID = 2833849593555411828L;

    /** Nombre del tag para exportar el contenido. */
    private static final String TAG = "accionista";

    /** Nombre del tag para exportar el contenido. */
    private static final String TAG_INFO = "infoParticipacionAccionaria";

    /** Nombre del tag para exportar el contenido. */
    private static final String TAG_UBICACION_RESIDENCIA_FISCAL = "ubicacionResidenciaFiscal";

    /** Nivel del Accionista visual */
    private static String nivelVisual;

    /** Porcentaje de Participación del Propietario hacia el Sujeto. */
    private String porcentajeParticipacion;

    /** Tipo de Relación. */
    private String tipoDeRelacion;

    /** Descripcion del Tipo de Relación. */
    private String descripcionTipoDeRelacion;

    /** Identificación del Accionista Padre. */
    private String identificacionAccionistaPadre;
    
    /**
     * Required by validarObjeto only for periods from 2024 on, and exported as NA when null or
     * empty.
     */
    private String esBeneficiarioFinal;
    
    /** Nivel del Accionista. */
    private int nivel = 0;

    /** Sujeto Relacionado. */
    private SujetoRelacionado sujeto;

    /** Campo "tipoDeRelacion". */
    public static final String C_TIPO_DE_RELACION = "tipoDeRelacion";

    /** Campo "porcentajeParticipacion". */
    public static final String C_PORCENTAJE_PARTICIPACION = "porcentajeParticipacion";

    /** Campo "paisResidencia". */
    public static final String C_PAIS_RESIDENCIA = "paisResidencia";

    /** Campo "descripcionTipoDeRelacion". */
    public static final String C_DESCRIPCION_TIPO_RELACION = "descripcionTipoDeRelacion";
    
    /** Campo "esBeneficiarioFinal". */
    public static final String C_BENEFICIARIO_FINAL = "esBeneficiarioFinal";

    /**
     * Crea una nueva instancia
     */
    public Participacion() {
        // The subject is created here with this object as owner, so validation and export can read
        // sujeto without a null check.
        this.sujeto = new SujetoRelacionado();
        sujeto.setPropietario(this);
    }

    /**
     * Obtiene el esBeneficiarioFinal.
     *
     * @return Valor de esBeneficiarioFinal.
     */
    public String getEsBeneficiarioFinal() {
        return esBeneficiarioFinal;
    }

    /**
     * Modifica el valor de esBeneficiarioFinal.
     *
     * @param esBeneficiarioFinal
     *            Nuevo valor para esBeneficiarioFinal.
     */
    public void setEsBeneficiarioFinal(String esBeneficiarioFinal) {
        String oldValue = this.esBeneficiarioFinal;
        this.esBeneficiarioFinal = esBeneficiarioFinal;
        // Each of these setters fires an event named by its C_ constant with the previous value,
        // so every field copied back by actualizarInformacion also notifies listeners.
        firePropertyChange(C_BENEFICIARIO_FINAL, oldValue, this.esBeneficiarioFinal);
    }
    /**
     * Obtiene el descripcionTipoDeRelacion.
     * 
     * @return Valor de descripcionTipoDeRelacion.
     */
    public String getDescripcionTipoDeRelacion() {
        return descripcionTipoDeRelacion;
    }

    /**
     * Modifica el valor de descripcionTipoDeRelacion.
     * 
     * @param descripcionTipoDeRelacion
     *        Nuevo valor para descripcionTipoDeRelacion.
     */
    public void setDescripcionTipoDeRelacion(String descripcionTipoDeRelacion) {
        String oldValue = this.descripcionTipoDeRelacion;
        this.descripcionTipoDeRelacion = descripcionTipoDeRelacion;
        firePropertyChange(C_DESCRIPCION_TIPO_RELACION, oldValue, this.descripcionTipoDeRelacion);
    }
    /**
     * Obtiene el porcentajeParticipacion.
     * 
     * @return Valor de porcentajeParticipacion.
     */
    public String getPorcentajeParticipacion() {
        return porcentajeParticipacion;
    }

    /**
     * Modifica el valor de porcentajeParticipacion.
     * 
     * @param porcentajeParticipacion
     *        Nuevo valor para porcentajeParticipacion.
     */
    public void setPorcentajeParticipacion(String porcentajeParticipacion) {
        String oldValue = this.porcentajeParticipacion;
        this.porcentajeParticipacion = porcentajeParticipacion;
        // Any text is accepted here; format and range are checked only in validarObjeto.
        firePropertyChange(C_PORCENTAJE_PARTICIPACION, oldValue, this.porcentajeParticipacion);
    }

    /**
     * Obtiene el tipoDeRelacion.
     * 
     * @return Valor de tipoDeRelacion.
     */
    public String getTipoDeRelacion() {
        return tipoDeRelacion;
    }

    /**
     * Modifica el valor de tipoDeRelacion.
     * 
     * @param tipoDeRelacion
     *        Nuevo valor para tipoDeRelacion.
     */
    public void setTipoDeRelacion(String tipoDeRelacion) {
        String oldValue = this.tipoDeRelacion;
        this.tipoDeRelacion = tipoDeRelacion;
        firePropertyChange(C_TIPO_DE_RELACION, oldValue, this.tipoDeRelacion);
    }

    /**
     * Obtiene el sujeto.
     * 
     * @return Valor de sujeto.
     */
    public SujetoRelacionado getSujeto() {
        return sujeto;
    }

    /**
     * Modifica el valor de sujeto.
     * 
     * @param sujeto
     *        Nuevo valor para sujeto.
     */
    public void setSujeto(SujetoRelacionado sujeto) {
        // Unlike the constructor and crearCopiaEdicion, this neither fires an event nor makes this
        // object the new subject's owner.
        this.sujeto = sujeto;
    }

    /**
     * Checks run in this order and the first failure returns its message: relation type present,
     * percentage present, matching REGEX_PORCENTAJE_PARTICIPACION, between 0 and Constantes.CIEN,
     * the zero rule for the relation type, then esBeneficiarioFinal for periods from 2024.
     */
    @Override
    protected ResultadoValidacion validarObjeto() {
        ResultadoValidacion resultado = new ResultadoValidacion();

        if (StringUtil.isNullOrEmpty(tipoDeRelacion)) {
            return resultado.fallarValidacion("Debe seleccionar el Tipo de Relación del Sujeto.");
        }

        if (StringUtil.isNullOrEmpty(porcentajeParticipacion)) {
            return resultado.fallarValidacion("Debe ingresar el Porcentaje de Participación.");
        } else if (!Pattern.matches(Constantes.REGEX_PORCENTAJE_PARTICIPACION, porcentajeParticipacion)) {
            return resultado.fallarValidacion("El valor ingresado como Porcentaje de Participación no es correcto.");
        } else {
            // Parsed only after the regex has matched; comparisons use compareTo, which ignores
            // scale, so 0 and 0.00 both count as zero.
            BigDecimal porcentaje = new BigDecimal(porcentajeParticipacion);
            if (porcentaje.compareTo(BigDecimal.ZERO) < 0 || porcentaje.compareTo(Constantes.CIEN) > 0) {
                return resultado.fallarValidacion("El Porcentaje de Participación no puede ser menor que 0 ni mayor a 100.");
            }
            // The owner's society type comes from the validation context under this key and is
            // consulted only for relation type 3; a null value matches none of the three exempt
            // types.
            String tipoSociedadPadre = (String) getContextoValidacion().obtener("tipoSociedadPadre");
            // "NA" se trata como tipo 0
            int tipoRelacionado = Constantes.NA.equals(tipoDeRelacion) ? 0 : Integer.parseInt(tipoDeRelacion);
            // Example: type 4 with 12.5 fails as it must be zero, type 1 with 0 fails as it cannot
            // be zero, and type 0 (NA), 2, 8 or any other unlisted value gets no zero rule. A
            // non-numeric type other than NA makes parseInt above throw NumberFormatException.
            switch (tipoRelacionado) {
                // Example: type 3 with percentage 0 passes only when the owner's society type
                // equals one of the three named constants; under any other society type 0 fails.
                case 3 :
                    // con sociedad padre de tipo 04, 05 o 06 se permite un porcentaje igual a 0
                    if (!(Constantes.INSTITUCION_SIN_FINES_LUCRO.equals(tipoSociedadPadre)
                            || Constantes.SECTOR_ECONOMICO_POPULAR_SOLIDARIO.equals(tipoSociedadPadre)
                            || Constantes.SECTOR_FINANCIERO_POPULAR_SOLIDARIO.equals(tipoSociedadPadre))) {
                        if (porcentaje.compareTo(BigDecimal.ZERO) == 0) {
                            return resultado.fallarValidacion("El Porcentaje de Participación no puede ser igual a 0.");
                        }
                    }
                    break;
                case 6 :
                case 7 :
                case 1 :
                    if (porcentaje.compareTo(BigDecimal.ZERO) == 0) {
                        return resultado.fallarValidacion("El Porcentaje de Participación no puede ser igual a 0.");
                    }
                    break;
                case 4 :
                case 5 :
                    if (porcentaje.compareTo(BigDecimal.ZERO) != 0) {
                        return resultado.fallarValidacion("El Porcentaje de Participación debe ser igual a 0.");
                    }
                    break;
                case 10 :
                    if (porcentaje.compareTo(BigDecimal.ZERO) == 0) {
                        return resultado.fallarValidacion("El Porcentaje de Participación no puede ser igual a 0.");
                    }
                    break;
                default :
                    break;
            }
        }

        // The period is taken from the subject's periodo and mes, so this check depends on those
        // being set on sujeto.
        if (UtilValidacion.esAnexoDesdePeriodo2024(sujeto.getPeriodo(), sujeto.getMes())) {

            if (StringUtil.isNullOrEmpty(esBeneficiarioFinal)) {
                return resultado.fallarValidacion("Debe seleccionar el campo ¿Es Beneficiario Final?.");
            }

        }

        return resultado.pasarValidacion();
    }

    /**
     * Each tag must exist: item(0) returns null when it is missing, and the next getTextContent
     * throws. getElementsByTagName searches all descendants in document order, so the first match
     * is used even if nested deeper. The catalog lookup uses the trimmed code while tipoDeRelacion
     * keeps the raw text; subject data, nivel and esBeneficiarioFinal are not read.
     */
    @Override
    public Object importar(Element accionista, Map<String, Element> mapaData) {

        NodeList listaValor = accionista.getElementsByTagName("identificacionInformantePadre");
        Element eValor = (Element) listaValor.item(0);
        // Identificación del Sujeto propietario Padre.
        setIdentificacionAccionistaPadre(eValor.getTextContent());

        // Información de participación accionaria
        listaValor = accionista.getElementsByTagName(TAG_INFO);
        Element infoParticipacion = (Element) listaValor.item(0);
        // Porcentaje de Participación.
        listaValor = infoParticipacion.getElementsByTagName("porcentajeParticipacion");
        eValor = (Element) listaValor.item(0);
        setPorcentajeParticipacion(eValor.getTextContent());
        // Tipo de Relación
        listaValor = infoParticipacion.getElementsByTagName("tipoRelacionadoSociedad");
        eValor = (Element) listaValor.item(0);
        setTipoDeRelacion(eValor.getTextContent());
        setDescripcionTipoDeRelacion(DataCatalogos.obtenerNombreDetalleCatalogo(MnemonicosCatalogos.TIPO_RELACIONADO_SOCIEDAD.getMnemonico(),
                eValor.getTextContent().trim()));

        // NO se importan los beneficiarios

        return this;
    }

    /**
     * The returned accionista element is not attached to any node, so the caller appends it;
     * children appear in the order of the calls below.
     */
    @Override
    public Element exportar(Document documento, Element elemento) {
        Element accionista = documento.createElement(TAG);
        sujeto.exportar(documento, accionista);

        Element idPadre = documento.createElement("identificacionInformantePadre");
        // The parent identification comes from the current owner, not from
        // identificacionAccionistaPadre; an owner of another type causes a ClassCastException, and
        // a null owner a NullPointerException.
        idPadre.setTextContent(getPropietario() instanceof SujetoRelacionado
                ? ((SujetoRelacionado) getPropietario()).getIdentificacion()
                : ((Informante) getPropietario()).getIdentificacion());
        accionista.appendChild(idPadre);
        sujeto.exportarAdicionales(documento, accionista);

        Element esBeneficiarioFinal = documento.createElement("esBeneficiarioFinal");
        // Null or empty values become NA here and in tipoRelacionadoSociedad and
        // porcentajeParticipacion below, so each element is always written.
        esBeneficiarioFinal.setTextContent(StringUtil.isNullOrEmpty(getEsBeneficiarioFinal()) ? "NA" : getEsBeneficiarioFinal());
        accionista.appendChild(esBeneficiarioFinal);
        
        Element infoParticipacion = documento.createElement(TAG_INFO);

       
        Element nivel = documento.createElement("codigoNivel");
        // Starts at 0 and changes only through setNivel; importar does not read it back.
        nivel.setTextContent(String.valueOf(getNivel()));
        infoParticipacion.appendChild(nivel);

        Element tipoRelacionado = documento.createElement("tipoRelacionadoSociedad");
        tipoRelacionado.setTextContent(StringUtil.isNullOrEmpty(tipoDeRelacion) ? "NA" : tipoDeRelacion);
        infoParticipacion.appendChild(tipoRelacionado);

        Element porcentajePart = documento.createElement("porcentajeParticipacion");
        porcentajePart.setTextContent(StringUtil.isNullOrEmpty(porcentajeParticipacion) ? "NA" : porcentajeParticipacion);
        infoParticipacion.appendChild(porcentajePart);

        Element parteRelacionadaInformante = documento.createElement("parteRelacionadaInformante");
        parteRelacionadaInformante.setTextContent(sujeto.isParteRelacionada() ? "SI" : "NO");
        infoParticipacion.appendChild(parteRelacionadaInformante);

        accionista.appendChild(infoParticipacion);

        Element ubicacionResidenciaFiscal = documento.createElement(TAG_UBICACION_RESIDENCIA_FISCAL);
        sujeto.getDatosUbicacion().exportar(documento, ubicacionResidenciaFiscal);
        accionista.appendChild(ubicacionResidenciaFiscal);

        // NO se exportó la sección de los beneficiarios.
        return accionista;
    }

    /**
     * @return the nivel
     */
    public int getNivel() {
        return nivel;
    }

    /**
     * @param nivel
     *            the nivel to set
     */
    public void setNivel(int nivel) {
        this.nivel = nivel;
    }

    /**
     * @return the identificacionAccionistaPadre
     */
    public String getIdentificacionAccionistaPadre() {
        return identificacionAccionistaPadre;
    }

    /**
     * @param identificacionAccionistaPadre
     *            the identificacionAccionistaPadre to set
     */
    public void setIdentificacionAccionistaPadre(String identificacionAccionistaPadre) {
        this.identificacionAccionistaPadre = identificacionAccionistaPadre;
    }

    @Override
    public Participacion crearCopiaEdicion() {
        // The four edited fields and the owner are copied, and the subject is copied through its
        // own crearCopiaEdicion and re-owned by the copy; nivel and identificacionAccionistaPadre
        // are not copied, so the copy has 0 and null.
        Participacion copiaEdicion = new Participacion();
        copiaEdicion.setTipoDeRelacion(tipoDeRelacion);
        copiaEdicion.setDescripcionTipoDeRelacion(descripcionTipoDeRelacion);
        copiaEdicion.setPorcentajeParticipacion(porcentajeParticipacion);
        copiaEdicion.setEsBeneficiarioFinal(esBeneficiarioFinal);
        copiaEdicion.setPropietario(propietario);

        copiaEdicion.sujeto = sujeto.crearCopiaEdicion();
        copiaEdicion.sujeto.setPropietario(copiaEdicion);

        return copiaEdicion;
    }

    /**
     * Writes back only the four fields copied in crearCopiaEdicion; changes made to the copy's
     * subject are not transferred here, and the owner stays as it was.
     */
    @Override
    public void actualizarInformacion(Participacion copiaEdicion) {
        setTipoDeRelacion(copiaEdicion.getTipoDeRelacion());
        setDescripcionTipoDeRelacion(copiaEdicion.getDescripcionTipoDeRelacion());
        setPorcentajeParticipacion(copiaEdicion.getPorcentajeParticipacion());
        setEsBeneficiarioFinal(copiaEdicion.getEsBeneficiarioFinal());

    }

    /**
     * @return the nivelVisual
     */
    public String getNivelVisual() {
        // The field is static, so every instance returns the value last passed to setNivelVisual.
        return nivelVisual;
    }

    /**
     * 
     * @param nivel
     *            to set
     */
    public static void setNivelVisual(int nivel) {
        // Stores the level as text in the class-wide field and leaves each instance's nivel
        // unchanged.
        Participacion.nivelVisual = String.valueOf(nivel);
    }

}
