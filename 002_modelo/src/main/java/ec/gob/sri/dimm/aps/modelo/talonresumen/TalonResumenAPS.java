/*
 * Builds an HTML summary of an informant's declared participations and beneficiaries and writes it
 * to talon_resumen/ABT_talonResumen.html under a .dimmData folder in the user's home directory.
 * generarTalonResumen is the public entry point. It loads two template property sets and picks
 * which relation-type catalog codes apply to the declared period. It then gathers three row sets
 * (direct participations, participations reached through foreign companies, and beneficiaries),
 * each grouped by identification type and code and then totalled per code. The render methods fill
 * the templates cell by cell into the shared talonResumen builder, and the page is saved to disk.
 */
package ec.gob.sri.dimm.aps.modelo.talonresumen;

import ec.gob.sri.anexo.aps.persistencia.modelo.RigApsDataTalonResumen;
import ec.gob.sri.dimm.aps.modelo.obj.asistente.valores.MnemonicosCatalogos;
import ec.gob.sri.anexo.aps.persistencia.util.TipoIdEnum;
import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gob.sri.dimm.aps.modelo.obj.Beneficiario;
import ec.gob.sri.dimm.aps.modelo.obj.Informante;
import ec.gob.sri.dimm.aps.modelo.obj.Participacion;
import ec.gob.sri.dimm.aps.modelo.obj.SujetoRelacionado;
import ec.gob.sri.dimm.aps.modelo.obj.asistente.valores.ModeloValoresDatosInformante;
import ec.gob.sri.dimm.aps.modelo.util.UtilValidacion;
import ec.gob.sri.dimm.aps.modelo.util.UtilidadHash;
import ec.gob.sri.dimm.data.impl.DataCatalogos;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class TalonResumenAPS {
    /**
     * Templates for the page frame and both participation sections, loaded once per class load by
     * cargarPropiedades and shared by every instance.
     */
    private static Properties propertiesTalonResumen;

    /**
     * Templates for the beneficiaries section, loaded once in the same way by
     * cargarPropiedadesBeneficiarios.
     */
    private static Properties propertiesBeneficiarioTalonResumen;

    /**
     * Beneficiary categories: each has a two-digit code, used as the map key in the beneficiary
     * rows and in the totals placeholders, and a label shown in the column headers.
     */
    public enum TipoBeneficiarioEnum{
        POR_PROPIEDAD("01","POR PROPIEDAD"),
        POR_MOTIVOS_CONTROL("02","POR OTROS MOTIVOS DE CONTROL"),
        POR_ADMINISTRACION("03","POR ADMINISTRACION");

        private String codigo;

        private String tipo;
        private TipoBeneficiarioEnum(String codigo, String tipo) {
            this.codigo = codigo;
            this.tipo = tipo;
        }

        public String getCodigo() {
            return codigo;
        }

        public String getTipo() {
            return tipo;
        }
        /**
         * Linear search that returns the label rather than the constant; an unknown code, null
         * included, ends in IllegalArgumentException instead of a null result.
         */
        public static String fromCodigo(String codigo) {
            for (TipoBeneficiarioEnum beneficiario : TipoBeneficiarioEnum.values()) {
                if (beneficiario.getCodigo().equals(codigo)) {
                    return beneficiario.getTipo();
                }
            }
            throw new IllegalArgumentException("Código inválido: " + codigo );
        }
    }


    /**
     * Accumulates the whole page; every render method appends to it, so the order of sections on
     * the page is the order in which generarTalonResumen calls them.
     */
    private final  StringBuilder talonResumen = new StringBuilder();
    /**
     * MD5 keys of indirect participations already counted; generarDataParticipacion needs it
     * non-null, so it is usable only after generarTalonResumen has assigned it.
     */
    private Set<String> elementosSumados;

    public TalonResumenAPS()  {

    }

    /**
     * Returns the written file. The order matters: reset the dedup set, load templates, build the
     * header, choose catalog codes, compute rows and totals, render the sections, then save.
     */
    public File generarTalonResumen(Informante modelo) throws FileNotFoundException, IOException {
        // A fresh set for each run, so a participation counted in an earlier report is not skipped
        // in this one.
        this.elementosSumados = new TreeSet<>();
        PluginLogger.logInfo("generarTalonResumen::Se procedera a generar el Talon Resumen para el Reporte REBEFICS!!", "ec.gob.sri.dimm.aps.modelo");
        // Both loads do nothing after the first call because the Properties fields are static.
        cargarPropiedades("/resources/APS_talonResumen.properties");
        cargarPropiedadesBeneficiarios("/resources/APS_talonResumenBeneficiario.properties");
        DataCatalogos dataCatalogos = new DataCatalogos();
        String nombreArchivo = "ABT_talonResumen.html";
        String dirDimmData = File.separator + ".dimmData";
        String dirTalonResumen = File.separator + "talon_resumen";
        String userHome = System.getProperty("user.home");
        String rutaCompleta = userHome + dirDimmData;
        File folder = new File(rutaCompleta);

        // mkdir creates a single level, so the .dimmData parent is made here before talon_resumen
        // below.
        if (folder.exists()) {
            PluginLogger.logInfo("ya existe el directorio:" + rutaCompleta, "ec.gob.sri.dimm.aps.modelo");
        } else {
            folder.mkdir();
        }
        rutaCompleta = rutaCompleta + dirTalonResumen;
        folder = new File(rutaCompleta);

        if (folder.exists()) {
            PluginLogger.logInfo("ya existe el directorio:" + rutaCompleta, "ec.gob.sri.dimm.aps.modelo");
        } else {
            folder.mkdir();
        }
        String logo = propertiesTalonResumen.getProperty("aps.logoTalonResumen");
        String cabecera = propertiesTalonResumen.getProperty("aps.cabeceraTalonResumen");
        cabecera=cabecera.replace("#NUM_INDENTIFICACION#", modelo.getIdentificacion());
        ModeloValoresDatosInformante modeloVal = new ModeloValoresDatosInformante();
        modeloVal.inicializar();
        // A month of "00" means a yearly declaration, so only the year is shown; otherwise the
        // month name from ModeloValoresDatosInformante is placed before the year, separated by a
        // space.
        cabecera=cabecera.replace("#PERIODO#", modelo.getMes().equals("00")?modelo.getAnio():modeloVal.obtenerMes(modelo.getMes()).getNombre() + " " + modelo.getAnio());
        DateFormat format = DateFormat.getDateInstance();
        // DateFormat.getDateInstance uses the JVM default locale and style, so the date text
        // depends on the machine.
        cabecera=cabecera.replace("#FECHA#", format.format(Calendar.getInstance().getTime()));
        String inicio = propertiesTalonResumen.getProperty("aps.inicio");
        String fin = propertiesTalonResumen.getProperty("aps.fin");
        List<String> listaTiposRelacionados = new ArrayList<>();
        List<Long> codigosTipos = new ArrayList<>();
        List<TipoIdEnum> listaTiposId = Arrays.asList(TipoIdEnum.values());
        // Beneficiary codes keyed by their numeric value, e.g. 2L maps to "02". Rows carry the
        // code as a Long, while columns and placeholders use the string.
        Map<Long,String> claveValorBeneficiario = new TreeMap<>();
        List<TipoBeneficiarioEnum> listaEnumTiposBeneficiarios = Arrays.asList(TipoBeneficiarioEnum.values());
        List<String> listaTiposBeneficiarios = new ArrayList<>();
        List<Long> codigosTiposBeneficiario = new ArrayList<>();
        // Every enum constant becomes a column, in declaration order 01, 02, 03.
        for(TipoBeneficiarioEnum tipo:listaEnumTiposBeneficiarios) {
            listaTiposBeneficiarios.add(tipo.getCodigo());
            codigosTiposBeneficiario.add(Long.parseLong(tipo.getCodigo()));
            claveValorBeneficiario.put(Long.valueOf(tipo.codigo),tipo.getCodigo());
        }
        Map<Long,String> claveValorCatalogos = new TreeMap<>();
        // Relation-type catalog as code to display name; its iteration order decides the column
        // order of both participation sections.
        Map<String, String> mapaCatalogos = dataCatalogos.obtenerValoresCatalogos(MnemonicosCatalogos.TIPO_RELACIONADO_SOCIEDAD.getMnemonico());
        for(Map.Entry<String, String> entry:mapaCatalogos.entrySet()) {
                // From 2024 onward codes 01, 02 and 03 are dropped; earlier periods drop 10 to 14.
                // Each kept code feeds three parallel structures: the display name for the column
                // headers, the numeric code for the zero-seeded totals, and the code-to-name map
                // that matches rows to columns.
                if(UtilValidacion.esAnexoDesdePeriodo2024(modelo.getAnio(),modelo.getMes())){
                    if(!(entry.getKey().equals("01") || entry.getKey().equals("02") || entry.getKey().equals("03"))){
                        listaTiposRelacionados.add(entry.getValue());
                        codigosTipos.add(Long.parseLong(entry.getKey()));
                        claveValorCatalogos.put(Long.parseLong(entry.getKey()),entry.getValue());
                    }
                }else{
                    if(!(entry.getKey().equals("10") || entry.getKey().equals("11") ||  entry.getKey().equals("12") ||  entry.getKey().equals("13") ||  entry.getKey().equals("14"))){
                        listaTiposRelacionados.add(entry.getValue());
                        codigosTipos.add(Long.parseLong(entry.getKey()));
                        claveValorCatalogos.put(Long.parseLong(entry.getKey()),entry.getValue());
                    }
                }
        }
        // Direct rows come from every participation of the informant, while secondary rows come
        // only from companies reached through qualifying foreign holdings. Both use codigosTipos,
        // so their totals hold one entry per displayed column.
        List<RigApsDataTalonResumen> listaTrDirectos = generarDatosTalonResumenNivel1(modelo);
        List<RigApsDataTalonResumen> listaTotalDirectos = calcularTotalNivel(listaTrDirectos,codigosTipos);
        List<RigApsDataTalonResumen> listaTrSecundarios = generarDatosTalonResumenOtrosNiveles(modelo);
        List<RigApsDataTalonResumen> listaTotalSecundarios = calcularTotalNivel(listaTrSecundarios,codigosTipos);
        // Beneficiary rows are computed for every period, but they are rendered below only for
        // 2024 onward.
        List<RigApsDataTalonResumen> listaTrBeneficiarios = generarDatosTalonResumenBeneficiarios(modelo);
        List<RigApsDataTalonResumen> listaTotalBeneficiarios = calcularTotalesBeneficiarios(listaTrBeneficiarios,codigosTiposBeneficiario);
        // Page order: logo, header, opening fragment, DIRECTOS, SECUNDARIOS, the optional
        // beneficiaries table, closing fragment.
        talonResumen.append(logo);
        talonResumen.append(cabecera);
        talonResumen.append(inicio);
        //Directos
        getDataTalonResumen(listaTiposRelacionados, listaTiposId, listaTrDirectos, listaTotalDirectos, "DIRECTOS",claveValorCatalogos );
        //Secundarios
        getDataTalonResumen(listaTiposRelacionados, listaTiposId, listaTrSecundarios, listaTotalSecundarios, "SECUNDARIOS",claveValorCatalogos );
        if(UtilValidacion.esAnexoDesdePeriodo2024(modelo.getAnio(),modelo.getMes())) {
            getDataTalonResumenBeneficiarios(listaTiposBeneficiarios, listaTiposId, listaTrBeneficiarios, listaTotalBeneficiarios,claveValorBeneficiario );
        }
        talonResumen.append(fin);
        // The accumulated page goes to ~/.dimmData/talon_resumen/ABT_talonResumen.html.
        return guardarTalonResumen(rutaCompleta, nombreArchivo, talonResumen.toString());
    }



    /**
     * Renders the beneficiaries table from its own templates: a header cell per beneficiary code,
     * then for each identification type a label cell and one count cell per code, then a totals
     * row. The totals row is first built as tagSiete cells holding placeholders such as #01#,
     * which getTotalTalonResumenBeneficiario then swaps for the summed counts.
     */
    private void getDataTalonResumenBeneficiarios(List<String> listaTiposBeneficiarios, List<TipoIdEnum> listaTiposId, List<RigApsDataTalonResumen> listaData, List<RigApsDataTalonResumen> listaTotal,Map<Long,String> claveValorBeneficiario) {
        String tagDos = propertiesBeneficiarioTalonResumen.getProperty("aps.tag.dos");
        String tagTres = propertiesBeneficiarioTalonResumen.getProperty("aps.tag.tres");
        String tagCuatro = propertiesBeneficiarioTalonResumen.getProperty("aps.tag.cuatro");
        String tagCinco = propertiesBeneficiarioTalonResumen.getProperty("aps.tag.cinco");
        String tagSeis = propertiesBeneficiarioTalonResumen.getProperty("aps.tag.seis");
        String tagSiete = propertiesBeneficiarioTalonResumen.getProperty("aps.tag.siete");
        String tagOcho = propertiesBeneficiarioTalonResumen.getProperty("aps.tag.ocho");
        StringBuilder tiposBeneficiarios = new StringBuilder();
        StringBuilder labelTotalesBeneficiarios = new StringBuilder();
        StringBuilder tiposId = new StringBuilder();
        // Placeholders use the two-digit code, which is what claveValorBeneficiario returns for a
        // total's Long code.
        for (String tipoBeneficiario : listaTiposBeneficiarios) {
            tiposBeneficiarios.append(tagTres.replace("#TIPO_BENEFICIARIO#", TipoBeneficiarioEnum.fromCodigo(tipoBeneficiario)));
            labelTotalesBeneficiarios.append(tagSiete.replace("#TOTAL#", "#"+tipoBeneficiario+"#"));
        }
        // Rows follow TipoIdEnum declaration order. Cells are matched on tipoId.name() against the
        // tipo id each row stores (C, P, R or E, as written by exportarPorTipoId); getNombreTipo
        // is only the visible label.
        for (TipoIdEnum tipoId : listaTiposId) {
            tiposId.append(tagCuatro.replace("#TIPO_ID#", tipoId.getNombreTipo()));
            for (String beneficiario : listaTiposBeneficiarios) {
                tiposId.append(getValorTalonResumenBeneficiario(beneficiario, tipoId.name(), tagCinco, listaData,claveValorBeneficiario));
            }
        }
        talonResumen.append(tagDos);
        talonResumen.append(tiposBeneficiarios);
        talonResumen.append(tiposId);
        talonResumen.append(tagSeis.replace("#LABEL_TOTAL#", "Total"));
        talonResumen.append(getTotalTalonResumenBeneficiario(listaTotal,listaTiposBeneficiarios,labelTotalesBeneficiarios.toString(),claveValorBeneficiario));
        talonResumen.append(tagOcho);
    }
    /**
     * Returns one cell: the first row whose Long code maps to the given code and whose tipo id
     * equals name supplies its count. With no match, or an empty list, the cell holds &nbsp;.
     * Every row's code must be a key of claveValorBeneficiario for the lookup to yield a string.
     */
    private String getValorTalonResumenBeneficiario(String beneficiario, String name, String tagCinco, List<RigApsDataTalonResumen> listaData,Map<Long,String> claveValorBeneficiario) {
        String valorFila="";
        if (!listaData.isEmpty()) {
                for (RigApsDataTalonResumen value : listaData) {
                    if(claveValorBeneficiario.get(value.getCodigoRelacionSociedad()).equals(beneficiario) && value.getTipoIdAccionista().equals(name)){
                        valorFila = tagCinco.replace("#VALOR#", value.getConteoRegistro().toString());
                        return valorFila;
                    } else {
                        valorFila = tagCinco.replace("#VALOR#", "&nbsp;");
                    }
                }
        }else{
            valorFila = tagCinco.replace("#VALOR#", "&nbsp;");
            return valorFila;
        }
        return valorFila;
    }
    /**
     * Sums counts and percentages per beneficiary code, seeding every listed code at zero so codes
     * without data still show 0. Every row's code must appear in codigosTipos to find an
     * accumulator. Example: rows for code 1 with counts 3 (C) and 2 (E) give one total row for
     * code 1 with count 5. Output order follows Hashtable iteration, which does not matter because
     * totals are placed by placeholder.
     */
    private List<RigApsDataTalonResumen> calcularTotalesBeneficiarios(List<RigApsDataTalonResumen> listaTrBeneficiarios, List<Long> codigosTipos) {
        List<RigApsDataTalonResumen> resultado = new ArrayList<>();
        Map<Long, RigApsDataTalonResumen> mapaTipos = new Hashtable<>();
        for (Long tipoBeneficiario : codigosTipos) {
            mapaTipos.put(tipoBeneficiario, new RigApsDataTalonResumen(tipoBeneficiario, 0L, BigDecimal.ZERO));
        }

        for (RigApsDataTalonResumen valor : listaTrBeneficiarios) {
            RigApsDataTalonResumen tmp = mapaTipos.get(valor.getCodigoRelacionSociedad());
                tmp.setConteoRegistro(tmp.getConteoRegistro() + valor.getConteoRegistro());
                tmp.setPorcentajeParticipacion(tmp.getPorcentajeParticipacion().add(valor.getPorcentajeParticipacion()));
                mapaTipos.put(valor.getCodigoRelacionSociedad(),tmp);
        }
        for (Map.Entry<Long, RigApsDataTalonResumen> entry : mapaTipos.entrySet()) {
            resultado.add(entry.getValue());
        }
        return resultado;
    }

    /**
     * Returns the cell for one relation type, given by display name, and one identification type.
     * The first matching row wins, and no match or an empty list gives &nbsp;. In SECUNDARIOS the
     * cell is always the count. In DIRECTOS it is the summed percentage followed by %, except for
     * MIEMBRO DE DIRECTORIO, ADMINISTRADOR and APODERADO GENERAL, which show the count.
     */
    private String getValorTalonResumen(String tipoRelacionado, String tipoId, String tagCinco, List<RigApsDataTalonResumen> listaData, String codigoSeccion,Map<Long,String> claveValorCatalogos) {
        String valorFila="";
        if (!listaData.isEmpty()) {
            for (RigApsDataTalonResumen value : listaData) {
                if(claveValorCatalogos.get(value.getCodigoRelacionSociedad()).equals(tipoRelacionado) && value.getTipoIdAccionista().equals(tipoId)){
                    if(codigoSeccion.equals("SECUNDARIOS")){
                        valorFila = tagCinco.replace("#VALOR#", value.getConteoRegistro().toString());
                        return valorFila;
                    }else{
                        // Example: a direct row with count 2 and percentages 30 and 20 already
                        // summed shows the BigDecimal text of 50 plus "%"; the same row under
                        // ADMINISTRADOR shows "2".
                        valorFila = tagCinco.replace("#VALOR#", (!claveValorCatalogos.get(value.getCodigoRelacionSociedad()).equals("MIEMBRO DE DIRECTORIO") && !claveValorCatalogos.get(value.getCodigoRelacionSociedad()).equals("ADMINISTRADOR") && !claveValorCatalogos.get(value.getCodigoRelacionSociedad()).equals("APODERADO GENERAL")) ? value.getPorcentajeParticipacion() + "%":value.getConteoRegistro().toString());
                        return valorFila;
                    }
                }else{
                    valorFila = tagCinco.replace("#VALOR#", "&nbsp;");
                }
            }
        }else{
            valorFila = tagCinco.replace("#VALOR#", "&nbsp;");
            return valorFila;
        }
        return valorFila;
    }

    /**
     * Renders one participation table whose title replaces #DIR_SEC# with codigoSeccion; the same
     * value selects count-only cells for SECUNDARIOS. The layout mirrors the beneficiaries table:
     * header cells per relation-type name, one row per identification type, then the totals row
     * built from "#" + name + "#" placeholders.
     */
    private void getDataTalonResumen(List<String> listaTiposRelacionados, List<TipoIdEnum> listaTiposId, List<RigApsDataTalonResumen> listaData, List<RigApsDataTalonResumen> listaTotal, String codigoSeccion,Map<Long,String> claveValorCatalogos) {
        String tagDos = propertiesTalonResumen.getProperty("aps.tag.dos");
        String tagTres = propertiesTalonResumen.getProperty("aps.tag.tres");
        String tagCuatro = propertiesTalonResumen.getProperty("aps.tag.cuatro");
        String tagCinco = propertiesTalonResumen.getProperty("aps.tag.cinco");
        String tagSeis = propertiesTalonResumen.getProperty("aps.tag.seis");
        String tagSiete = propertiesTalonResumen.getProperty("aps.tag.siete");
        String tagOcho = propertiesTalonResumen.getProperty("aps.tag.ocho");
        StringBuilder tiposRelacionados = new StringBuilder();
        StringBuilder labelTotales = new StringBuilder();
        StringBuilder tiposId = new StringBuilder();
        for (String tipoRelacionado : listaTiposRelacionados) {
            tiposRelacionados.append(tagTres.replace("#TIPO_RELACIONADO#", tipoRelacionado));
            // The placeholder embeds the display name because getTotalTalonResumen finds its
            // target by turning each total's Long code into that name through claveValorCatalogos.
            labelTotales.append(tagSiete.replace("#TOTAL#", "#"+tipoRelacionado+"#"));
        }
        for (TipoIdEnum tipoId : listaTiposId) {
            tiposId.append(tagCuatro.replace("#TIPO_ID#", tipoId.getNombreTipo()));
            for (String tipoRelacionado : listaTiposRelacionados) {
                tiposId.append(getValorTalonResumen(tipoRelacionado, tipoId.name(), tagCinco, listaData,codigoSeccion,claveValorCatalogos));
            }
        }
        talonResumen.append(tagDos.replace("#DIR_SEC#", codigoSeccion));
        talonResumen.append(tiposRelacionados);
        talonResumen.append(tiposId);
        talonResumen.append(tagSeis.replace("#LABEL_TOTAL#", "Total"));
        talonResumen.append(getTotalTalonResumen(listaTotal,listaTiposRelacionados,labelTotales.toString(),codigoSeccion,claveValorCatalogos));
        talonResumen.append(tagOcho);
    }

    /**
     * Fills the totals row. Each total's code is turned into its display name to locate the #name#
     * placeholder, and the value follows the same count-or-percentage rule as
     * getValorTalonResumen. Any placeholder still left afterwards is replaced with a space, so no
     * raw #name# reaches the page.
     */
    private static String getTotalTalonResumen(List<RigApsDataTalonResumen> listaTotal, List<String> listaTiposRelacionados,String labelTotales, String codigoSeccion,Map<Long,String> claveValorCatalogos) {
        for (RigApsDataTalonResumen r : listaTotal) {
            if(codigoSeccion.equals("SECUNDARIOS")) {
                labelTotales = labelTotales.replace("#" + claveValorCatalogos.get(r.getCodigoRelacionSociedad()) + "#", r.getConteoRegistro().toString());
            }else{
                labelTotales = labelTotales.replace("#" + claveValorCatalogos.get(r.getCodigoRelacionSociedad()) + "#", (!claveValorCatalogos.get(r.getCodigoRelacionSociedad()).equals("MIEMBRO DE DIRECTORIO") && !claveValorCatalogos.get(r.getCodigoRelacionSociedad()).equals("ADMINISTRADOR") && !claveValorCatalogos.get(r.getCodigoRelacionSociedad()).equals("APODERADO GENERAL")) ? r.getPorcentajeParticipacion() + "%":r.getConteoRegistro().toString());
            }
        }
        for (String s : listaTiposRelacionados) {
            labelTotales = labelTotales.replace("#" + s + "#", " ");
        }
        return labelTotales;
    }

    /**
     * Beneficiary form of getTotalTalonResumen: it always writes counts, and placeholders are
     * matched on the two-digit code the passed map returns, e.g. a total for 3L fills #03#.
     */
    private static String getTotalTalonResumenBeneficiario(List<RigApsDataTalonResumen> listaTotal, List<String> listaTiposRelacionados,String labelTotales,Map<Long,String> claveValorCatalogos) {
        for (RigApsDataTalonResumen r : listaTotal) {
            labelTotales = labelTotales.replace("#" + claveValorCatalogos.get(r.getCodigoRelacionSociedad()) + "#", r.getConteoRegistro().toString());
        }
        for (String s : listaTiposRelacionados) {
            labelTotales = labelTotales.replace("#" + s + "#", " ");
        }
        return labelTotales;
    }

    /**
     * Counts beneficiaries per identification type and category; one beneficiary can add to up to
     * three categories. The percentage slot starts at 1 and is never summed, since only counts are
     * shown. Each beneficiary's identification type must be C, P, R or E, the only keys in data.
     */
    private List<RigApsDataTalonResumen> generarDatosTalonResumenBeneficiarios(Informante modelo) {
        Map<String, Map<String, PorcentajeConteo>> data = new Hashtable<>();
        List<RigApsDataTalonResumen> listaResultados = new ArrayList<>();
        data.put("C", new Hashtable<>());
        data.put("P", new Hashtable<>());
        data.put("R", new Hashtable<>());
        data.put("E", new Hashtable<>());

        for(Beneficiario beneficiario : modelo.getBeneficiarios()){
            Map<String, PorcentajeConteo> mapExportar = data.get(beneficiario.getTipoIdentificacion());
            // Only the exact string "SI" counts; null or any other value is skipped, as with
            // porAdministracion below.
            if ("SI".equals(beneficiario.getPorPropiedad())){
                if (mapExportar.containsKey(TipoBeneficiarioEnum.POR_PROPIEDAD.getCodigo())) {
                    PorcentajeConteo objDetalle = mapExportar.get(TipoBeneficiarioEnum.POR_PROPIEDAD.getCodigo());
                    objDetalle.setConteo(objDetalle.getConteo() + 1);
                    mapExportar.put(TipoBeneficiarioEnum.POR_PROPIEDAD.getCodigo(),objDetalle);
                } else {
                    mapExportar.put(TipoBeneficiarioEnum.POR_PROPIEDAD.getCodigo(), new PorcentajeConteo(new BigDecimal(1), 1));
                }
            }
            // Any non-null control reason other than "09" counts as control by other means.
            // Example: a type-C beneficiary with porPropiedad "SI" and porOtrosMotivos "09" adds 1
            // to C/01 only.
            if (beneficiario.getPorOtrosMotivos() !=null && !"09".equals(beneficiario.getPorOtrosMotivos())) {
                if (mapExportar.containsKey(TipoBeneficiarioEnum.POR_MOTIVOS_CONTROL.getCodigo())) {
                    PorcentajeConteo objDetalle = mapExportar.get(TipoBeneficiarioEnum.POR_MOTIVOS_CONTROL.getCodigo());
                    objDetalle.setConteo(objDetalle.getConteo() + 1);
                    mapExportar.put(TipoBeneficiarioEnum.POR_MOTIVOS_CONTROL.getCodigo(),objDetalle);
                } else {
                    mapExportar.put(TipoBeneficiarioEnum.POR_MOTIVOS_CONTROL.getCodigo(), new PorcentajeConteo(new BigDecimal(1), 1));
                }
            }
            if ("SI".equals(beneficiario.getPorAdministracion())){
                if (mapExportar.containsKey(TipoBeneficiarioEnum.POR_ADMINISTRACION.getCodigo())) {
                    PorcentajeConteo objDetalle = mapExportar.get(TipoBeneficiarioEnum.POR_ADMINISTRACION.getCodigo());
                    objDetalle.setConteo(objDetalle.getConteo() + 1);
                    mapExportar.put(TipoBeneficiarioEnum.POR_ADMINISTRACION.getCodigo(),objDetalle);
                } else {
                    mapExportar.put(TipoBeneficiarioEnum.POR_ADMINISTRACION.getCodigo(), new PorcentajeConteo(new BigDecimal(1), 1));
                }
            }


        }

        // Export order C, P, R, E sets the row order in the list; within a type, the order is
        // Hashtable key order. Rendering looks rows up by code and type, so this order never
        // reaches the page.
        Map<String, PorcentajeConteo> mapExportar = data.get("C");
        exportarPorTipoId(listaResultados, mapExportar, "C");
        mapExportar = data.get("P");
        exportarPorTipoId(listaResultados, mapExportar, "P");
        mapExportar = data.get("R");
        exportarPorTipoId(listaResultados, mapExportar, "R");
        mapExportar = data.get("E");
        exportarPorTipoId(listaResultados, mapExportar, "E");
        return listaResultados;
    }

    /**
     * Aggregates every direct participation by the subject's identification type and relation
     * type, counting them and summing their percentages. Example: two C participations of relation
     * type 04 at 30 and 20 give one row C/04 with count 2 and percentage 50. Relation types must
     * be numeric strings so exportarPorTipoId can parse them.
     */
    private List<RigApsDataTalonResumen> generarDatosTalonResumenNivel1(Informante modelo) {
        Map<String, Map<String, PorcentajeConteo>> data = new Hashtable<>();
        List<RigApsDataTalonResumen> listaResultados = new ArrayList<>();
        data.put("C", new Hashtable<>());
        data.put("P", new Hashtable<>());
        data.put("R", new Hashtable<>());
        data.put("E", new Hashtable<>());
        for(Participacion participacion : modelo.getParticipaciones()){
            Map<String, PorcentajeConteo> mapExportar = data.get(participacion.getSujeto().getTipoIdentificacion());
            if (mapExportar.containsKey(participacion.getTipoDeRelacion())) {
                PorcentajeConteo objDetalle = mapExportar.get(participacion.getTipoDeRelacion());
                objDetalle.setConteo(objDetalle.getConteo() + 1);
                objDetalle.setPorcentaje(objDetalle.getPorcentaje().add(new BigDecimal(participacion.getPorcentajeParticipacion())));
                mapExportar.put(participacion.getTipoDeRelacion(),objDetalle);
            } else {
                mapExportar.put(participacion.getTipoDeRelacion(), new PorcentajeConteo(new BigDecimal(participacion.getPorcentajeParticipacion()), 1));
            }
        }

        Map<String, PorcentajeConteo> mapExportar = data.get("C");
        exportarPorTipoId(listaResultados, mapExportar, "C");
        mapExportar = data.get("P");
        exportarPorTipoId(listaResultados, mapExportar, "P");
        mapExportar = data.get("R");
        exportarPorTipoId(listaResultados, mapExportar, "R");
        mapExportar = data.get("E");
        exportarPorTipoId(listaResultados, mapExportar, "E");
        return listaResultados;
    }

    /**
     * Same zero-seeded per-code summing as calcularTotalesBeneficiarios, over the relation-type
     * codes kept for the period. Every row's code must be among listaTiposRelacionados to find an
     * accumulator.
     */
    private List<RigApsDataTalonResumen> calcularTotalNivel(List<RigApsDataTalonResumen> listaResultados,List<Long> listaTiposRelacionados) {
        List<RigApsDataTalonResumen> resultado = new ArrayList<>();
        Map<Long, RigApsDataTalonResumen> mapaTipos = new Hashtable<>();
        for (Long tipoRelacionado : listaTiposRelacionados) {
            mapaTipos.put(tipoRelacionado, new RigApsDataTalonResumen(tipoRelacionado, 0L, BigDecimal.ZERO));
        }
        for (RigApsDataTalonResumen valor : listaResultados) {
            RigApsDataTalonResumen tmp = mapaTipos.get(valor.getCodigoRelacionSociedad());
            tmp.setConteoRegistro(tmp.getConteoRegistro() + valor.getConteoRegistro());
            tmp.setPorcentajeParticipacion(tmp.getPorcentajeParticipacion().add(valor.getPorcentajeParticipacion()));
            mapaTipos.put(valor.getCodigoRelacionSociedad(),tmp);
        }
        for (Map.Entry<Long, RigApsDataTalonResumen> entry : mapaTipos.entrySet()) {
            resultado.add(entry.getValue());
        }
        return resultado;
    }

    /**
     * Collects indirect participations. For each direct holding in a type-E company that is not
     * the informant, is not public and has a foreign-company type other than "00", that company's
     * own participations are walked recursively. The direct holdings themselves are not counted
     * here, only what lies beneath them.
     */
    private List<RigApsDataTalonResumen> generarDatosTalonResumenOtrosNiveles(Informante modelo) {
        Map<String, Map<String, PorcentajeConteo>> data = new Hashtable<>();

        data.put("C", new Hashtable<>());
        data.put("P", new Hashtable<>());
        data.put("R", new Hashtable<>());
        data.put("E", new Hashtable<>());

        List<RigApsDataTalonResumen> listaResultados = new ArrayList<>();
        for(Participacion participacion : modelo.getParticipaciones()){
            //se excluye la participación del propio declarante y solo se recorren las sociedades del exterior.
            if (!participacion.getSujeto().getIdentificacion().equals(modelo.getIdentificacion()) &&
                    "E".equals(participacion.getSujeto().getTipoIdentificacion())){
                if (!participacion.getSujeto().isSociedadExtranjeraPublica() &&
                        !"00".equals(participacion.getSujeto().getTipoSociedadExtranjera())){

                    for (Participacion nivel2 : participacion.getSujeto().getParticipaciones()){
                        generarDataParticipacion(nivel2, data, modelo);
                    }
                }
            }

        }

        Map<String, PorcentajeConteo> mapExportar = data.get("C");
        exportarPorTipoId(listaResultados, mapExportar, "C");
        mapExportar = data.get("P");
        exportarPorTipoId(listaResultados, mapExportar, "P");
        mapExportar = data.get("R");
        exportarPorTipoId(listaResultados, mapExportar, "R");
        mapExportar = data.get("E");
        exportarPorTipoId(listaResultados, mapExportar, "E");
        return listaResultados;
    }

    /**
     * Counts one indirect participation and then descends into it. The MD5 key combines the
     * subject's identification type and number, the owner's identification (the informant's when
     * the owner is not a SujetoRelacionado) and the relation type. Set.add returns false for a key
     * already seen, so a link reached by two paths is counted once, and a chain that loops back
     * stops recursing.
     */
    private void generarDataParticipacion(Participacion participacion, Map<String, Map<String, PorcentajeConteo>> data, Informante modelo) {
        Map<String, PorcentajeConteo> mapExportar = data.get(participacion.getSujeto().getTipoIdentificacion());


        String md5 = UtilidadHash.generarMD5Participacion(participacion.getSujeto().getTipoIdentificacion(),
                                                        participacion.getSujeto().getIdentificacion(),
                                                        participacion.getPropietario() instanceof SujetoRelacionado ?
                                                                ((SujetoRelacionado)participacion.getPropietario()).getIdentificacion() :
                                                                modelo.getIdentificacion(),
                participacion.getTipoDeRelacion());

        //Si el md5 aun no ha sido tomado en cuenta para el conteo.
        if (elementosSumados.add(md5)) {
            // Adds one to the count and adds this participation's percentage, as at the direct
            // level.
            if (mapExportar.containsKey(participacion.getTipoDeRelacion())) {
                PorcentajeConteo objDetalle = mapExportar.get(participacion.getTipoDeRelacion());
                objDetalle.setConteo(objDetalle.getConteo() + 1);
                objDetalle.setPorcentaje(objDetalle.getPorcentaje().add(new BigDecimal(participacion.getPorcentajeParticipacion())));
                mapExportar.put(participacion.getTipoDeRelacion(),objDetalle);
            } else {
                mapExportar.put(participacion.getTipoDeRelacion(), new PorcentajeConteo(new BigDecimal(participacion.getPorcentajeParticipacion()), 1));
            }

            //se excluye la participación del propio declarante y solo se recorren las sociedades del exterior.
            if (!participacion.getSujeto().getIdentificacion().equals(modelo.getIdentificacion()) &&
                    "E".equals(participacion.getSujeto().getTipoIdentificacion())){
                // Same descent filter as generarDatosTalonResumenOtrosNiveles, so only non-public
                // foreign companies other than the informant are expanded further.
                if (!participacion.getSujeto().isSociedadExtranjeraPublica() &&
                        !"00".equals(participacion.getSujeto().getTipoSociedadExtranjera())){

                    for (Participacion part : participacion.getSujeto().getParticipaciones()){
                        generarDataParticipacion(part, data, modelo);
                    }
                }
            }
        }
    }

    /**
     * Flattens one identification type's map into rows; a null map adds nothing. Each key goes
     * through Long.parseLong, so "01" becomes 1, which is why lookups elsewhere use Long-keyed
     * maps.
     */
    private void exportarPorTipoId(List<RigApsDataTalonResumen> listaResultados, Map<String, PorcentajeConteo> mapExportar, String tipoId) {
        if (mapExportar != null) {
            for (String tipoRelacion : mapExportar.keySet()) {
                listaResultados.add(new RigApsDataTalonResumen(Long.parseLong(tipoRelacion), tipoId, Long.valueOf(mapExportar.get(tipoRelacion).getConteo()), mapExportar.get(tipoRelacion).getPorcentaje()));
            }
        }
    }
    /**
     * Loads once; try-with-resources closes the resource stream. If the resource is absent,
     * getResourceAsStream returns null and Properties.load throws NullPointerException.
     */
    private void cargarPropiedades(String filePath) throws FileNotFoundException, IOException {
        if (propertiesTalonResumen == null) {
            propertiesTalonResumen = new Properties();
            try (InputStream is = TalonResumenAPS.class.getResourceAsStream(filePath)) {
                propertiesTalonResumen.load(is);
            }
        }
    }

    /**
     * Same one-time loading as cargarPropiedades, for the beneficiary templates.
     */
    private void cargarPropiedadesBeneficiarios(String filePath) throws FileNotFoundException, IOException {
        if (propertiesBeneficiarioTalonResumen == null) {
            propertiesBeneficiarioTalonResumen = new Properties();
            try (InputStream is = TalonResumenAPS.class.getResourceAsStream(filePath)) {
                propertiesBeneficiarioTalonResumen.load(is);
            }
        }
    }

    /**
     * Writes with the platform default charset through OutputStreamWriter, and FileOutputStream
     * truncates any existing file. Write or close failures surface as RuntimeException, so callers
     * get no checked IOException from here.
     */
    private File guardarTalonResumen(final String directorio,
                                 final String nombreArchivo,
                                 String talonResumenFinal) {

        OutputStreamWriter oos = null;
        File archivo = null;

        try {

            archivo = new File(directorio, nombreArchivo);
            oos = new OutputStreamWriter(new FileOutputStream(archivo));
            oos.write(talonResumenFinal);

        } catch (IOException ioe) {
            throw new RuntimeException("guardarTalonResumen()::directorio" + directorio, ioe);
        } finally {

            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }

            oos = null;
            talonResumenFinal = null;
        }
        return archivo;
    }
}
