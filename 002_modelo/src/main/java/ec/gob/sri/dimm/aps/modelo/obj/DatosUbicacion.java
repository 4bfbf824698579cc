/*
 * Holds the location data of one related subject under one of three tax regime types, checks it
 * with rules chosen by that type, and moves it to and from XML. tipoRegimenFiscal ("01", "02" or
 * "03") and tipoIdentificacion are set through the constructor or their setters, and they decide
 * which fields validarObjeto requires. Neither of them is read from or written to XML. importar
 * fills country codes from child tags and looks their names up in catalogs, while exportar writes
 * back only the non-empty codes and texts, without descriptions. Editing goes through
 * crearCopiaEdicion, which builds a separate instance, and actualizarInformacion, which copies an
 * edited copy's values back through the notifying setters.
 */
package ec.gob.sri.dimm.aps.modelo.obj;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidable;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.data.impl.DataCatalogos;

import java.util.Map;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The owner type is SujetoRelacionado, and the copy made for editing is given the same propietario
 * as the original.
 */
public class DatosUbicacion extends ObjetoModeloSucesorValidable<SujetoRelacionado> implements Exportable, Importable, InformacionEditable<DatosUbicacion> {

    private static final long serialVersionUID = -2377693516677646669L;
    /**
     * Country code checked for regime "01". It is exported under the tag paisResidenciaFiscal, and
     * on import it is filled from either paisRegimenFiscal or paisResidenciaFiscal.
     */
    private String paisRegimenGeneral;
    /**
     * Each descripcion field holds the catalog name for the code beside it. These fields are
     * filled on import and copied during editing, but they are never validated or exported.
     */
    private String descripcionPaisRegimenGeneral;
    /**
     * Country code for regime "02". It is described from the tax-haven catalog rather than the
     * country catalog.
     */
    private String paraisoFiscal;
    private String descripcionParaisoFiscal;
    private String paisRelacionadoParaisoFiscal;
    private String descripcionPaisRelacionadoParaisoFiscal;
    /**
     * Country code for regime "03", exported under paisRegimenFiscalPreferente. Keep it apart from
     * the import tag paisRegimenFiscal, which feeds paisRegimenGeneral instead.
     */
    private String paisRegimenFiscal;
    private String descripcionPaisRegimenFiscal;
    /**
     * Read and written under the tag paisRelacionadoOtroRegimenFiscal, and no rule in
     * validarObjeto checks it.
     */
    private String pais;
    private String descripcionPais;
    private String denominacionRegimenFiscal;
    /**
     * State or jurisdiction text, exported under ubicacionJurisdiccion. validarEstado checks it
     * against whichever country the active regime block passes in.
     */
    private String estado;
    /**
     * Selects the validation block. Its setter, like the one for tipoIdentificacion, fires no
     * property change.
     */
    private String tipoRegimenFiscal;
    private String tipoIdentificacion;
    /**
     * Property names that the setters pass to firePropertyChange. Each equals its field name,
     * except C_TIPO_REGIMEN_FISCAL, whose text is "tipoRegFiscal".
     */
    public static final String C_PAIS_REGIMEN_GENERAL = "paisRegimenGeneral";
    public static final String C_DESCRIPCION_PAIS_REGIMEN_GENERAL = "descripcionPaisRegimenGeneral";
    public static final String C_PARAISO_FISCAL = "paraisoFiscal";
    public static final String C_DESCRIPCION_PARAISO_FISCAL = "descripcionParaisoFiscal";
    public static final String C_PAIS_RELACIONADO_PARAISO_FISCAL = "paisRelacionadoParaisoFiscal";
    public static final String C_DESCRIPCION_PAIS_RELACIONADO_PARAISO_FISCAL = "descripcionPaisRelacionadoParaisoFiscal";
    public static final String C_PAIS_REGIMEN_FISCAL = "paisRegimenFiscal";
    public static final String C_DESCRIPCION_PAIS_REGIMEN_FISCAL = "descripcionPaisRegimenFiscal";
    public static final String C_DENOMINACION_REGIMEN_FISCAL = "denominacionRegimenFiscal";
    public static final String C_PAIS = "pais";
    public static final String C_DESCRIPCION_PAIS = "descripcionPais";
    public static final String C_TIPO_REGIMEN_FISCAL = "tipoRegFiscal";
    public static final String C_ESTADO = "estado";
    /**
     * The values of tipoRegimenFiscal that validarObjeto recognises. Any other value, null
     * included, makes it return a fresh result with no check applied.
     */
    public static final String TRF_REGIMEN_GENERAL = "01";
    public static final String TRF_PARAISO_FISCAL = "02";
    public static final String TRF_REGIMEN_FISCAL = "03";
    /**
     * Null until set; crearCopiaEdicion marks each copy it builds with true.
     */
    private Boolean esEdicion;

    public DatosUbicacion() {
    }

    /**
     * Assigns the two values that steer validation directly, so no property change is fired for
     * them.
     */
    public DatosUbicacion(String tipoIdentificacion, String tipoRegimenFiscal) {
        this.tipoIdentificacion = tipoIdentificacion;
        this.tipoRegimenFiscal = tipoRegimenFiscal;
    }

    /**
     * Since tipoRegimenFiscal can equal only one of the three codes, at most one block runs, and
     * that block returns at its first failure. Type "01" needs paisRegimenGeneral, but only when
     * tipoIdentificacion is neither "R" nor "C". Type "02" needs paraisoFiscal and
     * paisRelacionadoParaisoFiscal. Type "03" needs paisRegimenFiscal and a well-formed
     * denominacionRegimenFiscal. Each block then passes the estado check to validarEstado along
     * with its own country.
     */
    @Override
    protected ResultadoValidacion validarObjeto() {
        ResultadoValidacion resultado = new ResultadoValidacion();

        // Example: type "01" with tipoIdentificacion "R" skips this block entirely, so the result
        // is returned as first built, even when no country is set.
        if (TRF_REGIMEN_GENERAL.equals(tipoRegimenFiscal) && (!"R".equals(tipoIdentificacion) && !"C".equals(tipoIdentificacion))) {
            if (StringUtil.isNullOrEmpty(paisRegimenGeneral)) {
                return resultado.fallarValidacion("Seleccione el País de Residencia Fiscal");
            }
            resultado = validarEstado(resultado, paisRegimenGeneral, estado);
        }

        if (TRF_PARAISO_FISCAL.equals(tipoRegimenFiscal)) {
            if (StringUtil.isNullOrEmpty(paraisoFiscal)) {
                return resultado.fallarValidacion("Seleccione el País de Régimen Paraíso Fiscal");
            }

            if (StringUtil.isNullOrEmpty(paisRelacionadoParaisoFiscal)) {
                return resultado.fallarValidacion("Seleccione el País Relacionado a Paraíso Fiscal");
            }
            // Estado is checked against the related country here, not against paraisoFiscal.
            resultado = validarEstado(resultado, paisRelacionadoParaisoFiscal, estado);
        }

        if (TRF_REGIMEN_FISCAL.equals(tipoRegimenFiscal)) {
            if (StringUtil.isNullOrEmpty(paisRegimenFiscal)) {
                return resultado.fallarValidacion("Seleccione el País Régimen Fiscal Preferente o Jurisdicción de menor imposición");
            }

            // The pattern is a whole-string match: four ASCII letters or digits, then up to 46
            // more that may also be whitespace, for a length of 4 to 50. "ABCD Ltda" passes (4 + 5
            // characters). "AB CD" fails because its third character is a space. Any accented
            // letter or ñ fails.
            if (StringUtil.isNullOrEmpty(denominacionRegimenFiscal)) {
                return resultado.fallarValidacion("Ingrese el Régimen Fiscal Preferente o Jurisdicción de menor Imposición");
            } else if (!Pattern.matches("[a-zA-Z0-9]{4}[a-zA-Z0-9\\s]{0,46}", denominacionRegimenFiscal)) {
                return resultado.fallarValidacion("El campo Denominación Fiscal admite letras números y espacios y debe tener una longitud mínima de 4 y máxima de 50");
            }
            resultado = validarEstado(resultado, paisRegimenFiscal, estado);
        }
        return resultado;
    }

    /**
     * Estado is required, and must match Constantes.REGEX_ESTADO, only when the given country
     * differs from Constantes.COD_ECUADOR. For that country the check passes whatever estado
     * holds, empty included. The outcome comes from calling fallarValidacion or pasarValidacion on
     * the result passed in.
     */
    private ResultadoValidacion validarEstado(ResultadoValidacion resultado, String pais, String estado) {
        if (!Constantes.COD_ECUADOR.equals(pais)) {
            if (StringUtil.isNullOrEmpty(estado)) {
                return resultado.fallarValidacion("Debe ingresar el campo Estado/Jurisdiccón");
            } else if (!Pattern.matches(Constantes.REGEX_ESTADO, estado)) {
                return resultado.fallarValidacion("El campo Estado no admite caracteres especiales, tildes ni la letra ñ y debe tener una longitud mínima de 2 y máxima de 100");
            }
        }
        return resultado.pasarValidacion();
    }

    /**
     * Each tag is searched among all descendants of ubicacion, and only the first match is used;
     * item(0) yields null when nothing matches. Code fields keep their earlier value when their
     * tag is absent. Estado and denominacionRegimenFiscal are always overwritten, with "" when
     * missing. A code not found in its catalog gets "" as its description. The method returns this
     * same instance.
     */
    public Object importar(Element ubicacion, Map<String, Element> mapaData) {
        Element eValor;
        NodeList listaValor;
        // Catalog access is created anew on each call, and obtenerPaises is queried once for each
        // country-coded tag found.
        DataCatalogos dataCatalogos = new DataCatalogos();

        // paisRegimenFiscal -> paisRegimenGeneral
        listaValor = ubicacion.getElementsByTagName("paisRegimenFiscal");
        eValor = (Element) listaValor.item(0);
        // A paisRegimenFiscal tag fills paisRegimenGeneral and its description. It is read before
        // paisResidenciaFiscal so that the latter can override it.
        if (eValor != null) {
            this.setPaisRegimenGeneral(eValor.getTextContent());
            String descPaisRegimenGeneral = dataCatalogos.obtenerPaises().get(eValor.getTextContent());
            this.setDescripcionPaisRegimenGeneral(StringUtil.isNullOrEmpty(descPaisRegimenGeneral) ? "" : descPaisRegimenGeneral);
        }

        //paisResidenciaFiscal 
        listaValor = ubicacion.getElementsByTagName("paisResidenciaFiscal");
        eValor = (Element) listaValor.item(0);
        // Runs when paisResidenciaFiscal exists, or when paisRegimenGeneral is still null. Trace:
        // with only <paisRegimenFiscal>X</paisRegimenFiscal> present, the field stays "X" and this
        // step is skipped. With neither tag present, it becomes "". With
        // <paisResidenciaFiscal>NA</paisResidenciaFiscal>, it becomes "". The description is not
        // refreshed here, so one set by the earlier tag stays.
        if (eValor != null || this.paisRegimenGeneral == null) {
            this.setPaisRegimenGeneral(eValor == null || "NA".equals(eValor.getTextContent()) ? "" : eValor.getTextContent());
        }

        //ubicacionJurisdiccion 
        listaValor = ubicacion.getElementsByTagName("ubicacionJurisdiccion");
        eValor = (Element) listaValor.item(0);
        // A missing tag and the text "NA" both leave estado empty.
        this.setEstado(eValor == null || "NA".equals(eValor.getTextContent()) ? "" : eValor.getTextContent());

        listaValor = ubicacion.getElementsByTagName("paisParaisoFiscal");
        eValor = (Element) listaValor.item(0);
        if (eValor != null) {
            this.setParaisoFiscal(eValor.getTextContent());
            // Tax-haven codes are described from obtenerParaisosFiscales, not from the country
            // catalog.
            String descParaiso = dataCatalogos.obtenerParaisosFiscales().get(eValor.getTextContent());
            this.setDescripcionParaisoFiscal(StringUtil.isNullOrEmpty(descParaiso) ? "" : descParaiso);
        }

        listaValor = ubicacion.getElementsByTagName("paisRelacionadoParaisoFiscal");
        eValor = (Element) listaValor.item(0);
        if (eValor != null) {
            this.setPaisRelacionadoParaisoFiscal(eValor.getTextContent());
            String descPaisRelacionadoParaiso = dataCatalogos.obtenerPaises().get(eValor.getTextContent());
            this.setDescripcionPaisRelacionadoParaisoFiscal(StringUtil.isNullOrEmpty(descPaisRelacionadoParaiso) ? "" : descPaisRelacionadoParaiso);
        }

        listaValor = ubicacion.getElementsByTagName("paisRegimenFiscalPreferente");
        eValor = (Element) listaValor.item(0);
        if (eValor != null) {
            this.setPaisRegimenFiscal(eValor.getTextContent());
            String descPaisRegimenFiscal = dataCatalogos.obtenerPaises().get(eValor.getTextContent());
            this.setDescripcionPaisRegimenFiscal(StringUtil.isNullOrEmpty(descPaisRegimenFiscal) ? "" : descPaisRegimenFiscal);
        }

        listaValor = ubicacion.getElementsByTagName("denominacionRegimenFiscalPreferente");
        eValor = (Element) listaValor.item(0);
        // No "NA" translation happens here: the tag text is stored as is, and an absent tag gives
        // "".
        this.setDenominacionRegimenFiscal(eValor == null ? "" : eValor.getTextContent());

        listaValor = ubicacion.getElementsByTagName("paisRelacionadoOtroRegimenFiscal");
        eValor = (Element) listaValor.item(0);
        // Fills pais, the field that exportar writes back under this same tag.
        if (eValor != null) {
            this.setPais(eValor.getTextContent());
            String descPais = dataCatalogos.obtenerPaises().get(eValor.getTextContent());
            this.setDescripcionPais(StringUtil.isNullOrEmpty(descPais) ? "" : descPais);
        }
        return this;
    }

    /**
     * Appends one child to elemento for each non-empty code or text, in a fixed order, and returns
     * that same elemento. Null or empty fields produce no tag. Tag names match the ones importar
     * reads, so importing the output restores the same non-empty codes, except that an estado or
     * paisRegimenGeneral whose text is "NA" comes back empty.
     */
    @Override
    public Element exportar(Document documento, Element elemento) {

        if (!StringUtil.isNullOrEmpty(paisRegimenGeneral)) {
            // Written under paisResidenciaFiscal, the tag that importar applies last for this
            // field.
            Element ePaisRegimenGeneral = documento.createElement("paisResidenciaFiscal");
            ePaisRegimenGeneral.setTextContent(StringUtil.isNullOrEmpty(paisRegimenGeneral) ? "NA" : paisRegimenGeneral);
            elemento.appendChild(ePaisRegimenGeneral);
        }

        if (!StringUtil.isNullOrEmpty(estado)) {
            Element eUbicacion = documento.createElement("ubicacionJurisdiccion");
            eUbicacion.setTextContent(StringUtil.isNullOrEmpty(estado) ? "NA" : estado);
            elemento.appendChild(eUbicacion);
        }

        if (!StringUtil.isNullOrEmpty(paraisoFiscal)) {
            Element eParaisoFiscal = documento.createElement("paisParaisoFiscal");
            eParaisoFiscal.setTextContent(StringUtil.isNullOrEmpty(paraisoFiscal) ? "NA" : paraisoFiscal);
            elemento.appendChild(eParaisoFiscal);
        }

        if (!StringUtil.isNullOrEmpty(paisRelacionadoParaisoFiscal)) {
            Element ePaisRelacionadoParaiso = documento.createElement("paisRelacionadoParaisoFiscal");
            ePaisRelacionadoParaiso.setTextContent(StringUtil.isNullOrEmpty(paisRelacionadoParaisoFiscal) ? "NA" : paisRelacionadoParaisoFiscal);
            elemento.appendChild(ePaisRelacionadoParaiso);
        }

        if (!StringUtil.isNullOrEmpty(paisRegimenFiscal)) {
            Element ePaisRegimenFiscal = documento.createElement("paisRegimenFiscalPreferente");
            ePaisRegimenFiscal.setTextContent(StringUtil.isNullOrEmpty(paisRegimenFiscal) ? "NA" : paisRegimenFiscal);
            elemento.appendChild(ePaisRegimenFiscal);
        }

        if (!StringUtil.isNullOrEmpty(denominacionRegimenFiscal)) {
            Element eDenominacionRegimenFiscal = documento.createElement("denominacionRegimenFiscalPreferente");
            eDenominacionRegimenFiscal.setTextContent(StringUtil.isNullOrEmpty(denominacionRegimenFiscal) ? "NA" : denominacionRegimenFiscal);
            elemento.appendChild(eDenominacionRegimenFiscal);
        }

        if (!StringUtil.isNullOrEmpty(pais)) {
            Element ePaisDos = documento.createElement("paisRelacionadoOtroRegimenFiscal");
            ePaisDos.setTextContent(StringUtil.isNullOrEmpty(pais) ? "NA" : pais);
            elemento.appendChild(ePaisDos);
        }

        return elemento;
    }

    /**
     * @return the pais
     */
    public String getPais() {
        return pais;
    }

    /**
     * @param pais the pais to set
     */
    public void setPais(String pais) {
        // The previous value is kept so that firePropertyChange receives both old and new values
        // under C_PAIS. Every setter for a code, description, denominacion or estado field follows
        // this same pattern with its own constant.
        String oldValue = this.pais;
        this.pais = pais;
        this.firePropertyChange(C_PAIS, oldValue, this.pais);
    }

    /**
     * @return the descripcionPais
     */
    public String getDescripcionPais() {
        return descripcionPais;
    }

    /**
     * @param descripcionPais the descripcionPais to set
     */
    public void setDescripcionPais(String descripcionPais) {
        String oldDescripcion = this.descripcionPais;
        this.descripcionPais = descripcionPais;
        this.firePropertyChange(C_DESCRIPCION_PAIS, oldDescripcion, this.descripcionPais);
    }

    /**
     * @return the paisRegimenGeneral
     */
    public String getPaisRegimenGeneral() {
        return paisRegimenGeneral;
    }

    /**
     * @param paisRegimenGeneral the paisRegimenGeneral to set
     */
    public void setPaisRegimenGeneral(String paisRegimenGeneral) {
        String oldValue = this.paisRegimenGeneral;
        this.paisRegimenGeneral = paisRegimenGeneral;
        this.firePropertyChange(C_PAIS_REGIMEN_GENERAL, oldValue, this.paisRegimenGeneral);
    }

    /**
     * @return the descripcionPaisRegimenGeneral
     */
    public String getDescripcionPaisRegimenGeneral() {
        return descripcionPaisRegimenGeneral;
    }

    /**
     * @param descripcionPaisRegimenGeneral the descripcionPaisRegimenGeneral to
     * set
     */
    public void setDescripcionPaisRegimenGeneral(String descripcionPaisRegimenGeneral) {
        String oldValue = this.descripcionPaisRegimenGeneral;
        this.descripcionPaisRegimenGeneral = descripcionPaisRegimenGeneral;
        this.firePropertyChange(C_DESCRIPCION_PAIS_REGIMEN_GENERAL, oldValue, this.descripcionPaisRegimenGeneral);
    }

    /**
     * @return the paraisoFiscal
     */
    public String getParaisoFiscal() {
        return paraisoFiscal;
    }

    /**
     * @param paraisoFiscal the paraisoFiscal to set
     */
    public void setParaisoFiscal(String paraisoFiscal) {
        String oldValue = this.paraisoFiscal;
        this.paraisoFiscal = paraisoFiscal;
        this.firePropertyChange(C_PARAISO_FISCAL, oldValue, this.paraisoFiscal);
    }

    /**
     * @return the descripcionParaisoFiscal
     */
    public String getDescripcionParaisoFiscal() {
        return descripcionParaisoFiscal;
    }

    /**
     * @param descripcionParaisoFiscal the descripcionParaisoFiscal to set
     */
    public void setDescripcionParaisoFiscal(String descripcionParaisoFiscal) {
        String oldValue = this.descripcionParaisoFiscal;
        this.descripcionParaisoFiscal = descripcionParaisoFiscal;
        this.firePropertyChange(C_DESCRIPCION_PARAISO_FISCAL, oldValue, this.descripcionParaisoFiscal);
    }

    /**
     * @return the paisRelacionadoParaisoFiscal
     */
    public String getPaisRelacionadoParaisoFiscal() {
        return paisRelacionadoParaisoFiscal;
    }

    /**
     * @param paisRelacionadoParaisoFiscal the paisRelacionadoParaisoFiscal to
     * set
     */
    public void setPaisRelacionadoParaisoFiscal(String paisRelacionadoParaisoFiscal) {
        String oldValue = this.paisRelacionadoParaisoFiscal;
        this.paisRelacionadoParaisoFiscal = paisRelacionadoParaisoFiscal;
        this.firePropertyChange(C_PAIS_RELACIONADO_PARAISO_FISCAL, oldValue, this.paisRelacionadoParaisoFiscal);
    }

    /**
     * @return the descripcionPaisRelacionadoParaisoFiscal
     */
    public String getDescripcionPaisRelacionadoParaisoFiscal() {
        return descripcionPaisRelacionadoParaisoFiscal;
    }

    /**
     * @param descripcionPaisRelacionadoParaisoFiscal the
     * descripcionPaisRelacionadoParaisoFiscal to set
     */
    public void setDescripcionPaisRelacionadoParaisoFiscal(String descripcionPaisRelacionadoParaisoFiscal) {
        String oldValue = this.descripcionPaisRelacionadoParaisoFiscal;
        this.descripcionPaisRelacionadoParaisoFiscal = descripcionPaisRelacionadoParaisoFiscal;
        this.firePropertyChange(C_DESCRIPCION_PAIS_RELACIONADO_PARAISO_FISCAL, oldValue, this.descripcionPaisRelacionadoParaisoFiscal);
    }

    /**
     * @return the paisRegimenFiscal
     */
    public String getPaisRegimenFiscal() {
        return paisRegimenFiscal;
    }

    /**
     * @param paisRegimenFiscal the paisRegimenFiscal to set
     */
    public void setPaisRegimenFiscal(String paisRegimenFiscal) {
        String oldValue = this.paisRegimenFiscal;
        this.paisRegimenFiscal = paisRegimenFiscal;
        this.firePropertyChange(C_PAIS_REGIMEN_FISCAL, oldValue, this.paisRegimenFiscal);
    }

    /**
     * @return the descripcionPaisRegimenFiscal
     */
    public String getDescripcionPaisRegimenFiscal() {
        return descripcionPaisRegimenFiscal;
    }

    /**
     * @param descripcionPaisRegimenFiscal the descripcionPaisRegimenFiscal to
     * set
     */
    public void setDescripcionPaisRegimenFiscal(String descripcionPaisRegimenFiscal) {
        String oldValue = this.descripcionPaisRegimenFiscal;
        this.descripcionPaisRegimenFiscal = descripcionPaisRegimenFiscal;
        this.firePropertyChange(C_DESCRIPCION_PAIS_REGIMEN_FISCAL, oldValue, this.descripcionPaisRegimenFiscal);
    }

    /**
     * @return the denominacionRegimenFiscal
     */
    public String getDenominacionRegimenFiscal() {
        return denominacionRegimenFiscal;
    }

    /**
     * @param denominacionRegimenFiscal the denominacionRegimenFiscal to set
     */
    public void setDenominacionRegimenFiscal(String denominacionRegimenFiscal) {
        String oldValue = this.denominacionRegimenFiscal;
        this.denominacionRegimenFiscal = denominacionRegimenFiscal;
        this.firePropertyChange(C_DENOMINACION_REGIMEN_FISCAL, oldValue, this.denominacionRegimenFiscal);
    }

    /**
     * @return the estado
     */
    public String getEstado() {
        return estado;
    }

    /**
     * @param estado the estado to set
     */
    public void setEstado(String estado) {
        String oldValue = this.estado;
        this.estado = estado;
        this.firePropertyChange(C_ESTADO, oldValue, this.estado);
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
        // Unlike the data setters, this fires no change. A new value only affects the next call to
        // validarObjeto.
        this.tipoIdentificacion = tipoIdentificacion;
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
        // Changing the regime type does not clear the fields of the other types. They stay set and
        // are still exported while non-empty.
        this.tipoRegimenFiscal = tipoRegimenFiscal;
    }

    /**
     * Null for any instance that has not gone through crearCopiaEdicion or setEsEdicion.
     */
    public Boolean getEsEdicion() {
        return esEdicion;
    }

    public void setEsEdicion(Boolean esEdicion) {
        this.esEdicion = esEdicion;
    }

    /**
     * Builds the copy through its setters, so the copy fires its own property changes. It carries
     * the twelve data fields and the owner, and is marked as an edit copy. tipoRegimenFiscal and
     * tipoIdentificacion are left null on the copy.
     */
    @Override
    public DatosUbicacion crearCopiaEdicion() {
        DatosUbicacion copiaEdicion = new DatosUbicacion();
        copiaEdicion.setPaisRegimenGeneral(paisRegimenGeneral);
        copiaEdicion.setDescripcionPaisRegimenGeneral(descripcionPaisRegimenGeneral);
        copiaEdicion.setParaisoFiscal(paraisoFiscal);
        copiaEdicion.setDescripcionParaisoFiscal(descripcionParaisoFiscal);
        copiaEdicion.setPaisRelacionadoParaisoFiscal(paisRelacionadoParaisoFiscal);
        copiaEdicion.setDescripcionPaisRelacionadoParaisoFiscal(descripcionPaisRelacionadoParaisoFiscal);
        copiaEdicion.setPaisRegimenFiscal(paisRegimenFiscal);
        copiaEdicion.setDescripcionPaisRegimenFiscal(descripcionPaisRegimenFiscal);
        copiaEdicion.setDenominacionRegimenFiscal(denominacionRegimenFiscal);
        copiaEdicion.setPais(pais);
        copiaEdicion.setDescripcionPais(descripcionPais);
        copiaEdicion.setEstado(estado);
        // The copy shares the original's propietario reference, so both belong to the same
        // SujetoRelacionado.
        copiaEdicion.setPropietario(this.propietario);
        copiaEdicion.setEsEdicion(true);
        return copiaEdicion;
    }

    /**
     * Copies back the same twelve fields that crearCopiaEdicion carried, each through its setter
     * so this instance fires its changes. The owner, esEdicion and the two type fields of this
     * instance are left as they were. No step depends on another, so the order is free.
     */
    @Override
    public void actualizarInformacion(DatosUbicacion copiaEdicion) {
        setPaisRegimenGeneral(copiaEdicion.getPaisRegimenGeneral());
        setDescripcionPaisRegimenGeneral(copiaEdicion.getDescripcionPaisRegimenGeneral());
        setParaisoFiscal(copiaEdicion.getParaisoFiscal());
        setDescripcionParaisoFiscal(copiaEdicion.getDescripcionParaisoFiscal());
        setPaisRelacionadoParaisoFiscal(copiaEdicion.getPaisRelacionadoParaisoFiscal());
        setDescripcionPaisRelacionadoParaisoFiscal(copiaEdicion.getDescripcionPaisRelacionadoParaisoFiscal());
        setPaisRegimenFiscal(copiaEdicion.getPaisRegimenFiscal());
        setDescripcionPaisRegimenFiscal(copiaEdicion.getDescripcionPaisRegimenFiscal());
        setDenominacionRegimenFiscal(copiaEdicion.getDenominacionRegimenFiscal());
        setPais(copiaEdicion.getPais());
        setDescripcionPais(copiaEdicion.getDescripcionPais());
        setEstado(copiaEdicion.getEstado());
    }

}
