package ec.gob.sri.dimm.aps.ui.paginas;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.modelo.ObjetoModelo;
import ec.gob.sri.dimm.api.modelo.validacion.MensajeValidacion;
import ec.gob.sri.dimm.api.ui.VistaModelo;
import ec.gob.sri.dimm.api.ui.dialogos.DialogoMensajes;
import ec.gob.sri.dimm.api.ui.paginas.PaginaBase;
import ec.gob.sri.dimm.api.ui.util.controles.AyudanteControl;
import ec.gob.sri.dimm.api.ui.util.eventos.AyudanteSelectionChangedEvent;
import ec.gob.sri.dimm.api.ui.visores.ProveedorEtiquetasTabla;
import ec.gob.sri.dimm.aps.modelo.obj.AdaptadorInformanteSujetoRelacionado;
import ec.gob.sri.dimm.aps.modelo.obj.Informante;
import ec.gob.sri.dimm.aps.modelo.obj.Participacion;
import ec.gob.sri.dimm.aps.modelo.obj.SujetoRelacionado;
import ec.gob.sri.dimm.aps.modelo.obj.ui.SujetoProblemas;
import ec.gob.sri.dimm.aps.ui.Constantes;
import ec.gob.sri.dimm.aps.ui.asistentes.AsistenteEdicionParticipacion;
import ec.gob.sri.dimm.aps.ui.asistentes.AsistenteNuevaParticipacion;
import ec.gob.sri.dimm.aps.ui.asistentes.util.PaginaEdicionParticipacion;
import ec.gob.sri.dimm.aps.ui.convertidores.BooleanToSiNoStringConverter;
import ec.gob.sri.dimm.aps.ui.editores.EditorAPS;
import ec.gob.sri.dimm.aps.ui.paginas.util.AdministradorDatosAuxiliares;
import ec.gob.sri.dimm.aps.ui.paginas.util.AdministradorTotalesParticipaciones;
import ec.gob.sri.dimm.aps.ui.paginas.util.OperacionParticipacion;
import ec.gob.sri.dimm.aps.ui.paginas.util.UtilValidacion;
import ec.gob.sri.dimm.aps.ui.recursos.Mensajes;
import ec.gob.sri.dimm.aps.ui.visores.ProveedorEtiquetasSujetosProblemas;

import java.util.Deque;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.runtime.AssertionFailedException;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

import swing2swt.layout.BorderLayout;
import swing2swt.layout.FlowLayout;

/**
 * Editor page bound to an Informante model. Implementing VistaModelo lets the editor hand it the
 * model through setModeloDatos before the form content is created.
 */
public class PaginaPrincipal
    extends PaginaBase<EditorAPS>
    implements VistaModelo<Informante> {

    /**
     * Binding context for the header labels, the participation table, the levels table, the sums
     * and the problems table. It is disposed and replaced through initDataBindings each time
     * sujetoActual changes, so the old bindings stop tracking the previous subject.
     */
    @SuppressWarnings("unused")
    private DataBindingContext m_bindingContext;
    /**
     * Separate context for the details panel, rebuilt by mostrarDetallesSujeto each time a
     * participation is shown. It stays null until details are shown for the first time, which is
     * why its disposal is guarded.
     */
    private DataBindingContext m_bindingContextDetalles;

    /**
     * Root model set by setModeloDatos. It supplies the declaration type, year and month, the
     * informant identification and its society type, and it is the object serialized after each
     * change.
     */
    private Informante modeloDatos;
    /**
     * Subject whose participations fill the table. It starts as the cached entry for the informant
     * identification and changes as the user moves between levels. Several handlers derive the
     * parent society type from it: for the informant adapter the type comes from
     * modeloDatos.getTipoSociedad(), and for any other subject from getTipoSociedadExtranjera().
     */
    private SujetoRelacionado sujetoActual;

    /**
     * Set by the table selection listener and checked again by mostrarParticipacionesSujeto. A
     * double click therefore cannot drill into a row while its toolbar button is disabled.
     */
    private boolean puedeMostrarParticipaciones = false;

    /**
     * Row selected in the relations table. It is cleared after an add, a delete and a drill-down,
     * so no action runs on a row that belongs to an earlier table state.
     */
    private Participacion participacionSeleccionada;
    /**
     * Participation shown in the details panel. mostrarDetallesSujeto copies it from the
     * selection, and it is not cleared along with the selection, so the details links keep editing
     * the same participation. refrescarSeccionDetalles and the three edit handlers dereference it,
     * so it must be non-null when they run.
     */
    private Participacion participacionSeleccionadaDetalles;

    /**
     * Auxiliary data holder. It supplies the subject cache keyed by identification, the
     * participation index per subject, the level history deque, and the list and messages of
     * incomplete subjects.
     */
    private AdministradorDatosAuxiliares adminDatos;
    /**
     * Accumulator for the four percentage sums shown under the table. It is reset and refilled
     * when the current subject changes, and adjusted one participation at a time on add, delete
     * and update.
     */
    private AdministradorTotalesParticipaciones adminTotales;

    private Table tSujetosRelacionados;
    private Table tNiveles;
    private Label lblValorTipoIdentificacionPadre;
    private Label lblValorIdentificacionPadre;
    private TableViewer tvSujetosRelacionados;
    private TableViewer tvNiveles;
    private Section sctnDetallesSujetoSeleccionado;
    private Label lblValorIdentificacionSujeto;
    private Label lblValorTipoSujetoExtranjero;
    private Label lblValorEmpresaPublicaExtranjera;
    private Label lblValorPaisRegimenGeneral;
    private Label lblValorParaisoFiscal;
    private Label lblValorPaisRelacionadoParaiso;
    private Label lblValorPaisRegimenFiscal;
    private Label lblValorPaisDos;
    private Label lblValorRegimenFiscal;
    private Label lblValorEstado;
    private Label lblValorTipoRelacion;
    private Label lblValorPorcentajeParticipacion;
    private Label lblDenominacionSujeto;
    private CTabFolder tfDetallesSujetoSeleccionado;
    private Label lblValorTipoSociedad;
    private Label lblValorPorcentajeBolsa;
    private Label lblValorPorcentajeNoBolsa;
    private Label lblValorRelacionadoInformante;
    private Label lblValorPrimerNombre;
    private Label lblValorSegundoNombre;
    private Label lblValorPrimerApellido;
    private Label lblValorSegundoApellido;
    private Label lblValorRazonSocial;
    private Composite cPorcentajeParticipacion;
    private ExpandableComposite xcSujetoExtranjero;
    private Composite cGeneralCnt;
    private Composite cRegimenFiscal;
    private ExpandableComposite xcInfoRegimenFiscal;
    private ExpandableComposite xcRegimenFiscalPreferente;
    private Link lnkModificarRegimenFiscal;
    private ToolItem tiEliminarSujetoRelacionado;
    private ToolItem tiVerDetallesSujetoRelacionado;
    /**
     * Enabled only when the selection listener's rules allow drilling into the selected row's
     * subject.
     */
    private ToolItem tiMostrarParticipacionesSujetoRelacionado;
    private ToolItem tiSeleccionarNivel;
    private Label lblValorSumaParticipaciones;
    private Composite cTipoSociedad;
    private Link lnkModificarInfoGeneralSujeto;
    private Link lnkModificarInformacionSujeto;
    private Section sctnInfoSujetoPadre;
    private Label lblValorTipoSociedadSujeto;
    /**
     * refrescarInfoSujetoPadre enables or disables this block depending on whether the current
     * subject's society type is the exchange-listed type.
     */
    private Composite cPorcentajeAccionesSujetoPadre;
    private Composite cInfoSujetoPadre;
    private Label lblValorPorcentajeAccionesSujetoPadre;
    private Label lblValorPorcentajeCotiza;
    private Table tSujetosProblemas;
    private TableViewer tvSujetosProblemas;
    private ToolItem tiVerProblemas;
    private Label lblValorSumaConstituyentes;
    private Label lblValorSumaBeneficiarios;
    private Composite cResumenSujetosRelacionados;
    private ToolBar tbSujetosRelacionados;
    /**
     * Created only for annexes before the 2024 period and null otherwise. Any use must be guarded
     * by the same UtilValidacion check used in createFormContent and initDataBindings.
     */
    private Label lblValorSumaSociosFundadores;
    private ToolItem tiNuevoSujetoRelacionado;

    /**
     * Crea la página principal del editor APS.
     * @param editor El editor al que pertenece esta página.
     * @param id El identificador de la página.
     * @param title El título de la página.
     * @param adminDatos El administrador de datos auxiliares con el que se construye esta página.
     */
    public PaginaPrincipal(EditorAPS editor, String id, String title, AdministradorDatosAuxiliares adminDatos) {
        super(editor, id, title);
        this.adminDatos = adminDatos;
        // Each page creates its own totals manager. adminDatos comes from the caller.
        this.adminTotales = new AdministradorTotalesParticipaciones();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void createFormContent(IManagedForm managedForm) {
        managedForm.getForm().getBody().setLayout(new FormLayout());

        // Precondition: setModeloDatos has already run, otherwise sujetoActual and modeloDatos are
        // null here. The current subject is stamped with the declaration's year and month before
        // any widget reads it.
        sujetoActual.setPeriodo(modeloDatos.getAnio());
        sujetoActual.setMes(modeloDatos.getMes());

        // Outer container, inset 5 pixels from every edge of the form body. It holds the main
        // column on the left and the sidebar on the right.
        Composite cEditorSujetos = new Composite(managedForm.getForm().getBody(), SWT.NONE);
        cEditorSujetos.setLayout(new FormLayout());
        FormData fd_cEditorSujetos = new FormData();
        fd_cEditorSujetos.bottom = new FormAttachment(100, -5);
        fd_cEditorSujetos.right = new FormAttachment(100, -5);
        fd_cEditorSujetos.top = new FormAttachment(0, 5);
        fd_cEditorSujetos.left = new FormAttachment(0, 5);
        cEditorSujetos.setLayoutData(fd_cEditorSujetos);
        managedForm.getToolkit().adapt(cEditorSujetos);
        managedForm.getToolkit().paintBordersFor(cEditorSujetos);

        Composite cPrincipal = new Composite(cEditorSujetos, SWT.NONE);
        FormData fd_cPrincipal = new FormData();
        fd_cPrincipal.bottom = new FormAttachment(100);
        // The main column ends 275 pixels from the right edge and the sidebar starts 270 pixels
        // from it, which leaves a 5-pixel gap between them. Changing one offset without the other
        // makes the two overlap or widens the gap.
        fd_cPrincipal.right = new FormAttachment(100, -275);
        fd_cPrincipal.top = new FormAttachment(0);
        fd_cPrincipal.left = new FormAttachment(0);
        cPrincipal.setLayoutData(fd_cPrincipal);
        cPrincipal.setLayout(new FormLayout());
        managedForm.getToolkit().adapt(cPrincipal);
        managedForm.getToolkit().paintBordersFor(cPrincipal);

        // Header section titled with the current subject's denomination. refrescarInfoSujetoPadre
        // retitles it after each level change.
        sctnInfoSujetoPadre = managedForm.getToolkit().createSection(cPrincipal, Section.TITLE_BAR);
        FormData fd_sctnInfoSujetoPadre = new FormData();
        fd_sctnInfoSujetoPadre.right = new FormAttachment(100);
        fd_sctnInfoSujetoPadre.top = new FormAttachment(0);
        fd_sctnInfoSujetoPadre.left = new FormAttachment(0);
        sctnInfoSujetoPadre.setLayoutData(fd_sctnInfoSujetoPadre);
        sctnInfoSujetoPadre.setText(sujetoActual.getDenominacion());
        sctnInfoSujetoPadre.setBounds(10, 10, 362, 89);
        managedForm.getToolkit().paintBordersFor(sctnInfoSujetoPadre);

        cInfoSujetoPadre = new Composite(sctnInfoSujetoPadre, SWT.NONE);
        managedForm.getToolkit().adapt(cInfoSujetoPadre);
        managedForm.getToolkit().paintBordersFor(cInfoSujetoPadre);
        sctnInfoSujetoPadre.setClient(cInfoSujetoPadre);
        // Two columns: the identification sits beside its type, followed by a label and value pair
        // for the society type and a nested percentage block.
        GridLayout gl_cInfoSujetoPadre = new GridLayout(2, false);
        gl_cInfoSujetoPadre.verticalSpacing = 2;
        gl_cInfoSujetoPadre.marginWidth = 0;
        gl_cInfoSujetoPadre.marginHeight = 0;
        cInfoSujetoPadre.setLayout(gl_cInfoSujetoPadre);

        lblValorIdentificacionPadre = new Label(cInfoSujetoPadre, SWT.NONE);
        GridData gd_lblValorIdentificacionPadre = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
        gd_lblValorIdentificacionPadre.widthHint = 140;
        lblValorIdentificacionPadre.setLayoutData(gd_lblValorIdentificacionPadre);
        managedForm.getToolkit().adapt(lblValorIdentificacionPadre, true, true);
        lblValorIdentificacionPadre.setText("1700000001001");

        lblValorTipoIdentificacionPadre = new Label(cInfoSujetoPadre, SWT.NONE);
        GridData gd_lblValorTipoIdentificacionPadre = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
        gd_lblValorTipoIdentificacionPadre.widthHint = 200;
        lblValorTipoIdentificacionPadre.setLayoutData(gd_lblValorTipoIdentificacionPadre);
        managedForm.getToolkit().adapt(lblValorTipoIdentificacionPadre, true, true);
        lblValorTipoIdentificacionPadre.setText("IDENTIFICACION DEL EXTERIOR");

        Label lblTipoDeSociedad = new Label(cInfoSujetoPadre, SWT.NONE);
        managedForm.getToolkit().adapt(lblTipoDeSociedad, true, true);
        lblTipoDeSociedad.setText("Tipo de Sociedad:");

        lblValorTipoSociedadSujeto = new Label(cInfoSujetoPadre, SWT.NONE);
        GridData gd_lblValorTipoSociedadSujeto = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
        gd_lblValorTipoSociedadSujeto.widthHint = 400;
        lblValorTipoSociedadSujeto.setLayoutData(gd_lblValorTipoSociedadSujeto);
        managedForm.getToolkit().adapt(lblValorTipoSociedadSujeto, true, true);
        lblValorTipoSociedadSujeto.setText("SOCIEDADES EN GENERAL");

        // Exchange percentages of the current subject, which initDataBindings binds to
        // porcentajeNoCotiza and porcentajeCotiza. refrescarInfoSujetoPadre enables this block
        // only for exchange-listed subjects.
        cPorcentajeAccionesSujetoPadre = new Composite(cInfoSujetoPadre, SWT.NONE);
        cPorcentajeAccionesSujetoPadre.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 3, 1));
        managedForm.getToolkit().adapt(cPorcentajeAccionesSujetoPadre);
        managedForm.getToolkit().paintBordersFor(cPorcentajeAccionesSujetoPadre);
        GridLayout gl_cPorcentajeAccionesSujetoPadre = new GridLayout(3, false);
        gl_cPorcentajeAccionesSujetoPadre.marginWidth = 0;
        gl_cPorcentajeAccionesSujetoPadre.marginHeight = 0;
        cPorcentajeAccionesSujetoPadre.setLayout(gl_cPorcentajeAccionesSujetoPadre);
        Label lblParticipacinAccionariaQue = new Label(cPorcentajeAccionesSujetoPadre, SWT.NONE);
        lblParticipacinAccionariaQue.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        managedForm.getToolkit().adapt(lblParticipacinAccionariaQue, true, true);
        lblParticipacinAccionariaQue.setText("Porcentaje Accionario que no Negocia en Bolsa de Valores:");
        lblValorPorcentajeAccionesSujetoPadre = new Label(cPorcentajeAccionesSujetoPadre, SWT.RIGHT);
        GridData gd_lblValorPorcentajeAccionesSujetoPadre = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
        gd_lblValorPorcentajeAccionesSujetoPadre.widthHint = 55;
        lblValorPorcentajeAccionesSujetoPadre.setLayoutData(gd_lblValorPorcentajeAccionesSujetoPadre);
        lblValorPorcentajeAccionesSujetoPadre.setText("100.000000");
        managedForm.getToolkit().adapt(lblValorPorcentajeAccionesSujetoPadre, true, true);
        Label lblSimboloPorcentaje3 = new Label(cPorcentajeAccionesSujetoPadre, SWT.NONE);
        lblSimboloPorcentaje3.setText("%");
        managedForm.getToolkit().adapt(lblSimboloPorcentaje3, true, true);
        Label lblParticipacionAccionariaNegocia = new Label(cPorcentajeAccionesSujetoPadre, SWT.NONE);
        lblParticipacionAccionariaNegocia.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        managedForm.getToolkit().adapt(lblParticipacionAccionariaNegocia, true, true);
        lblParticipacionAccionariaNegocia.setText("Porcentaje Accionario que Negocia en Bolsa de Valores:");
        lblValorPorcentajeCotiza = new Label(cPorcentajeAccionesSujetoPadre, SWT.RIGHT);
        GridData gdLblValorPorcentajeAccionesNegocia = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
        gdLblValorPorcentajeAccionesNegocia.widthHint = 55;
        lblValorPorcentajeCotiza.setLayoutData(gdLblValorPorcentajeAccionesNegocia);
        lblValorPorcentajeCotiza.setText("100.000000");
        managedForm.getToolkit().adapt(lblValorPorcentajeCotiza, true, true);
        Label lblSimboloPorcentaje4 = new Label(cPorcentajeAccionesSujetoPadre, SWT.NONE);
        lblSimboloPorcentaje4.setText("%");
        managedForm.getToolkit().adapt(lblSimboloPorcentaje4, true, true);

        // The relations section takes the rest of the main column, from just below the header down
        // to the bottom edge.
        Section sctnSujetosRelacionados = managedForm.getToolkit().createSection(cPrincipal, Section.TITLE_BAR);
        FormData fd_sctnSujetosRelacionados = new FormData();
        fd_sctnSujetosRelacionados.bottom = new FormAttachment(100);
        fd_sctnSujetosRelacionados.top = new FormAttachment(sctnInfoSujetoPadre, 5);
        fd_sctnSujetosRelacionados.right = new FormAttachment(100);
        fd_sctnSujetosRelacionados.left = new FormAttachment(0);
        sctnSujetosRelacionados.setLayoutData(fd_sctnSujetosRelacionados);
        managedForm.getToolkit().paintBordersFor(sctnSujetosRelacionados);
        sctnSujetosRelacionados.setText("Sujetos Relacionados");

        Composite cSujetosRelacionados = new Composite(sctnSujetosRelacionados, SWT.NONE);
        managedForm.getToolkit().adapt(cSujetosRelacionados);
        managedForm.getToolkit().paintBordersFor(cSujetosRelacionados);
        sctnSujetosRelacionados.setClient(cSujetosRelacionados);
        cSujetosRelacionados.setLayout(new FormLayout());

        // Toolbar for the relations table. Every item except Nuevo starts disabled, and the
        // table's selection listener turns them on and off.
        tbSujetosRelacionados = new ToolBar(cSujetosRelacionados, SWT.FLAT | SWT.RIGHT);
        FormData fd_tbSujetosRelacionados = new FormData();
        fd_tbSujetosRelacionados.right = new FormAttachment(100);
        fd_tbSujetosRelacionados.top = new FormAttachment(0);
        fd_tbSujetosRelacionados.left = new FormAttachment(0);
        tbSujetosRelacionados.setLayoutData(fd_tbSujetosRelacionados);
        managedForm.getToolkit().adapt(tbSujetosRelacionados);
        managedForm.getToolkit().paintBordersFor(tbSujetosRelacionados);

        tiNuevoSujetoRelacionado = new ToolItem(tbSujetosRelacionados, SWT.NONE);
        tiNuevoSujetoRelacionado.setToolTipText("Permite registrar un nuevo sujeto relacionado y su participación.");
        tiNuevoSujetoRelacionado.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Parent society type: for the informant adapter it is the declaration's own
                // society type, and for a deeper subject its foreign society type. Both the wizard
                // and the totals manager receive it to classify the new participation.
                String tipoSociedadPadre = sujetoActual instanceof AdaptadorInformanteSujetoRelacionado
                    ? modeloDatos.getTipoSociedad()
                    : sujetoActual.getTipoSociedadExtranjera();
                String tipoDeclaracion = modeloDatos.getTipoDeclaracion();
                String anio = modeloDatos.getAnio();
                String mes = modeloDatos.getMes();
                // Beneficial-owner declarations whose parent is of the trust type take this
                // branch. It runs the same steps as the other branch except the completeness check
                // and the reminder message.
                if (Constantes.TD_BENEFICIARIO_FINAL.equals(tipoDeclaracion) && Constantes.TS_FIDEICOMISOS_SIMILARES.equals(tipoSociedadPadre)){
                    AsistenteNuevaParticipacion asistenteNuevaParticipacion = new AsistenteNuevaParticipacion(
                        sujetoActual,
                        tipoDeclaracion,
                        tipoSociedadPadre,
                        adminDatos,
                        adminTotales,
                        anio,
                        mes);
                    WizardDialog dialogoAsistenteNuevaParticipacion = new WizardDialog(getSite().getShell(), asistenteNuevaParticipacion);
                    // The model changes only if the wizard finishes with OK. Cancelling leaves the
                    // model, the cache and the totals as they were.
                    if (dialogoAsistenteNuevaParticipacion.open() == Window.OK) {
                        Participacion nuevaParticipacion = asistenteNuevaParticipacion.getModeloDatos().getParticipacion();
                        // The person type and identification type are derived on the new subject
                        // before it is attached and indexed.
                        nuevaParticipacion.getSujeto().asignarTipoPersonaTipoIdentificacion();
                        sujetoActual.agregarParticipacion(nuevaParticipacion);
                        SujetoRelacionado sujeto = nuevaParticipacion.getSujeto();
                        // The cache keeps the first object stored for an identification. A
                        // repeated identification leaves the cached instance in place and does not
                        // replace it.
                        if (!adminDatos.getCacheSujetos().containsKey(sujeto.getIdentificacion())) {
                            adminDatos.getCacheSujetos().put(sujeto.getIdentificacion(), sujeto);
                        }
                        // Indexes the participation under its subject. armarRamaVisitada and the
                        // delete handler read this index to find where that subject is held.
                        adminDatos.registrarParticipacionPorSujeto(nuevaParticipacion);
                        // Adds the new participation's percentage to the sums bound below the
                        // table. The selection is then cleared because the rows changed, and the
                        // whole informant is serialized after the model update.
                        adminTotales.procesarParticipacion(nuevaParticipacion, tipoSociedadPadre, OperacionParticipacion.AGREGAR, null);
                        participacionSeleccionada = null;
                        ((EditorAPS)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos);
                    }
                }else {
                    AsistenteNuevaParticipacion asistenteNuevaParticipacion = new AsistenteNuevaParticipacion(
                        sujetoActual,
                        tipoDeclaracion,
                        tipoSociedadPadre,
                        adminDatos,
                        adminTotales,
                        anio,
                        mes);
                    WizardDialog dialogoAsistenteNuevaParticipacion = new WizardDialog(getSite().getShell(), asistenteNuevaParticipacion);
                    if (dialogoAsistenteNuevaParticipacion.open() == Window.OK) {
                        Participacion nuevaParticipacion = asistenteNuevaParticipacion.getModeloDatos().getParticipacion();
                        nuevaParticipacion.getSujeto().asignarTipoPersonaTipoIdentificacion();
                        sujetoActual.agregarParticipacion(nuevaParticipacion);
                        SujetoRelacionado sujeto = nuevaParticipacion.getSujeto();
                        if (!adminDatos.getCacheSujetos().containsKey(sujeto.getIdentificacion())) {
                            adminDatos.getCacheSujetos().put(sujeto.getIdentificacion(), sujeto);
                        }
                        adminDatos.registrarParticipacionPorSujeto(nuevaParticipacion);
                        // Checks completeness before the totals are updated, and refreshes both
                        // tables. The returned flag covers only the new subject, not the current
                        // one, and it decides whether the reminder appears after saving.
                        boolean sujetoIncompleto = verificarEstadoSujeto(sujeto);
                        adminTotales.procesarParticipacion(nuevaParticipacion, tipoSociedadPadre, OperacionParticipacion.AGREGAR, null);
                        participacionSeleccionada = null;
                        ((EditorAPS)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos);
                        if (sujetoIncompleto) {
                            mostrarInformacion(String.format(Mensajes.PaginaPrincipal_RecordatorioSujetoIncompleto));
                        }
                    }
                }
            }
        });
        tiNuevoSujetoRelacionado.setImage(ResourceManager.getPluginImage("org.eclipse.ui", "/icons/full/obj16/add_obj.gif"));
        tiNuevoSujetoRelacionado.setText("Nuevo");

        tiEliminarSujetoRelacionado = new ToolItem(tbSujetosRelacionados, SWT.NONE);
        tiEliminarSujetoRelacionado.setToolTipText("Quita la participación del sujeto seleccionado.");
        tiEliminarSujetoRelacionado.setEnabled(false);
        tiEliminarSujetoRelacionado.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // The handler needs both a selected row and a confirmed dialog. Without either it
                // returns without touching anything.
                if (participacionSeleccionada == null
                    || !mostrarConfirmacion("¿Está seguro de que desea eliminar la participación seleccionada?")) {
                    return;
                }
                // All the bookkeeping below runs only if the subject actually removed the
                // participation. A false result shows an error and leaves totals, indexes and
                // cache unchanged.
                if (sujetoActual.eliminarParticipacion(participacionSeleccionada)) {
                    String tipoSociedadPadre = sujetoActual instanceof AdaptadorInformanteSujetoRelacionado
                        ? modeloDatos.getTipoSociedad()
                        : sujetoActual.getTipoSociedadExtranjera();
                    // Totals are reduced using participacionSeleccionada before that field is
                    // cleared further down. The parent type is computed the same way as when
                    // adding, so the same sum is decreased.
                    adminTotales.procesarParticipacion(
                        participacionSeleccionada,
                        tipoSociedadPadre,
                        OperacionParticipacion.ELIMINAR,
                        null);
                    // The returned flag tells whether the subject still appears in other
                    // participations. When it no longer does, its cache entry is removed by
                    // identification.
                    boolean quedanParticipaciones = adminDatos.quitarParticipacionPorSujeto(participacionSeleccionada);
                    if (!quedanParticipaciones) {
                        adminDatos.getCacheSujetos().remove(participacionSeleccionada.getSujeto().getIdentificacion());
                    }
                    // Both the parent and the removed subject are re-evaluated after the removal.
                    // If either is flagged, the removed subject's identification is taken off the
                    // incomplete list and the problems table is refreshed.
                    boolean sujetoActualIncompleto = adminDatos.verificarSujetoIncompleto(sujetoActual);
                    boolean sujetoParticipacionIncompleto =
                        adminDatos.verificarSujetoIncompleto(participacionSeleccionada.getSujeto());
                    tvSujetosRelacionados.refresh();
                    if (sujetoActualIncompleto || sujetoParticipacionIncompleto) {
                        adminDatos.eliminarSujetoIncompleto(participacionSeleccionada.getSujeto().getIdentificacion());
                        tvSujetosProblemas.refresh();
                    }
                    // Clearing the selection and collapsing the disabled details section keeps the
                    // panel from showing a participation that no longer belongs to the subject.
                    participacionSeleccionada = null;
                    sctnDetallesSujetoSeleccionado.setEnabled(false);
                    sctnDetallesSujetoSeleccionado.setExpanded(false);
                    ((EditorAPS)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos);
                }
                else {
                    mostrarError("No ha sido posible eliminar la participación seleccionada.");
                }
            }
        });
        tiEliminarSujetoRelacionado.setImage(ResourceManager.getPluginImage("org.eclipse.ui", "/icons/full/obj16/delete_obj.gif"));
        tiEliminarSujetoRelacionado.setText("Eliminar");

        new ToolItem(tbSujetosRelacionados, SWT.SEPARATOR);

        tiVerDetallesSujetoRelacionado = new ToolItem(tbSujetosRelacionados, SWT.NONE);
        tiVerDetallesSujetoRelacionado.setToolTipText("Muestra los detalles del sujeto seleccionado y opciones para modificarlos.");
        tiVerDetallesSujetoRelacionado.setEnabled(false);
        tiVerDetallesSujetoRelacionado.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Opens the details for the selected row. Passing false to mostrarDetallesSujeto
                // also switches the tab folder to the first tab.
                if (participacionSeleccionada != null) {
                    sctnDetallesSujetoSeleccionado.setEnabled(true);
                    sctnDetallesSujetoSeleccionado.setExpanded(true);
                    mostrarDetallesSujeto(false);
                }
            }
        });
        tiVerDetallesSujetoRelacionado
            .setImage(ResourceManager.getPluginImage("org.eclipse.ui", "/icons/full/eview16/outline_co.gif"));
        tiVerDetallesSujetoRelacionado.setText("Ver o Modificar Detalles");

        tiMostrarParticipacionesSujetoRelacionado = new ToolItem(tbSujetosRelacionados, SWT.NONE);
        tiMostrarParticipacionesSujetoRelacionado.setToolTipText("Permite ingresar la información necesaria para un sujeto extranjero.");
        tiMostrarParticipacionesSujetoRelacionado.setEnabled(false);
        tiMostrarParticipacionesSujetoRelacionado.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Same action as a double click on a row. The method rechecks both the selection
                // and the drill-down flag.
                mostrarParticipacionesSujeto();
            }
        });
        tiMostrarParticipacionesSujetoRelacionado
            .setText("Ingreso de Información de Sociedades Extranjeras");
        tiMostrarParticipacionesSujetoRelacionado
            .setImage(ResourceManager.getPluginImage("org.eclipse.ui", "/icons/full/obj16/fldr_obj.gif"));

        tvSujetosRelacionados = new TableViewer(cSujetosRelacionados, SWT.BORDER | SWT.FULL_SELECTION);
        tvSujetosRelacionados.addDoubleClickListener(new IDoubleClickListener() {

            @Override
            public void doubleClick(DoubleClickEvent event) {
                mostrarParticipacionesSujeto();
            }
        });
        // Keeps the row actions in step with the selection and decides, from period, declaration
        // type and subject type, whether drilling into the selected subject is allowed.
        tvSujetosRelacionados.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                boolean haySeleccion = !(event.getSelection().isEmpty());
                if (haySeleccion) {
                    // The viewer's elements come from the current subject's participations list,
                    // so any selected row is a Participacion.
                    participacionSeleccionada = (Participacion)AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
                    tiEliminarSujetoRelacionado.setEnabled(haySeleccion);
                    tiVerDetallesSujetoRelacionado.setEnabled(haySeleccion);

                    SujetoRelacionado sujeto = participacionSeleccionada.getSujeto();
                    // The rules depend on the selected subject's period parsed as an integer; a
                    // non-numeric period throws NumberFormatException here. From PERIODO_2022 on,
                    // the declaration type and the ten-percent flag also take part in the
                    // decision.
                    if(Integer.valueOf(sujeto.getPeriodo()).intValue() >= Constantes.PERIODO_2022) {
                        // Beneficial-owner declarations allow drilling in unless the subject is a
                        // person or legal structure and the informant's society type is the trust
                        // type. Inside this branch the declaration test in
                        // noEsEstructuraJuridicaDeFideicomiso is already true, so only the other
                        // two conditions decide. The society type read here is the informant's,
                        // whichever level is shown.
                        if(modeloDatos.getTipoDeclaracion() != null && Constantes.TD_BENEFICIARIO_FINAL.equals(modeloDatos.getTipoDeclaracion())){
                            boolean esSujetoPersonaJuridica = Constantes.TIPO_SUJETO_PERSONA_ESTRUCTURA_JURIDICA.equals(sujeto.getTipoSujeto());
                            boolean esSociedadFideicomisoSimilares =  Constantes.TS_FIDEICOMISOS_SIMILARES.equals(modeloDatos.getTipoSociedad()) ;
                            boolean esDeclaracionBeneficiarioFinal = Constantes.TD_BENEFICIARIO_FINAL.equals(modeloDatos.getTipoDeclaracion());
                            boolean noEsEstructuraJuridicaDeFideicomiso =
                                    !esSujetoPersonaJuridica || !esSociedadFideicomisoSimilares || !esDeclaracionBeneficiarioFinal;
                            puedeMostrarParticipaciones =  haySeleccion
                                    && noEsEstructuraJuridicaDeFideicomiso;
                            tiMostrarParticipacionesSujetoRelacionado.setEnabled(puedeMostrarParticipaciones);
                        }else {
                            // Other declarations from 2022 on allow drilling only into subjects
                            // with a foreign identification that are not foreign natural persons,
                            // not public foreign companies and not flagged as under ten percent.
                            // Example: a foreign private company with isMenorDiezPorciento true
                            // leaves the button disabled.
                            boolean tieneParticipacionEfectivaDesde10Porciento = Constantes.IDENTIFICACION_EXTRANJERA.equals(sujeto.getTipoIdentificacion()) && !Constantes.TS_PERSONA_NATURAL_EXTRANJERA.equals(sujeto.getTipoSociedadExtranjera())
                                    && !sujeto.isSociedadExtranjeraPublica() && !sujeto.isMenorDiezPorciento();
                            puedeMostrarParticipaciones = haySeleccion && tieneParticipacionEfectivaDesde10Porciento ;
                            tiMostrarParticipacionesSujetoRelacionado.setEnabled(puedeMostrarParticipaciones);
                        }
                    }else {
                        // Before 2022 the same foreign private company test applies, without the
                        // ten-percent condition.
                        boolean esEmpresaPrivadaExtranjera =
                            Constantes.IDENTIFICACION_EXTRANJERA.equals(sujeto.getTipoIdentificacion()) && !Constantes.TS_PERSONA_NATURAL_EXTRANJERA.equals(sujeto.getTipoSociedadExtranjera())
                                && !sujeto.isSociedadExtranjeraPublica();
                        puedeMostrarParticipaciones = haySeleccion && esEmpresaPrivadaExtranjera;
                        tiMostrarParticipacionesSujetoRelacionado.setEnabled(puedeMostrarParticipaciones);
                    }
                    // If the details panel is already enabled, it follows the new selection and
                    // keeps the active tab.
                    if (sctnDetallesSujetoSeleccionado.isEnabled()) {
                        mostrarDetallesSujeto(true);
                    }
                }
                else {
                    // An empty selection disables the three row actions. participacionSeleccionada
                    // and puedeMostrarParticipaciones keep their previous values.
                    tiEliminarSujetoRelacionado.setEnabled(false);
                    tiVerDetallesSujetoRelacionado.setEnabled(false);
                    tiMostrarParticipacionesSujetoRelacionado.setEnabled(false);
                }
            }
        });
        tSujetosRelacionados = tvSujetosRelacionados.getTable();
        FormData fd_tSujetosRelacionados = new FormData();
        fd_tSujetosRelacionados.top = new FormAttachment(tbSujetosRelacionados, 5);
        fd_tSujetosRelacionados.left = new FormAttachment(0);
        fd_tSujetosRelacionados.right = new FormAttachment(100);
        // The table has a fixed height of 360 pixels. The totals row and then the details section
        // are attached below it in turn.
        fd_tSujetosRelacionados.height = 360;
        tSujetosRelacionados.setLayoutData(fd_tSujetosRelacionados);
        tSujetosRelacionados.setLinesVisible(true);
        tSujetosRelacionados.setHeaderVisible(true);
        managedForm.getToolkit().paintBordersFor(tSujetosRelacionados);

        // The ten columns follow the order of the ten property paths given to observeMaps in
        // initDataBindings: level, relation type, subject type, identification, denomination,
        // related-party flag, percentage, general-regime country, tax-haven regime and
        // preferential regime.
        TableColumn tcNivel = new TableColumn(tSujetosRelacionados, SWT.NONE);
        tcNivel.setResizable(false);
        tcNivel.setWidth(40);
        tcNivel.setText("Nivel");
        tcNivel.setToolTipText("Nivel");

        TableColumn tcTipoRelacionSujetoRelacionado = new TableColumn(tSujetosRelacionados, SWT.NONE);
        tcTipoRelacionSujetoRelacionado.setWidth(150);
        tcTipoRelacionSujetoRelacionado.setText("Tipo de Relación");
        tcTipoRelacionSujetoRelacionado.setToolTipText("Tipo de Relación");

        TableColumn tcTipoSujeto = new TableColumn(tSujetosRelacionados, SWT.NONE);
        tcTipoSujeto.setWidth(180);
        tcTipoSujeto.setText("Tipo de Sujeto");
        tcTipoSujeto.setToolTipText("Tipo de Sujeto");

        TableColumn tcIdentificacionSujetoRelacionado = new TableColumn(tSujetosRelacionados, SWT.NONE);
        tcIdentificacionSujetoRelacionado.setWidth(90);
        tcIdentificacionSujetoRelacionado.setText("Identificación");
        tcIdentificacionSujetoRelacionado.setToolTipText("Identificación");

        TableColumn tcDenominacionSujetoRelacionado = new TableColumn(tSujetosRelacionados, SWT.NONE);
        tcDenominacionSujetoRelacionado.setWidth(145);
        tcDenominacionSujetoRelacionado.setText("Denominación");
        tcDenominacionSujetoRelacionado.setToolTipText("Denominación");

        TableColumn tcParteRelacionadaInformante = new TableColumn(tSujetosRelacionados, SWT.CENTER);
        tcParteRelacionadaInformante.setWidth(80);
        tcParteRelacionadaInformante.setText("Parte Relacionada al Informante");
        tcParteRelacionadaInformante.setToolTipText("Parte Relacionada al Informante");

        TableColumn tcPorcentajeParticipacionSujetoRelacionado = new TableColumn(tSujetosRelacionados, SWT.CENTER);
        tcPorcentajeParticipacionSujetoRelacionado.setWidth(70);
        tcPorcentajeParticipacionSujetoRelacionado.setText("% Participación");
        tcPorcentajeParticipacionSujetoRelacionado.setToolTipText("% Participación");

        TableColumn tcPais = new TableColumn(tSujetosRelacionados, SWT.NONE);
        tcPais.setWidth(105);
        tcPais.setText("País Régimen General");
        tcPais.setToolTipText("País Régimen General");

        TableColumn tcParaisoFiscal = new TableColumn(tSujetosRelacionados, SWT.NONE);
        tcParaisoFiscal.setWidth(105);
        tcParaisoFiscal.setText("Régimen de Paraíso Fiscal");
        tcParaisoFiscal.setToolTipText("Régimen de Paraíso Fiscal");

        TableColumn tcRegimenFiscalPreferente = new TableColumn(tSujetosRelacionados,  SWT.WRAP);
        tcRegimenFiscalPreferente.setWidth(105);
        tcRegimenFiscalPreferente.setText("Régimen Fiscal Preferente o Jurisdicción de Menor Imposición");
        tcRegimenFiscalPreferente.setToolTipText("Régimen Fiscal Preferente o Jurisdicción de Menor Imposición");

        // Totals row. A RowLayout with justify set spreads the sum groups across the full width.
        cResumenSujetosRelacionados = new Composite(cSujetosRelacionados, SWT.NONE);
        FormData fd_cResumenSujetosRelacionados = new FormData();
        fd_cResumenSujetosRelacionados.top = new FormAttachment(tSujetosRelacionados, 8);
        fd_cResumenSujetosRelacionados.right = new FormAttachment(100);
        fd_cResumenSujetosRelacionados.left = new FormAttachment(0);
        cResumenSujetosRelacionados.setLayoutData(fd_cResumenSujetosRelacionados);
        managedForm.getToolkit().adapt(cResumenSujetosRelacionados);
        managedForm.getToolkit().paintBordersFor(cResumenSujetosRelacionados);
        RowLayout rl_cResumenSujetosRelacionados = new RowLayout(SWT.HORIZONTAL);
        rl_cResumenSujetosRelacionados.justify = true;
        cResumenSujetosRelacionados.setLayout(rl_cResumenSujetosRelacionados);

        // Eight grid columns hold four label and value pairs. From the 2024 period only three
        // pairs are created, because the founding-partners pair is skipped.
        Composite cSumaParticipaciones = new Composite(cResumenSujetosRelacionados, SWT.NONE);
        managedForm.getToolkit().adapt(cSumaParticipaciones);
        managedForm.getToolkit().paintBordersFor(cSumaParticipaciones);
        cSumaParticipaciones.setLayout(new GridLayout(8, false));

        Label lblAccionistasPartcipesO = new Label(cSumaParticipaciones, SWT.NONE);
        managedForm.getToolkit().adapt(lblAccionistasPartcipesO, true, true);
        // From the 2024 period the captions use the newer wording. The sums bound to them are the
        // same adminTotales properties either way.
        if(UtilValidacion.esAnexoDesdePeriodo2024(modeloDatos.getAnio(), modeloDatos.getMes())) {
            lblAccionistasPartcipesO.setText("Titulares de Derecho:");
        }else {
            lblAccionistasPartcipesO.setText("Accionistas, Partícipes, Socios:");
        }

        lblValorSumaParticipaciones = new Label(cSumaParticipaciones, SWT.NONE);
        lblValorSumaParticipaciones.setFont(SWTResourceManager.getBoldFont(lblValorSumaParticipaciones.getFont()));
        GridData gd_lblValorSumatoriaParticipaciones = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
        gd_lblValorSumatoriaParticipaciones.widthHint = 55;
        lblValorSumaParticipaciones.setLayoutData(gd_lblValorSumatoriaParticipaciones);
        managedForm.getToolkit().adapt(lblValorSumaParticipaciones, true, true);
        lblValorSumaParticipaciones.setText("0 %");

        Label lblConstituyentes = new Label(cSumaParticipaciones, SWT.NONE);
        managedForm.getToolkit().adapt(lblConstituyentes, true, true);
        if(UtilValidacion.esAnexoDesdePeriodo2024(modeloDatos.getAnio(), modeloDatos.getMes())) {
            lblConstituyentes.setText("Constituyente o Fideicomitente:");
        }else {
            lblConstituyentes.setText("Constituyentes:");
        }

        lblValorSumaConstituyentes = new Label(cSumaParticipaciones, SWT.NONE);
        GridData gd_lblValorSumaConstituyentes = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_lblValorSumaConstituyentes.widthHint = 55;
        lblValorSumaConstituyentes.setLayoutData(gd_lblValorSumaConstituyentes);
        lblValorSumaConstituyentes.setFont(SWTResourceManager.getBoldFont(lblValorSumaConstituyentes.getFont()));
        managedForm.getToolkit().adapt(lblValorSumaConstituyentes, true, true);
        lblValorSumaConstituyentes.setText("0 %");

        Label lblBeneficiarios = new Label(cSumaParticipaciones, SWT.NONE);
        managedForm.getToolkit().adapt(lblBeneficiarios, true, true);
        if(UtilValidacion.esAnexoDesdePeriodo2024(modeloDatos.getAnio(), modeloDatos.getMes())) {
            lblBeneficiarios.setText("Beneficiario o Fideicomisario:");
        }else {
            lblBeneficiarios.setText("Beneficiarios:");
        }

        lblValorSumaBeneficiarios = new Label(cSumaParticipaciones, SWT.NONE);
        GridData gd_lblValorSumaBeneficiarios = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_lblValorSumaBeneficiarios.widthHint = 55;
        lblValorSumaBeneficiarios.setLayoutData(gd_lblValorSumaBeneficiarios);
        lblValorSumaBeneficiarios.setFont(SWTResourceManager.getBoldFont(lblValorSumaBeneficiarios.getFont()));
        managedForm.getToolkit().adapt(lblValorSumaBeneficiarios, true, true);
        lblValorSumaBeneficiarios.setText("0 %");

        // The founding-partners pair exists only before the 2024 period. initDataBindings binds it
        // under the same condition because the field stays null otherwise.
        if(!UtilValidacion.esAnexoDesdePeriodo2024(modeloDatos.getAnio(), modeloDatos.getMes())) {
            Label lblSociosFundadores = new Label(cSumaParticipaciones, SWT.NONE);
            managedForm.getToolkit().adapt(lblSociosFundadores, true, true);
            lblSociosFundadores.setText("Socios Fundadores:");

            lblValorSumaSociosFundadores = new Label(cSumaParticipaciones, SWT.NONE);
            GridData gd_lblValorSumaSociosFundadores = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
            gd_lblValorSumaSociosFundadores.widthHint = 55;
            lblValorSumaSociosFundadores.setLayoutData(gd_lblValorSumaSociosFundadores);
            lblValorSumaSociosFundadores.setText("0 %");
            lblValorSumaSociosFundadores.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
            managedForm.getToolkit().adapt(lblValorSumaSociosFundadores, true, true);
        }

        // The details section starts disabled. Ver Detalles enables it, and a delete or any level
        // change disables it again.
        sctnDetallesSujetoSeleccionado = managedForm.getToolkit().createSection(cSujetosRelacionados,
            Section.TITLE_BAR | Section.TWISTIE);
        FormData fd_sctnDetallesSujetoSeleccionado = new FormData();
        fd_sctnDetallesSujetoSeleccionado.top = new FormAttachment(cResumenSujetosRelacionados, 5);
        fd_sctnDetallesSujetoSeleccionado.right = new FormAttachment(100);
        fd_sctnDetallesSujetoSeleccionado.left = new FormAttachment(0);
        sctnDetallesSujetoSeleccionado.setLayoutData(fd_sctnDetallesSujetoSeleccionado);
        sctnDetallesSujetoSeleccionado.setEnabled(false);
        managedForm.getToolkit().paintBordersFor(sctnDetallesSujetoSeleccionado);
        sctnDetallesSujetoSeleccionado.setText("Detalles del Sujeto");

        // The description area shows the denomination, identification and related-party flag above
        // the tabs. Its Modificar link opens the subject-data page of the edit wizard.
        Composite composite = new Composite(sctnDetallesSujetoSeleccionado, SWT.NONE);
        sctnDetallesSujetoSeleccionado.setDescriptionControl(composite);
        managedForm.getToolkit().adapt(composite);
        managedForm.getToolkit().paintBordersFor(composite);
        FillLayout fl_composite = new FillLayout(SWT.VERTICAL);
        fl_composite.spacing = 2;
        composite.setLayout(fl_composite);

        Composite cDenominacion = new Composite(composite, SWT.NONE);
        managedForm.getToolkit().adapt(cDenominacion);
        managedForm.getToolkit().paintBordersFor(cDenominacion);
        cDenominacion.setLayout(new BorderLayout(0, 0));

        lblDenominacionSujeto = new Label(cDenominacion, SWT.WRAP);
        lblDenominacionSujeto.setFont(SWTResourceManager.getBoldFont(lblDenominacionSujeto.getFont()));
        managedForm.getToolkit().adapt(lblDenominacionSujeto, true, true);
        lblDenominacionSujeto.setText("DENOMINACION, NOMBRES Y APELLIDOS O RAZON SOCIAL DEL ACCIONISTA SELECCIONADO");

        lnkModificarInformacionSujeto = new Link(cDenominacion, SWT.NONE);
        lnkModificarInformacionSujeto.addSelectionListener(getModificarInfoSujetoSelectionAdapter());
        lnkModificarInformacionSujeto.setLayoutData(BorderLayout.EAST);
        lnkModificarInformacionSujeto.setText("<a>Modificar</a>");
        managedForm.getToolkit().adapt(lnkModificarInformacionSujeto, true, true);

        Composite cIdentificacion = new Composite(composite, SWT.NONE);
        managedForm.getToolkit().adapt(cIdentificacion);
        managedForm.getToolkit().paintBordersFor(cIdentificacion);
        GridLayout gl_cIdentificacion = new GridLayout(3, false);
        gl_cIdentificacion.marginWidth = 0;
        gl_cIdentificacion.marginHeight = 0;
        cIdentificacion.setLayout(gl_cIdentificacion);

        Label lblIdentificacionSujeto = new Label(cIdentificacion, SWT.NONE);
        GridData gd_lblIdentificacionSujeto = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_lblIdentificacionSujeto.widthHint = 100;
        lblIdentificacionSujeto.setLayoutData(gd_lblIdentificacionSujeto);
        managedForm.getToolkit().adapt(lblIdentificacionSujeto, true, true);
        lblIdentificacionSujeto.setText("Identificación:");

        lblValorIdentificacionSujeto = new Label(cIdentificacion, SWT.NONE);
        GridData gd_lblValorIdentificacionSujeto = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_lblValorIdentificacionSujeto.widthHint = 140;
        lblValorIdentificacionSujeto.setLayoutData(gd_lblValorIdentificacionSujeto);
        managedForm.getToolkit().adapt(lblValorIdentificacionSujeto, true, true);
        lblValorIdentificacionSujeto.setText("1700000001");

        Composite cParteRelacionadaInformante = new Composite(composite, SWT.NONE);
        managedForm.getToolkit().adapt(cParteRelacionadaInformante);
        managedForm.getToolkit().paintBordersFor(cParteRelacionadaInformante);
        GridLayout gl_cParteRelacionadaInformante = new GridLayout(2, false);
        gl_cParteRelacionadaInformante.marginWidth = 0;
        gl_cParteRelacionadaInformante.marginHeight = 0;
        cParteRelacionadaInformante.setLayout(gl_cParteRelacionadaInformante);

        Label lblRelacionadoConInformante = new Label(cParteRelacionadaInformante, SWT.NONE);
        GridData gd_lblRelacionadoConInformante = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_lblRelacionadoConInformante.widthHint = 200;
        lblRelacionadoConInformante.setLayoutData(gd_lblRelacionadoConInformante);
        managedForm.getToolkit().adapt(lblRelacionadoConInformante, true, true);
        lblRelacionadoConInformante.setText("¿Relacionado con el Informante?:");

        lblValorRelacionadoInformante = new Label(cParteRelacionadaInformante, SWT.NONE);
        GridData gd_lblValorRelacionadoInformante = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_lblValorRelacionadoInformante.widthHint = 50;
        lblValorRelacionadoInformante.setLayoutData(gd_lblValorRelacionadoInformante);
        managedForm.getToolkit().adapt(lblValorRelacionadoInformante, true, true);
        lblValorRelacionadoInformante.setText("SI");

        Composite cDetallesSujetoSeleccionado = new Composite(sctnDetallesSujetoSeleccionado, SWT.NONE);
        managedForm.getToolkit().adapt(cDetallesSujetoSeleccionado);
        managedForm.getToolkit().paintBordersFor(cDetallesSujetoSeleccionado);
        sctnDetallesSujetoSeleccionado.setClient(cDetallesSujetoSeleccionado);
        FillLayout fl_cDetallesSujetoSeleccionado = new FillLayout(SWT.HORIZONTAL);
        fl_cDetallesSujetoSeleccionado.marginHeight = 3;
        fl_cDetallesSujetoSeleccionado.spacing = 5;
        cDetallesSujetoSeleccionado.setLayout(fl_cDetallesSujetoSeleccionado);

        // Three tabs: general information, fiscal regime and participation, each with its own
        // Modificar link. refrescarSeccionDetalles(false) selects the first tab.
        tfDetallesSujetoSeleccionado = new CTabFolder(cDetallesSujetoSeleccionado, SWT.BORDER);
        managedForm.getToolkit().adapt(tfDetallesSujetoSeleccionado);
        managedForm.getToolkit().paintBordersFor(tfDetallesSujetoSeleccionado);
        tfDetallesSujetoSeleccionado.setSelectionBackground(Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT));

        CTabItem tiGeneral = new CTabItem(tfDetallesSujetoSeleccionado, SWT.NONE);
        tiGeneral.setText("Información General");

        Composite cGeneral = new Composite(tfDetallesSujetoSeleccionado, SWT.NONE);
        tiGeneral.setControl(cGeneral);
        managedForm.getToolkit().paintBordersFor(cGeneral);
        cGeneral.setLayout(new BorderLayout(0, 5));

        Composite cGeneralCmd = new Composite(cGeneral, SWT.NONE);
        cGeneralCmd.setLayoutData(BorderLayout.NORTH);
        managedForm.getToolkit().adapt(cGeneralCmd);
        managedForm.getToolkit().paintBordersFor(cGeneralCmd);
        cGeneralCmd.setLayout(new FlowLayout(FlowLayout.LEADING, 5, 5));

        // Opens the edit wizard on the identification page through
        // getModificarDatosGeneralesSujetoSelectionAdapter.
        lnkModificarInfoGeneralSujeto = new Link(cGeneralCmd, SWT.NONE);
        lnkModificarInfoGeneralSujeto.addSelectionListener(getModificarDatosGeneralesSujetoSelectionAdapter());
        managedForm.getToolkit().adapt(lnkModificarInfoGeneralSujeto, true, true);
        lnkModificarInfoGeneralSujeto.setText("<a>Modificar</a>");

        // setMinSize further down uses the content's preferred size at build time, so scroll bars
        // appear whenever the tab is smaller than that size.
        ScrolledComposite scGeneral = new ScrolledComposite(cGeneral, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
        managedForm.getToolkit().adapt(scGeneral);
        managedForm.getToolkit().paintBordersFor(scGeneral);
        scGeneral.setExpandHorizontal(true);
        scGeneral.setExpandVertical(true);

        cGeneralCnt = new Composite(scGeneral, SWT.NONE);
        managedForm.getToolkit().adapt(cGeneralCnt);
        managedForm.getToolkit().paintBordersFor(cGeneralCnt);
        RowLayout rl_cGeneralCnt = new RowLayout(SWT.HORIZONTAL);
        rl_cGeneralCnt.spacing = 0;
        rl_cGeneralCnt.marginTop = 0;
        rl_cGeneralCnt.marginRight = 0;
        rl_cGeneralCnt.marginLeft = 0;
        rl_cGeneralCnt.marginBottom = 0;
        cGeneralCnt.setLayout(rl_cGeneralCnt);

        ExpandableComposite xcTipoSociedad = managedForm.getToolkit().createExpandableComposite(cGeneralCnt,
            ExpandableComposite.SHORT_TITLE_BAR);
        managedForm.getToolkit().paintBordersFor(xcTipoSociedad);
        xcTipoSociedad.setText("Información Societaria:");

        cTipoSociedad = new Composite(xcTipoSociedad, SWT.NONE);
        managedForm.getToolkit().adapt(cTipoSociedad);
        managedForm.getToolkit().paintBordersFor(cTipoSociedad);
        xcTipoSociedad.setClient(cTipoSociedad);
        cTipoSociedad.setLayout(new GridLayout(4, false));

        Label lblTipoSujeto = new Label(cTipoSociedad, SWT.NONE);
        managedForm.getToolkit().adapt(lblTipoSujeto, true, true);
        lblTipoSujeto.setText("Tipo de Sujeto:");

        lblValorTipoSociedad = new Label(cTipoSociedad, SWT.WRAP);
        GridData gd_lblValorTipoSociedad = new GridData(SWT.FILL, SWT.CENTER, false, false, 3, 1);
        gd_lblValorTipoSociedad.widthHint = 300;
        lblValorTipoSociedad.setLayoutData(gd_lblValorTipoSociedad);
        managedForm.getToolkit().adapt(lblValorTipoSociedad, true, true);
        lblValorTipoSociedad.setText("TIPO DE SOCIEDAD EXTRANJERA TIPO DE SOCIEDAD EXTRANJERA");

        Label lblPrimerNombre = new Label(cTipoSociedad, SWT.NONE);
        managedForm.getToolkit().adapt(lblPrimerNombre, true, true);
        lblPrimerNombre.setText("Primer Nombre:");

        lblValorPrimerNombre = new Label(cTipoSociedad, SWT.WRAP);
        GridData gd_lblValorPrimerNombre = new GridData(SWT.FILL, SWT.CENTER, false, false, 3, 1);
        gd_lblValorPrimerNombre.widthHint = 300;
        lblValorPrimerNombre.setLayoutData(gd_lblValorPrimerNombre);
        managedForm.getToolkit().adapt(lblValorPrimerNombre, true, true);
        lblValorPrimerNombre.setText("PRIMER NOMBRE");

        Label lblSegundoNombre = new Label(cTipoSociedad, SWT.NONE);
        managedForm.getToolkit().adapt(lblSegundoNombre, true, true);
        lblSegundoNombre.setText("Segundo Nombre:");

        lblValorSegundoNombre = new Label(cTipoSociedad, SWT.WRAP);
        GridData gd_lblValorSegundoNombre = new GridData(SWT.FILL, SWT.CENTER, false, false, 3, 1);
        gd_lblValorSegundoNombre.widthHint = 300;
        lblValorSegundoNombre.setLayoutData(gd_lblValorSegundoNombre);
        managedForm.getToolkit().adapt(lblValorSegundoNombre, true, true);
        lblValorSegundoNombre.setText("SEGUNDO NOMBRE");

        Label lblPrimerApellido = new Label(cTipoSociedad, SWT.NONE);
        managedForm.getToolkit().adapt(lblPrimerApellido, true, true);
        lblPrimerApellido.setText("Primer Apellido:");

        lblValorPrimerApellido = new Label(cTipoSociedad, SWT.WRAP);
        GridData gd_lblValorPrimerApellido = new GridData(SWT.FILL, SWT.CENTER, false, false, 3, 1);
        gd_lblValorPrimerApellido.widthHint = 300;
        lblValorPrimerApellido.setLayoutData(gd_lblValorPrimerApellido);
        managedForm.getToolkit().adapt(lblValorPrimerApellido, true, true);
        lblValorPrimerApellido.setText("PRIMER APELLIDO");

        Label lblSegundoApellido = new Label(cTipoSociedad, SWT.NONE);
        managedForm.getToolkit().adapt(lblSegundoApellido, true, true);
        lblSegundoApellido.setText("Segundo Apellido:");

        lblValorSegundoApellido = new Label(cTipoSociedad, SWT.WRAP);
        GridData gd_lblValorSegundoApellido = new GridData(SWT.FILL, SWT.CENTER, false, false, 3, 1);
        gd_lblValorSegundoApellido.widthHint = 300;
        lblValorSegundoApellido.setLayoutData(gd_lblValorSegundoApellido);
        managedForm.getToolkit().adapt(lblValorSegundoApellido, true, true);
        lblValorSegundoApellido.setText("SEGUNDO APELLIDO");

        Label lblRazonSocial = new Label(cTipoSociedad, SWT.NONE);
        managedForm.getToolkit().adapt(lblRazonSocial, true, true);
        lblRazonSocial.setText("Razón Social:");

        lblValorRazonSocial = new Label(cTipoSociedad, SWT.WRAP);
        GridData gd_lblValorRazonSocial = new GridData(SWT.FILL, SWT.CENTER, false, false, 3, 1);
        gd_lblValorRazonSocial.widthHint = 300;
        lblValorRazonSocial.setLayoutData(gd_lblValorRazonSocial);
        managedForm.getToolkit().adapt(lblValorRazonSocial, true, true);
        lblValorRazonSocial.setText("RAZON SOCIAL");

        // Exchange percentages of the selected subject. mostrarDetallesSujeto makes this block and
        // the foreign-subject box visible only for foreign societies.
        cPorcentajeParticipacion = new Composite(cTipoSociedad, SWT.NONE);
        GridLayout gl_cPorcentajeParticipacion = new GridLayout(3, false);
        gl_cPorcentajeParticipacion.marginHeight = 0;
        gl_cPorcentajeParticipacion.marginWidth = 0;
        cPorcentajeParticipacion.setLayout(gl_cPorcentajeParticipacion);
        cPorcentajeParticipacion.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 3, 1));
        managedForm.getToolkit().adapt(cPorcentajeParticipacion);
        managedForm.getToolkit().paintBordersFor(cPorcentajeParticipacion);

        Label lblPorcentajeAccionarioQue = new Label(cPorcentajeParticipacion, SWT.WRAP);
        GridData gd_lblPorcentajeAccionarioQue = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_lblPorcentajeAccionarioQue.widthHint = 220;
        lblPorcentajeAccionarioQue.setLayoutData(gd_lblPorcentajeAccionarioQue);
        managedForm.getToolkit().adapt(lblPorcentajeAccionarioQue, true, true);
        lblPorcentajeAccionarioQue.setText("Porcentaje Accionario que no Negocia en Bolsa de Valores:");

        lblValorPorcentajeNoBolsa = new Label(cPorcentajeParticipacion, SWT.NONE);
        managedForm.getToolkit().adapt(lblValorPorcentajeNoBolsa, true, true);
        lblValorPorcentajeNoBolsa.setText("100.000000");

        Label lblSimboloPorcentaje = new Label(cPorcentajeParticipacion, SWT.NONE);
        managedForm.getToolkit().adapt(lblSimboloPorcentaje, true, true);
        lblSimboloPorcentaje.setText("%");

        Label lblPorcentajeAccionarioNegocia = new Label(cPorcentajeParticipacion, SWT.WRAP);
        GridData gd_lblPorcentajeAccionarioNegocia = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_lblPorcentajeAccionarioNegocia.widthHint = 220;
        lblPorcentajeAccionarioNegocia.setLayoutData(gd_lblPorcentajeAccionarioNegocia);
        managedForm.getToolkit().adapt(lblPorcentajeAccionarioNegocia, true, true);
        lblPorcentajeAccionarioNegocia.setText("Porcentaje Accionario que Negocia en Bolsa de Valores:");

        lblValorPorcentajeBolsa = new Label(cPorcentajeParticipacion, SWT.NONE);
        managedForm.getToolkit().adapt(lblValorPorcentajeBolsa, true, true);
        lblValorPorcentajeBolsa.setText("100.000000");

        Label lblSimboloPorcentajeNegocia = new Label(cPorcentajeParticipacion, SWT.NONE);
        managedForm.getToolkit().adapt(lblSimboloPorcentajeNegocia, true, true);
        lblSimboloPorcentajeNegocia.setText("%");

        xcSujetoExtranjero = managedForm.getToolkit().createExpandableComposite(cGeneralCnt, ExpandableComposite.SHORT_TITLE_BAR);
        managedForm.getToolkit().paintBordersFor(xcSujetoExtranjero);
        xcSujetoExtranjero.setText("Sujeto Extranjero");

        Composite cTipoSociedadExtranjera = new Composite(xcSujetoExtranjero, SWT.NONE);
        managedForm.getToolkit().adapt(cTipoSociedadExtranjera);
        managedForm.getToolkit().paintBordersFor(cTipoSociedadExtranjera);
        xcSujetoExtranjero.setClient(cTipoSociedadExtranjera);
        cTipoSociedadExtranjera.setLayout(new GridLayout(3, false));

        Label lblFiguraJurdica = new Label(cTipoSociedadExtranjera, SWT.WRAP);
        GridData gd_lblFiguraJurdica = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_lblFiguraJurdica.widthHint = 50;
        lblFiguraJurdica.setLayoutData(gd_lblFiguraJurdica);
        managedForm.getToolkit().adapt(lblFiguraJurdica, true, true);
        lblFiguraJurdica.setText("Figura Jurídica:");

        lblValorTipoSujetoExtranjero = new Label(cTipoSociedadExtranjera, SWT.WRAP);
        GridData gd_lblValorTipoSujetoExtranjero = new GridData(SWT.FILL, SWT.FILL, false, false, 2, 1);
        gd_lblValorTipoSujetoExtranjero.widthHint = 200;
        lblValorTipoSujetoExtranjero.setLayoutData(gd_lblValorTipoSujetoExtranjero);
        managedForm.getToolkit().adapt(lblValorTipoSujetoExtranjero, true, true);
        lblValorTipoSujetoExtranjero.setText("FIGURA JURIDICA EXTRANJERA");

        Label lblEmpresaPublicaExtranjera = new Label(cTipoSociedadExtranjera, SWT.NONE);
        GridData gd_lblEmpresaPublicaExtranjera = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
        gd_lblEmpresaPublicaExtranjera.widthHint = 100;
        lblEmpresaPublicaExtranjera.setLayoutData(gd_lblEmpresaPublicaExtranjera);
        managedForm.getToolkit().adapt(lblEmpresaPublicaExtranjera, true, true);
        lblEmpresaPublicaExtranjera.setText("Empresa Pública:");

        lblValorEmpresaPublicaExtranjera = new Label(cTipoSociedadExtranjera, SWT.NONE);
        GridData gd_lblValorEmpresaPublicaExtranjera = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_lblValorEmpresaPublicaExtranjera.widthHint = 25;
        lblValorEmpresaPublicaExtranjera.setLayoutData(gd_lblValorEmpresaPublicaExtranjera);
        managedForm.getToolkit().adapt(lblValorEmpresaPublicaExtranjera, true, true);
        lblValorEmpresaPublicaExtranjera.setText("NO");

        // The minimum content size is computed once, after all children exist.
        scGeneral.setContent(cGeneralCnt);
        scGeneral.setMinSize(cGeneralCnt.computeSize(SWT.DEFAULT, SWT.DEFAULT));

        CTabItem tiRegimenFiscal = new CTabItem(tfDetallesSujetoSeleccionado, SWT.NONE);
        tiRegimenFiscal.setText("Régimen Fiscal");

        cRegimenFiscal = new Composite(tfDetallesSujetoSeleccionado, SWT.NONE);
        tiRegimenFiscal.setControl(cRegimenFiscal);
        managedForm.getToolkit().paintBordersFor(cRegimenFiscal);
        cRegimenFiscal.setLayout(new BorderLayout(0, 5));

        Composite cRegimenFiscalCmd = new Composite(cRegimenFiscal, SWT.NONE);
        cRegimenFiscalCmd.setLayoutData(BorderLayout.NORTH);
        managedForm.getToolkit().adapt(cRegimenFiscalCmd);
        managedForm.getToolkit().paintBordersFor(cRegimenFiscalCmd);
        cRegimenFiscalCmd.setLayout(new FlowLayout(FlowLayout.LEADING, 5, 5));

        lnkModificarRegimenFiscal = new Link(cRegimenFiscalCmd, SWT.NONE);
        // Uses the same subject-data handler as the denomination link, so both open the wizard on
        // the same page.
        lnkModificarRegimenFiscal.addSelectionListener(getModificarInfoSujetoSelectionAdapter());
        managedForm.getToolkit().adapt(lnkModificarRegimenFiscal, true, true);
        lnkModificarRegimenFiscal.setText("<a>Modificar</a>");

        ScrolledComposite scRegimenFiscal = new ScrolledComposite(cRegimenFiscal,
            SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
        managedForm.getToolkit().adapt(scRegimenFiscal);
        managedForm.getToolkit().paintBordersFor(scRegimenFiscal);
        scRegimenFiscal.setExpandHorizontal(true);
        scRegimenFiscal.setExpandVertical(true);

        Composite cRegimenFiscalCnt = new Composite(scRegimenFiscal, SWT.NONE);
        managedForm.getToolkit().adapt(cRegimenFiscalCnt);
        managedForm.getToolkit().paintBordersFor(cRegimenFiscalCnt);
        RowLayout rlCRegimenFiscalCnt = new RowLayout(SWT.HORIZONTAL);
        rlCRegimenFiscalCnt.spacing = 0;
        rlCRegimenFiscalCnt.marginTop = 0;
        rlCRegimenFiscalCnt.marginRight = 0;
        rlCRegimenFiscalCnt.marginLeft = 0;
        rlCRegimenFiscalCnt.marginBottom = 0;
        cRegimenFiscalCnt.setLayout(rlCRegimenFiscalCnt);

        xcInfoRegimenFiscal = managedForm.getToolkit().createExpandableComposite(cRegimenFiscalCnt,
            ExpandableComposite.SHORT_TITLE_BAR);
        managedForm.getToolkit().paintBordersFor(xcInfoRegimenFiscal);
        xcInfoRegimenFiscal.setText("Información de Régimen Fiscal");

        Composite cInfoRegimenFiscal = new Composite(xcInfoRegimenFiscal, SWT.NONE);
        xcInfoRegimenFiscal.setClient(cInfoRegimenFiscal);
        managedForm.getToolkit().adapt(cInfoRegimenFiscal);
        managedForm.getToolkit().paintBordersFor(cInfoRegimenFiscal);

        cInfoRegimenFiscal.setLayout(new GridLayout(2, false));

        Label lblPaisRegimenGeneral = new Label(cInfoRegimenFiscal, SWT.WRAP);
        GridData gdLblPaisRegimenGeneral = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gdLblPaisRegimenGeneral.widthHint = 200;
        lblPaisRegimenGeneral.setLayoutData(gdLblPaisRegimenGeneral);
        managedForm.getToolkit().adapt(lblPaisRegimenGeneral, true, true);
        lblPaisRegimenGeneral.setText("País Régimen General:");

        lblValorPaisRegimenGeneral = new Label(cInfoRegimenFiscal, SWT.NONE);
        GridData gd_lblValorPaisRegimenGeneral = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_lblValorPaisRegimenGeneral.widthHint = 200;
        lblValorPaisRegimenGeneral.setLayoutData(gd_lblValorPaisRegimenGeneral);
        managedForm.getToolkit().adapt(lblValorPaisRegimenGeneral, true, true);
        lblValorPaisRegimenGeneral.setText("ECUADOR");

        Label lblParaisoFiscal = new Label(cInfoRegimenFiscal, SWT.WRAP);
        GridData gdLblParaisoFiscal = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gdLblParaisoFiscal.widthHint = 200;
        lblParaisoFiscal.setLayoutData(gdLblParaisoFiscal);
        managedForm.getToolkit().adapt(lblParaisoFiscal, true, true);
        lblParaisoFiscal.setText("Régimen de Paraíso Fiscal:");

        lblValorParaisoFiscal = new Label(cInfoRegimenFiscal, SWT.NONE);
        GridData gdLblValorParaisoFiscal = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gdLblValorParaisoFiscal.widthHint = 200;
        lblValorParaisoFiscal.setLayoutData(gdLblValorParaisoFiscal);
        managedForm.getToolkit().adapt(lblValorParaisoFiscal, true, true);
        lblValorParaisoFiscal.setText("PICHINCHA");

        Label lblPaisRelacionadoParaiso = new Label(cInfoRegimenFiscal, SWT.WRAP);
        GridData gdLblPaisRelacionadoParaiso = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gdLblPaisRelacionadoParaiso.widthHint = 200;
        lblPaisRelacionadoParaiso.setLayoutData(gdLblPaisRelacionadoParaiso);
        managedForm.getToolkit().adapt(lblPaisRelacionadoParaiso, true, true);
        lblPaisRelacionadoParaiso.setText("País Relacionado al Paraíso Fiscal:");

        lblValorPaisRelacionadoParaiso = new Label(cInfoRegimenFiscal, SWT.NONE);
        GridData gd_lblValorPaisRelacionadoParaiso = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_lblValorPaisRelacionadoParaiso.widthHint = 200;
        lblValorPaisRelacionadoParaiso.setLayoutData(gd_lblValorPaisRelacionadoParaiso);
        lblValorPaisRelacionadoParaiso.setBounds(0, 0, 55, 15);
        managedForm.getToolkit().adapt(lblValorPaisRelacionadoParaiso, true, true);
        lblValorPaisRelacionadoParaiso.setText("QUITO");

        Label lblPaisRegimenFiscal = new Label(cInfoRegimenFiscal, SWT.WRAP);
        GridData gdLblPaisRegimenFiscal = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gdLblPaisRegimenFiscal.widthHint = 200;
        lblPaisRegimenFiscal.setLayoutData(gdLblPaisRegimenFiscal);
        lblPaisRegimenFiscal.setBounds(0, 0, 55, 15);
        managedForm.getToolkit().adapt(lblPaisRegimenFiscal, true, true);
        lblPaisRegimenFiscal.setText("País del Régimen Fiscal Preferente o Jurisdicción de menor Imposición:");

        lblValorPaisRegimenFiscal = new Label(cInfoRegimenFiscal, SWT.NONE);
        GridData gd_lblValorPaisRegimenFiscal = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_lblValorPaisRegimenFiscal.widthHint = 200;
        lblValorPaisRegimenFiscal.setLayoutData(gd_lblValorPaisRegimenFiscal);
        managedForm.getToolkit().adapt(lblValorPaisRegimenFiscal, true, true);
        lblValorPaisRegimenFiscal.setText("COTOCOLLAO");

        xcRegimenFiscalPreferente = managedForm.getToolkit().createExpandableComposite(cRegimenFiscalCnt,
            ExpandableComposite.SHORT_TITLE_BAR);
        managedForm.getToolkit().paintBordersFor(xcRegimenFiscalPreferente);

        Composite cRegimenFiscalPreferente = new Composite(xcRegimenFiscalPreferente, SWT.NONE);
        managedForm.getToolkit().adapt(cRegimenFiscalPreferente);
        managedForm.getToolkit().paintBordersFor(cRegimenFiscalPreferente);
        xcRegimenFiscalPreferente.setClient(cRegimenFiscalPreferente);
        cRegimenFiscalPreferente.setLayout(new GridLayout(2, false));

        Label lblRegimenFiscal = new Label(cRegimenFiscalPreferente, SWT.WRAP);
        GridData gdLblRegimenFiscal = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gdLblRegimenFiscal.widthHint = 200;
        lblRegimenFiscal.setLayoutData(gdLblRegimenFiscal);
        lblRegimenFiscal.setBounds(0, 0, 55, 15);
        managedForm.getToolkit().adapt(lblRegimenFiscal, true, true);
        lblRegimenFiscal.setText("Régimen Fiscal Preferente o Jurisdicción de menor Imposición:");

        lblValorRegimenFiscal = new Label(cRegimenFiscalPreferente, SWT.NONE);
        GridData gdLblValorRegimenFiscal = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gdLblValorRegimenFiscal.widthHint = 200;
        lblValorRegimenFiscal.setLayoutData(gdLblValorRegimenFiscal);
        managedForm.getToolkit().adapt(lblValorRegimenFiscal, true, true);
        lblValorRegimenFiscal.setText("AV. DIEGO DE VASQUEZ, N00 001, SABANILLA");

        Label lblPaisDos = new Label(cRegimenFiscalPreferente, SWT.WRAP);
        GridData gdLblPaisDos = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gdLblPaisDos.widthHint = 200;
        lblPaisDos.setLayoutData(gdLblPaisDos);
        lblPaisDos.setBounds(0, 0, 55, 15);
        managedForm.getToolkit().adapt(lblPaisDos, true, true);
        lblPaisDos.setText("País 2 Relacionado a otro Régimen Fiscal:");

        lblValorPaisDos = new Label(cRegimenFiscalPreferente, SWT.NONE);
        GridData gd_lblValorPaisDos = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
        gd_lblValorPaisDos.widthHint = 200;
        lblValorPaisDos.setLayoutData(gd_lblValorPaisDos);
        managedForm.getToolkit().adapt(lblValorPaisDos, true, true);
        lblValorPaisDos.setText("FRENTE A LOCAL X");

        Label lblEstado = new Label(cRegimenFiscalPreferente, SWT.WRAP);
        GridData gdLblEstado = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gdLblEstado.widthHint = 200;
        lblEstado.setLayoutData(gdLblEstado);
        managedForm.getToolkit().adapt(lblEstado, true, true);
        lblEstado.setText("Estado/Jurisdicción:");

        lblValorEstado = new Label(cRegimenFiscalPreferente, SWT.NONE);
        lblValorEstado.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        managedForm.getToolkit().adapt(lblValorEstado, true, true);
        lblValorEstado.setText("EC170001");

        scRegimenFiscal.setContent(cRegimenFiscalCnt);
        scRegimenFiscal.setMinSize(cRegimenFiscalCnt.computeSize(SWT.DEFAULT, SWT.DEFAULT));

        CTabItem tiParticipacin = new CTabItem(tfDetallesSujetoSeleccionado, SWT.NONE);
        tiParticipacin.setText("Participación");

        Composite cParticipacion = new Composite(tfDetallesSujetoSeleccionado, SWT.NONE);
        tiParticipacin.setControl(cParticipacion);
        managedForm.getToolkit().paintBordersFor(cParticipacion);
        cParticipacion.setLayout(new BorderLayout(0, 5));

        Composite cParticipacionCmd = new Composite(cParticipacion, SWT.NONE);
        cParticipacionCmd.setLayoutData(BorderLayout.NORTH);
        managedForm.getToolkit().adapt(cParticipacionCmd);
        managedForm.getToolkit().paintBordersFor(cParticipacionCmd);
        cParticipacionCmd.setLayout(new FlowLayout(FlowLayout.LEADING, 5, 5));

        // Edits only the participation data of the shown row: relation type and percentage,
        // through the wizard's participation page.
        Link lnkModificarParticipacion = new Link(cParticipacionCmd, SWT.NONE);
        lnkModificarParticipacion.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // The wizard works on a copy. Only on OK is the copy written back into the shown
                // participation.
                Participacion copiaEdicion = participacionSeleccionadaDetalles.crearCopiaEdicion();
                String tipoSujetoActual = sujetoActual instanceof AdaptadorInformanteSujetoRelacionado
                    ? modeloDatos.getTipoSociedad()
                    : sujetoActual.getTipoSociedadExtranjera();
                String tipoDeclaracion = modeloDatos.getTipoDeclaracion();
                String anio = modeloDatos.getAnio();
                String mes = modeloDatos.getMes();
                AsistenteEdicionParticipacion asistenteEdicion = new AsistenteEdicionParticipacion(anio, mes, sujetoActual,
                    copiaEdicion, PaginaEdicionParticipacion.INFO_PARTICIPACION, tipoDeclaracion, tipoSujetoActual, adminTotales);
                WizardDialog dialogoAsistenteEdicion = new WizardDialog(getSite().getShell(), asistenteEdicion);
                if (dialogoAsistenteEdicion.open() == Window.OK) {
                    // The old percentage is read before actualizarInformacion overwrites it. It is
                    // then passed with ACTUALIZAR, so the totals manager receives both the
                    // previous value and the updated participation.
                    String porcentajeParticipacionAnterior = participacionSeleccionadaDetalles.getPorcentajeParticipacion();
                    participacionSeleccionadaDetalles.actualizarInformacion(copiaEdicion);
                    ((EditorAPS)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos);
                    // Refreshes both tables and the problems list before the totals update. The
                    // returned flag is not used here.
                    verificarEstadoSujeto(participacionSeleccionadaDetalles.getSujeto());
                    adminTotales.procesarParticipacion(
                        participacionSeleccionadaDetalles,
                        tipoSujetoActual,
                        OperacionParticipacion.ACTUALIZAR,
                        porcentajeParticipacionAnterior);
                    // Keeps the current tab and sets the edit links again according to whether the
                    // shown subject is the informant.
                    refrescarSeccionDetalles(true);
                }
            }
        });
        lnkModificarParticipacion.setText("<a>Modificar</a>");
        managedForm.getToolkit().adapt(lnkModificarParticipacion, true, true);

        ScrolledComposite scParticipacion = new ScrolledComposite(cParticipacion,
            SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
        managedForm.getToolkit().adapt(scParticipacion);
        managedForm.getToolkit().paintBordersFor(scParticipacion);
        scParticipacion.setExpandHorizontal(true);
        scParticipacion.setExpandVertical(true);

        Composite cParticipacionCnt = new Composite(scParticipacion, SWT.NONE);
        managedForm.getToolkit().adapt(cParticipacionCnt);
        managedForm.getToolkit().paintBordersFor(cParticipacionCnt);
        RowLayout rl_cParticipacionCnt = new RowLayout(SWT.HORIZONTAL);
        rl_cParticipacionCnt.spacing = 0;
        rl_cParticipacionCnt.marginTop = 0;
        rl_cParticipacionCnt.marginRight = 0;
        rl_cParticipacionCnt.marginLeft = 0;
        rl_cParticipacionCnt.marginBottom = 0;
        cParticipacionCnt.setLayout(rl_cParticipacionCnt);

        ExpandableComposite xcRelacion = managedForm.getToolkit().createExpandableComposite(cParticipacionCnt,
            ExpandableComposite.SHORT_TITLE_BAR);
        managedForm.getToolkit().paintBordersFor(xcRelacion);
        xcRelacion.setText("Relación de Participación");
        xcRelacion.setExpanded(true);

        Composite cRelacion = new Composite(xcRelacion, SWT.NONE);
        managedForm.getToolkit().adapt(cRelacion);
        managedForm.getToolkit().paintBordersFor(cRelacion);
        xcRelacion.setClient(cRelacion);
        cRelacion.setLayout(new GridLayout(3, false));

        Label lblTipoRelacion = new Label(cRelacion, SWT.NONE);
        managedForm.getToolkit().adapt(lblTipoRelacion, true, true);
        lblTipoRelacion.setText("Tipo:");

        lblValorTipoRelacion = new Label(cRelacion, SWT.WRAP);
        GridData gd_lblValorTipoRelacion = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
        gd_lblValorTipoRelacion.widthHint = 200;
        lblValorTipoRelacion.setLayoutData(gd_lblValorTipoRelacion);
        managedForm.getToolkit().adapt(lblValorTipoRelacion, true, true);
        lblValorTipoRelacion.setText("ACCIONISTA");

        Label lblPorcentajeParticipacion = new Label(cRelacion, SWT.NONE);
        GridData gd_lblPorcentajeParticipacion = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_lblPorcentajeParticipacion.widthHint = 150;
        lblPorcentajeParticipacion.setLayoutData(gd_lblPorcentajeParticipacion);
        managedForm.getToolkit().adapt(lblPorcentajeParticipacion, true, true);
        lblPorcentajeParticipacion.setText("Porcentaje de Participación:");

        lblValorPorcentajeParticipacion = new Label(cRelacion, SWT.RIGHT);
        GridData gd_lblValorPorcentajeParticipacion = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
        gd_lblValorPorcentajeParticipacion.widthHint = 60;
        lblValorPorcentajeParticipacion.setLayoutData(gd_lblValorPorcentajeParticipacion);
        managedForm.getToolkit().adapt(lblValorPorcentajeParticipacion, true, true);
        lblValorPorcentajeParticipacion.setText("45.25");

        Label lblSimboloPorcentaje2 = new Label(cRelacion, SWT.NONE);
        managedForm.getToolkit().adapt(lblSimboloPorcentaje2, true, true);
        lblSimboloPorcentaje2.setText("%");

        scParticipacion.setContent(cParticipacionCnt);
        scParticipacion.setMinSize(cParticipacionCnt.computeSize(SWT.DEFAULT, SWT.DEFAULT));

        // Sidebar fixed to the rightmost 270 pixels and split vertically between the levels
        // section and the problems section.
        Composite cSidebar = new Composite(cEditorSujetos, SWT.NONE);
        FormData fd_cSidebar = new FormData();
        fd_cSidebar.bottom = new FormAttachment(100);
        fd_cSidebar.right = new FormAttachment(100);
        fd_cSidebar.top = new FormAttachment(0);
        fd_cSidebar.left = new FormAttachment(100, -270);
        cSidebar.setLayoutData(fd_cSidebar);
        managedForm.getToolkit().adapt(cSidebar);
        managedForm.getToolkit().paintBordersFor(cSidebar);
        FillLayout fl_cSidebar = new FillLayout(SWT.VERTICAL);
        fl_cSidebar.spacing = 5;
        cSidebar.setLayout(fl_cSidebar);

        Section sctnNiveles = managedForm.getToolkit().createSection(cSidebar, Section.TITLE_BAR);
        managedForm.getToolkit().paintBordersFor(sctnNiveles);
        sctnNiveles.setText("Niveles");

        Composite cNiveles = new Composite(sctnNiveles, SWT.NONE);
        managedForm.getToolkit().adapt(cNiveles);
        managedForm.getToolkit().paintBordersFor(cNiveles);
        sctnNiveles.setClient(cNiveles);
        cNiveles.setLayout(new BorderLayout(5, 5));

        // Lists the history deque (listaHistorialSujetos), which holds the ancestors above the
        // current subject. A selection enables Ver Información.
        tvNiveles = new TableViewer(cNiveles, SWT.BORDER | SWT.FULL_SELECTION);
        tvNiveles.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                boolean seleccionVacia = event.getSelection().isEmpty();
                tiSeleccionarNivel.setEnabled(!seleccionVacia);
            }
        });
        tNiveles = tvNiveles.getTable();
        tNiveles.setHeaderVisible(true);
        tNiveles.setLinesVisible(true);
        tNiveles.setLayoutData(BorderLayout.CENTER);
        managedForm.getToolkit().paintBordersFor(tNiveles);

        TableColumn tcIdentificacionNivel = new TableColumn(tNiveles, SWT.NONE);
        tcIdentificacionNivel.setWidth(90);
        tcIdentificacionNivel.setText("Identificación");

        TableColumn tcDenominacionNivel = new TableColumn(tNiveles, SWT.NONE);
        tcDenominacionNivel.setWidth(150);
        tcDenominacionNivel.setText("Denominación");

        ToolBar tbNiveles = new ToolBar(cNiveles, SWT.FLAT | SWT.RIGHT | SWT.VERTICAL);
        tbNiveles.setLayoutData(BorderLayout.NORTH);
        managedForm.getToolkit().adapt(tbNiveles);
        managedForm.getToolkit().paintBordersFor(tbNiveles);

        ToolItem tiNivelInformante = new ToolItem(tbNiveles, SWT.NONE);
        tiNivelInformante.setText("Informante");
        tiNivelInformante.setToolTipText("Ver la información del Informante.");
        tiNivelInformante.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // pollFirst takes the first history entry, the top level where navigation began,
                // and the rest of the history is discarded. With an empty history nothing happens,
                // since the top level is already shown. Example: history [informant, A] with B
                // current makes the informant current, empties the history and sets level 1.
                SujetoRelacionado sujetoNivelSuperior = adminDatos.getHistorialSujetos().pollFirst();
                if (sujetoNivelSuperior != null) {
                    sujetoActual = sujetoNivelSuperior;
                    adminDatos.getHistorialSujetos().clear();
                    generarSumaPorcentajes();
                    Participacion.setNivelVisual(1);
                    // Bindings observe the subject they were created for, so they are rebuilt
                    // after sujetoActual changes. The totals were recomputed just before, so the
                    // new bindings show the right sums.
                    m_bindingContext.dispose();
                    m_bindingContext = initDataBindings();
                    refrescarInfoSujetoPadre();
                    sctnDetallesSujetoSeleccionado.setExpanded(false);
                    sctnDetallesSujetoSeleccionado.setEnabled(false);
                }
            }
        });
        tiNivelInformante.setImage(ResourceManager.getPluginImage("org.eclipse.ui", "/icons/full/elcl16/home_nav.gif"));

        ToolItem tiSubirNivel = new ToolItem(tbNiveles, SWT.NONE);
        tiSubirNivel.setToolTipText("Ver información del sujeto de nivel superior.");
        tiSubirNivel.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // pollLast takes the immediate parent. Example: history [informant, A] with B
                // current makes A current, leaves the history as [informant] and sets the visual
                // level to 1 + 1 = 2.
                SujetoRelacionado sujetoNivelSuperior = adminDatos.getHistorialSujetos().pollLast();
                if (sujetoNivelSuperior != null) {
                    sujetoActual = sujetoNivelSuperior;
                    generarSumaPorcentajes();
                    Participacion.setNivelVisual(adminDatos.getHistorialSujetos().size() + 1);
                    m_bindingContext.dispose();
                    m_bindingContext = initDataBindings();
                    refrescarInfoSujetoPadre();
                    sctnDetallesSujetoSeleccionado.setExpanded(false);
                    sctnDetallesSujetoSeleccionado.setEnabled(false);
                }
            }
        });
        tiSubirNivel.setImage(ResourceManager.getPluginImage("org.eclipse.ui", "/icons/full/elcl16/up_nav.gif"));

        new ToolItem(tbNiveles, SWT.SEPARATOR);

        tiSeleccionarNivel = new ToolItem(tbNiveles, SWT.NONE);
        tiSeleccionarNivel.setToolTipText("Muestra la información del sujeto seleccionado.");
        tiSeleccionarNivel.setEnabled(false);
        tiSeleccionarNivel.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Walks back to the chosen ancestor: the entries after it are dropped, then the
                // ancestor itself is removed because it becomes the current subject. Example:
                // history [informant, A, B] and choosing A drops B, takes A off, leaves
                // [informant] and sets level 2. The loop compares by reference, so the selection
                // must be one of the deque's own objects.
                IStructuredSelection selection = (IStructuredSelection)tvNiveles.getSelection();
                if (!selection.isEmpty()) {
                    SujetoRelacionado sujetoSeleccionadoHistorial = (SujetoRelacionado)selection.getFirstElement();
                    Deque<SujetoRelacionado> historial = adminDatos.getHistorialSujetos();
                    while (sujetoSeleccionadoHistorial != historial.peekLast()) {
                        historial.pollLast();
                    }
                    historial.pollLast();
                    sujetoActual = sujetoSeleccionadoHistorial;
                    sujetoSeleccionadoHistorial = null;
                    generarSumaPorcentajes();
                    Participacion.setNivelVisual(historial.size() + 1);
                    m_bindingContext.dispose();
                    m_bindingContext = initDataBindings();
                    refrescarInfoSujetoPadre();
                    sctnDetallesSujetoSeleccionado.setExpanded(false);
                    sctnDetallesSujetoSeleccionado.setEnabled(false);
                    return;
                }
            }
        });
        tiSeleccionarNivel.setImage(ResourceManager.getPluginImage("org.eclipse.ui", "/icons/full/elcl16/forward_nav.gif"));
        tiSeleccionarNivel.setText("Ver Información");

        Section sctnPendientes = managedForm.getToolkit().createSection(cSidebar, Section.TITLE_BAR);
        managedForm.getToolkit().paintBordersFor(sctnPendientes);
        sctnPendientes.setText("Sujetos con Problemas");

        Composite cPendientes = new Composite(sctnPendientes, SWT.NONE);
        managedForm.getToolkit().adapt(cPendientes);
        managedForm.getToolkit().paintBordersFor(cPendientes);
        sctnPendientes.setClient(cPendientes);
        cPendientes.setLayout(new BorderLayout(5, 5));

        ToolBar tbSujetosProblemas = new ToolBar(cPendientes, SWT.FLAT | SWT.RIGHT);
        tbSujetosProblemas.setLayoutData(BorderLayout.NORTH);
        managedForm.getToolkit().adapt(tbSujetosProblemas);
        managedForm.getToolkit().paintBordersFor(tbSujetosProblemas);

        tiVerProblemas = new ToolItem(tbSujetosProblemas, SWT.NONE);
        tiVerProblemas.setToolTipText("Muestra los problemas (errores o advertencias) asociados al sujeto seleccionado.");
        tiVerProblemas.setImage(ResourceManager.getPluginImage("org.eclipse.ui", "/icons/full/eview16/problems_view.gif"));
        tiVerProblemas.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Messages are looked up by the flagged subject's identification and shown in a
                // dialog titled with its identification and denomination.
                IStructuredSelection selection = (IStructuredSelection)tvSujetosProblemas.getSelection();
                if (!selection.isEmpty()) {
                    SujetoRelacionado sujetoProblemas = ((SujetoProblemas)selection.getFirstElement()).getSujeto();
                    List<MensajeValidacion> mensajesSujeto =
                        adminDatos.obtenerMensajesProblemasSujetos(sujetoProblemas.getIdentificacion());
                    DialogoMensajes dMensajesSujeto = new DialogoMensajes(
                        getSite(),
                        String.format("Reporte de Problemas - %s %s", sujetoProblemas.getIdentificacion(), sujetoProblemas.getDenominacion()),
                        mensajesSujeto);
                    dMensajesSujeto.open();
                }
            }
        });
        tiVerProblemas.setText("Ver Problemas");
        tiVerProblemas.setEnabled(false);

        new ToolItem(tbSujetosProblemas, SWT.SEPARATOR);

        ToolItem tiSeleccionarSujetoProblema = new ToolItem(tbSujetosProblemas, SWT.NONE);
        tiSeleccionarSujetoProblema.setToolTipText("Muestra la información del sujeto seleccionado.");
        tiSeleccionarSujetoProblema.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                IStructuredSelection selection = (IStructuredSelection)tvSujetosProblemas.getSelection();
                if (!selection.isEmpty()) {
                    // Rebuilds the level path from the top down to the flagged subject, then makes
                    // that subject current. The visited set starts with the subject itself, so the
                    // upward search never returns to it.
                    SujetoRelacionado sujetoIncompleto = ((SujetoProblemas)selection.getFirstElement()).getSujeto();
                    String idSujeto = sujetoIncompleto.getIdentificacion();
                    Set<String> sujetosVisitados = new TreeSet<String>();
                    sujetosVisitados.add(idSujeto);
                    Stack<SujetoRelacionado> ramaVisitada = new Stack<SujetoRelacionado>();
                    boolean ramaArmada = false;
                    // The informant needs no path. The empty stack leaves an empty history, which
                    // gives level 1.
                    if (sujetoIncompleto instanceof AdaptadorInformanteSujetoRelacionado) {
                        ramaArmada = true;
                    }
                    else {
                        ramaArmada = armarRamaVisitada(sujetosVisitados, idSujeto, ramaVisitada);
                    }
                    // If no chain of owners reaches the informant, the click changes nothing.
                    if (ramaArmada) {
                        adminDatos.getHistorialSujetos().clear();
                        // The stack holds the path with the informant on top, so popping into
                        // offerLast puts the informant first. Example: flagged C owned by B, which
                        // the informant owns, turns stack [B, informant] into history [informant,
                        // B] and gives level 3.
                        while (!ramaVisitada.isEmpty()) {
                            adminDatos.getHistorialSujetos().offerLast(ramaVisitada.pop());
                        }
                        sujetoActual = sujetoIncompleto;
                        participacionSeleccionada = null;
                        generarSumaPorcentajes();
                        Participacion.setNivelVisual(adminDatos.getHistorialSujetos().size() + 1);
                        reenlazarUI();
                    }
                }
            }
        });
        tiSeleccionarSujetoProblema.setText("Ver Información");
        tiSeleccionarSujetoProblema
            .setImage(ResourceManager.getPluginImage("org.eclipse.ui", "/icons/full/elcl16/forward_nav.gif"));
        tiSeleccionarSujetoProblema.setEnabled(false);

        // Rows are SujetoProblemas wrappers. The two toolbar items are enabled only while a row is
        // selected.
        tvSujetosProblemas = new TableViewer(cPendientes, SWT.BORDER | SWT.FULL_SELECTION);
        tvSujetosProblemas.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                boolean seleccionVacia = event.getSelection().isEmpty();
                tiSeleccionarSujetoProblema.setEnabled(!seleccionVacia);
                tiVerProblemas.setEnabled(!seleccionVacia);
            }
        });
        tSujetosProblemas = tvSujetosProblemas.getTable();
        tSujetosProblemas.setLinesVisible(true);
        tSujetosProblemas.setHeaderVisible(true);
        tSujetosProblemas.setLayoutData(BorderLayout.CENTER);
        managedForm.getToolkit().paintBordersFor(tSujetosProblemas);

        TableColumn tcIdentificacionSP = new TableColumn(tSujetosProblemas, SWT.NONE);
        tcIdentificacionSP.setWidth(110);
        tcIdentificacionSP.setText("Identificación");

        TableColumn tcDenominacionSP = new TableColumn(tSujetosProblemas, SWT.NONE);
        tcDenominacionSP.setWidth(140);
        tcDenominacionSP.setText("Denominación");

        Composite cPieProblemas = new Composite(cPendientes, SWT.NONE);
        cPieProblemas.setLayoutData(BorderLayout.SOUTH);
        managedForm.getToolkit().adapt(cPieProblemas);
        managedForm.getToolkit().paintBordersFor(cPieProblemas);
        cPieProblemas.setLayout(new FlowLayout(FlowLayout.TRAILING, 0, 0));

        Link lnkQueEsEstoSujetosProblemas = new Link(cPieProblemas, SWT.NONE);
        lnkQueEsEstoSujetosProblemas.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                mostrarInformacion(String.format(Mensajes.PaginaPrincipal_QueEsEstoSujetosProblemas));
            }
        });
        lnkQueEsEstoSujetosProblemas.setText("<a>¿Qué es esto?</a>");
        managedForm.getToolkit().adapt(lnkQueEsEstoSujetosProblemas, true, true);

        // The initial binding runs last, after every label and viewer it uses has been created,
        // including the problems table above.
        m_bindingContext = initDataBindings();
    }

    /**
     * Handler for the general-information Modificar link. It opens the edit wizard on the
     * identification page for a copy of the shown participation and, on OK, writes identification,
     * name and location data back into the real subject, saves, and refreshes.
     */
    private SelectionListener getModificarDatosGeneralesSujetoSelectionAdapter() {
        return new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                String tipoSociedadPadre = sujetoActual instanceof AdaptadorInformanteSujetoRelacionado
                    ? modeloDatos.getTipoSociedad()
                    : sujetoActual.getTipoSociedadExtranjera();
                String tipoDeclaracion = modeloDatos.getTipoDeclaracion();
                String anio = modeloDatos.getAnio();
                String mes = modeloDatos.getMes();
                // The copy is taken before the wizard opens, so cancelling leaves the real
                // participation unchanged.
                Participacion copiaEdicion = participacionSeleccionadaDetalles.crearCopiaEdicion();
                AsistenteEdicionParticipacion asistenteEdicion = new AsistenteEdicionParticipacion(anio, mes, sujetoActual,
                    copiaEdicion, PaginaEdicionParticipacion.IDENTIFICACION, tipoDeclaracion, tipoSociedadPadre, null);
                WizardDialog dialogoAsistenteEdicion = new WizardDialog(getSite().getShell(), asistenteEdicion);
                if (dialogoAsistenteEdicion.open() == Window.OK) {
                    copiaEdicion.getSujeto().asignarTipoPersonaTipoIdentificacion();
                    // When the business name is null or empty, the denomination falls back to
                    // first surname, a space, then first name. Example: surname "A" and name "B"
                    // give "A B". That fallback needs both parts to be non-null.
                    copiaEdicion.getSujeto().setDenominacion(
                        StringUtil.isNullOrEmpty(copiaEdicion.getSujeto().getDatosIdentificacion().getRazonSocial())
                            ? copiaEdicion.getSujeto().getDatosIdentificacion().getPrimerApellido().concat(" ")
                                .concat(copiaEdicion.getSujeto().getDatosIdentificacion().getPrimerNombre())
                            : copiaEdicion.getSujeto().getDatosIdentificacion().getRazonSocial());
                    copiaEdicion.getSujeto().setPrimerNombre(copiaEdicion.getSujeto().getDatosIdentificacion().getPrimerNombre());
                    copiaEdicion.getSujeto().setPrimerApellido(copiaEdicion.getSujeto().getDatosIdentificacion().getPrimerApellido());
                    // An identification change is applied to adminDatos first, under the old and
                    // new keys, before the subject object itself is updated.
                    String idAnterior =
                        participacionSeleccionadaDetalles.getSujeto().getDatosIdentificacion().getIdentificacion();
                    String idNueva = copiaEdicion.getSujeto().getDatosIdentificacion().getIdentificacion();
                    if (!idAnterior.equals(idNueva)) {
                        adminDatos.actualizarIdentificacionSujeto(idAnterior, idNueva);
                    }
                    // The subject, its identification data and its location data are each copied
                    // from the edited copy. The totals are not updated by this handler.
                    participacionSeleccionadaDetalles.getSujeto().actualizarInformacion(copiaEdicion.getSujeto());
                    participacionSeleccionadaDetalles.getSujeto().getDatosIdentificacion()
                        .actualizarInformacion(copiaEdicion.getSujeto().getDatosIdentificacion());
                    participacionSeleccionadaDetalles.getSujeto().getDatosUbicacion()
                        .actualizarInformacion(copiaEdicion.getSujeto().getDatosUbicacion());
                    ((EditorAPS)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos);
                    verificarEstadoSujeto(participacionSeleccionadaDetalles.getSujeto());
                    refrescarSeccionDetalles(true);
                }
            }
        };
    }

    /**
     * Intenta armar la rama de niveles que lleva desde el informante hasta un sujeto.
     * @param sujetosVisitados Sujetos visitados hasta el momento que se recibe el control al método.
     * @param idSujeto Identificación del sujeto.
     * @param ramaVisitada Contiene al final la rama armada para la historia de niveles (entre 1 y la posición del sujeto).
     * @return Si la rama fue armada.
     */
    private boolean armarRamaVisitada(Set<String> sujetosVisitados, String idSujeto, Stack<SujetoRelacionado> ramaVisitada) {
        // Participations recorded in adminDatos for this identification, that is, the places where
        // this subject is held. A null or empty list means there is no path upward from here.
        List<Participacion> participacionesPorSujeto = adminDatos.obtenerParticipacionesPorSujeto(idSujeto);
        if (participacionesPorSujeto == null || participacionesPorSujeto.isEmpty()) {
            return false;
        }
        else {
            for (Participacion participacion : participacionesPorSujeto) {
                ObjetoModelo propietario = participacion.getPropietario();
                // An owner that is the informant or its adapter ends the search. The cached
                // subject for the informant identification is pushed as the topmost step.
                boolean esInformante = propietario instanceof Informante
                    || propietario instanceof AdaptadorInformanteSujetoRelacionado;
                if (esInformante) {
                    SujetoRelacionado sujetoInformante = adminDatos.getCacheSujetos().get(modeloDatos.getIdentificacion());
                    ramaVisitada.push(sujetoInformante);
                    return true;
                }
                else {
                    SujetoRelacionado sujetoPropietario = (SujetoRelacionado) propietario;
                    String idSujetoPropietario = sujetoPropietario.getIdentificacion();
                    // Owners already visited are skipped, which stops cycles of cross-holdings.
                    // The set is shared across the whole search, so an owner that led nowhere is
                    // not explored a second time.
                    if (sujetosVisitados.contains(idSujetoPropietario)) {
                        continue;
                    }
                    else {
                        sujetosVisitados.add(idSujetoPropietario);
                        // Depth-first search: push the owner, search upward from it, and pop it
                        // again if no path to the informant was found through it.
                        ramaVisitada.push(sujetoPropietario);
                        boolean ramaArmada = armarRamaVisitada(sujetosVisitados, idSujetoPropietario, ramaVisitada);
                        if (ramaArmada) {
                            return true;
                        }
                        else {
                            ramaVisitada.pop();
                        }
                    }
                }
            }
            // Every owner was tried without reaching the informant.
            return false;
        }
    }

    /**
     * Prepares the details panel for participacionSeleccionadaDetalles. The two subject Modificar
     * links are disabled when the shown subject's identification equals the informant's; the first
     * tab is selected unless conservarPestanaActiva is true; and the society block is laid out
     * again.
     */
    private void refrescarSeccionDetalles(boolean conservarPestanaActiva) {
        SujetoRelacionado sujetoDetalles = participacionSeleccionadaDetalles.getSujeto();
        boolean sujetoInformante = sujetoDetalles.getIdentificacion().equals(modeloDatos.getIdentificacion());
        lnkModificarInfoGeneralSujeto.setEnabled(!sujetoInformante);
        lnkModificarInformacionSujeto.setEnabled(!sujetoInformante);
        if (!conservarPestanaActiva) {
            tfDetallesSujetoSeleccionado.setSelection(0);
        }
        cTipoSociedad.layout();
    }

    /**
     * Updates the header after a level change. The title comes from the current subject's
     * denomination, and the exchange-percentage block is enabled only when the parent society type
     * equals the exchange-listed constant; that type is the informant's own for the adapter and
     * the foreign type otherwise.
     */
    private void refrescarInfoSujetoPadre() {
        sctnInfoSujetoPadre.setText(sujetoActual.getDenominacion());
        boolean esInformante = sujetoActual instanceof AdaptadorInformanteSujetoRelacionado;
        boolean sujetoCotizaBolsa = Constantes.TS_SOCIEDAD_COTIZA_BOLSA_VALORES.equals(esInformante ? modeloDatos.getTipoSociedad() : sujetoActual.getTipoSociedadExtranjera());
        AyudanteControl.habilitarExtendido(sujetoCotizaBolsa, new Control[] { cPorcentajeAccionesSujetoPadre });
    }

    /**
     * Stores the model and derives the current subject and totals from it. This must happen before
     * createFormContent.
     */
    @Override
    public void setModeloDatos(Informante modeloDatos) {
        this.modeloDatos = modeloDatos;
        procesarModeloDatos();
    }

    /**
     * Procesa los datos del modelo principal para establecer al sujeto actual y sus niveles.
     */
    public void procesarModeloDatos() {
        // The current subject starts as the cached entry for the informant identification, so the
        // cache must already hold that entry.
        sujetoActual = adminDatos.getCacheSujetos().get(modeloDatos.getIdentificacion());
        generarSumaPorcentajes();
        // Level 1 is the top. Deeper levels use the history size plus one.
        Participacion.setNivelVisual(1);
    }

    /**
     * Binds the details labels to nested properties of participacionSeleccionadaDetalles. Each
     * binding observes the object held at call time, so mostrarDetallesSujeto disposes and
     * rebuilds this context whenever another participation is shown.
     */
    protected DataBindingContext initDataBindingsDetalles() {
        DataBindingContext bindingContext = new DataBindingContext();
        IObservableValue lblDenominacionSujetoObserveTextObserveWidget = SWTObservables.observeText(lblDenominacionSujeto);
        IObservableValue participacionSeleccionadaDetallesSujetodenominacionObserveValue =
            BeansObservables.observeValue(participacionSeleccionadaDetalles, "sujeto.denominacion");
        bindingContext.bindValue(lblDenominacionSujetoObserveTextObserveWidget,
            participacionSeleccionadaDetallesSujetodenominacionObserveValue, null, null);
        IObservableValue lblValorIdentificacionSujetoObserveTextObserveWidget = SWTObservables.observeText(lblValorIdentificacionSujeto);
        IObservableValue participacionSeleccionadaDetallesSujetoidentificacionObserveValue =
            BeansObservables.observeValue(participacionSeleccionadaDetalles, "sujeto.identificacion");
        bindingContext.bindValue(lblValorIdentificacionSujetoObserveTextObserveWidget,
            participacionSeleccionadaDetallesSujetoidentificacionObserveValue, null, null);
        IObservableValue lblValorRelacionadoInformanteObserveTextObserveWidget = SWTObservables.observeText(lblValorRelacionadoInformante);
        IObservableValue participacionSeleccionadaDetallesSujetoparteRelacionadaObserveValue =
            BeansObservables.observeValue(participacionSeleccionadaDetalles, "sujeto.parteRelacionada");
        // The boolean related-party flag is turned into SI/NO text on its way from model to label;
        // the fourth bindValue argument is the model-to-target strategy.
        UpdateValueStrategy strategyRelacionado = new UpdateValueStrategy();
        strategyRelacionado.setConverter(new BooleanToSiNoStringConverter());
        bindingContext.bindValue(lblValorRelacionadoInformanteObserveTextObserveWidget,
            participacionSeleccionadaDetallesSujetoparteRelacionadaObserveValue, null, strategyRelacionado);
        IObservableValue lblValorTipoSociedadObserveTextObserveWidget = SWTObservables.observeText(lblValorTipoSociedad);
        IObservableValue participacionSeleccionadaDetallesSujetodescripcionTipoSociedadObserveValue =
            BeansObservables.observeValue(participacionSeleccionadaDetalles, "sujeto.datosIdentificacion.descripcionTipoSujeto");
        bindingContext.bindValue(lblValorTipoSociedadObserveTextObserveWidget,
            participacionSeleccionadaDetallesSujetodescripcionTipoSociedadObserveValue, null, null);
        IObservableValue lblValorPrimerNombreObserveTextObserveWidget = SWTObservables.observeText(lblValorPrimerNombre);
        IObservableValue participacionSeleccionadaDetallesPrimerNombreObserveValue =
            BeansObservables.observeValue(participacionSeleccionadaDetalles, "sujeto.datosIdentificacion.primerNombre");
        bindingContext.bindValue(lblValorPrimerNombreObserveTextObserveWidget,
            participacionSeleccionadaDetallesPrimerNombreObserveValue, null, null);
        IObservableValue lblValorSegundoNombreObserveTextObserveWidget = SWTObservables.observeText(lblValorSegundoNombre);
        IObservableValue participacionSeleccionadaDetallesSegundoNombreObserveValue =
            BeansObservables.observeValue(participacionSeleccionadaDetalles, "sujeto.datosIdentificacion.segundoNombre");
        bindingContext.bindValue(lblValorSegundoNombreObserveTextObserveWidget,
            participacionSeleccionadaDetallesSegundoNombreObserveValue, null, null);
        IObservableValue lblValorPrimerApellidoObserveTextObserveWidget = SWTObservables.observeText(lblValorPrimerApellido);
        IObservableValue participacionSeleccionadaDetallesPrimerApellidoObserveValue =
            BeansObservables.observeValue(participacionSeleccionadaDetalles, "sujeto.datosIdentificacion.primerApellido");
        bindingContext.bindValue(lblValorPrimerApellidoObserveTextObserveWidget,
            participacionSeleccionadaDetallesPrimerApellidoObserveValue, null, null);
        IObservableValue lblValorSegundoApellidoObserveTextObserveWidget = SWTObservables.observeText(lblValorSegundoApellido);
        IObservableValue participacionSeleccionadaDetallesSegundoApellidoObserveValue =
            BeansObservables.observeValue(participacionSeleccionadaDetalles, "sujeto.datosIdentificacion.segundoApellido");
        bindingContext.bindValue(lblValorSegundoApellidoObserveTextObserveWidget,
            participacionSeleccionadaDetallesSegundoApellidoObserveValue, null, null);
        IObservableValue lblValorRazonSocialObserveTextObserveWidget = SWTObservables.observeText(lblValorRazonSocial);
        IObservableValue participacionSeleccionadaDetallesRazonSocialObserveValue =
            BeansObservables.observeValue(participacionSeleccionadaDetalles, "sujeto.datosIdentificacion.razonSocial");
        bindingContext.bindValue(lblValorRazonSocialObserveTextObserveWidget,
            participacionSeleccionadaDetallesRazonSocialObserveValue, null, null);
        IObservableValue lblValorPorcentajeNoBolsaObserveTextObserveWidget = SWTObservables.observeText(lblValorPorcentajeNoBolsa);
        IObservableValue participacionSeleccionadaDetallesSujetoporcentajeNoCotizaObserveValue =
            BeansObservables.observeValue(participacionSeleccionadaDetalles, "sujeto.porcentajeNoCotiza");
        bindingContext.bindValue(lblValorPorcentajeNoBolsaObserveTextObserveWidget,
            participacionSeleccionadaDetallesSujetoporcentajeNoCotizaObserveValue, null, null);
        IObservableValue lblValorPorcentajeBolsaObserveTextObserveWidget = SWTObservables.observeText(lblValorPorcentajeBolsa);
        IObservableValue participacionSeleccionadaDetallesSujetoporcentajeCotizaObserveValue =
            BeansObservables.observeValue(participacionSeleccionadaDetalles, "sujeto.porcentajeCotiza");
        bindingContext.bindValue(lblValorPorcentajeBolsaObserveTextObserveWidget,
            participacionSeleccionadaDetallesSujetoporcentajeCotizaObserveValue, null, null);
        // The foreign legal figure (figuraJuridica) is shown in the label named for the foreign
        // subject type.
        IObservableValue lblValorTipoSociedadExtranjeraObserveTextObserveWidget = SWTObservables.observeText(lblValorTipoSujetoExtranjero);
        IObservableValue participacionSeleccionadaDetallesSujetotipoSociedadExtranjeraObserveValue =
            BeansObservables.observeValue(participacionSeleccionadaDetalles, "sujeto.figuraJuridica");
        bindingContext.bindValue(lblValorTipoSociedadExtranjeraObserveTextObserveWidget,
            participacionSeleccionadaDetallesSujetotipoSociedadExtranjeraObserveValue, null, null);
        IObservableValue lblValorEmpresaPublicaExtranjeraObserveTextObserveWidget = SWTObservables.observeText(lblValorEmpresaPublicaExtranjera);
        IObservableValue participacionSeleccionadaDetallesSujetosociedadExtranjeraPublicaObserveValue =
            BeansObservables.observeValue(participacionSeleccionadaDetalles, "sujeto.sociedadExtranjeraPublica");
        UpdateValueStrategy strategyEmpresaPublica = new UpdateValueStrategy();
        strategyEmpresaPublica.setConverter(new BooleanToSiNoStringConverter());
        bindingContext.bindValue(lblValorEmpresaPublicaExtranjeraObserveTextObserveWidget,
            participacionSeleccionadaDetallesSujetosociedadExtranjeraPublicaObserveValue, null, strategyEmpresaPublica);
        IObservableValue lblValorPaisRegimenGeneralObserveTextObserveWidget = SWTObservables.observeText(lblValorPaisRegimenGeneral);
        IObservableValue participacionSeleccionadaDetallesDatosUbicaciondescripcionPaisRegGenObserveValue =
            BeansObservables.observeValue(participacionSeleccionadaDetalles, "sujeto.datosUbicacion.descripcionPaisRegimenGeneral");
        bindingContext.bindValue(lblValorPaisRegimenGeneralObserveTextObserveWidget,
            participacionSeleccionadaDetallesDatosUbicaciondescripcionPaisRegGenObserveValue, null, null);
        IObservableValue lblValorParaisoObserveTextObserveWidget = SWTObservables.observeText(lblValorParaisoFiscal);
        IObservableValue participacionSeleccionadaDetallesDatosUbicacionParaisoObserveValue =
            BeansObservables.observeValue(participacionSeleccionadaDetalles, "sujeto.datosUbicacion.descripcionParaisoFiscal");
        bindingContext.bindValue(lblValorParaisoObserveTextObserveWidget,
            participacionSeleccionadaDetallesDatosUbicacionParaisoObserveValue, null, null);
        IObservableValue lblValorPaisParaisoObserveTextObserveWidget = SWTObservables.observeText(lblValorPaisRelacionadoParaiso);
        IObservableValue participacionSeleccionadaDetallesDatosUbicacionPaisParaisoObserveValue =
            BeansObservables.observeValue(participacionSeleccionadaDetalles, "sujeto.datosUbicacion.descripcionPaisRelacionadoParaisoFiscal");
        bindingContext.bindValue(lblValorPaisParaisoObserveTextObserveWidget,
            participacionSeleccionadaDetallesDatosUbicacionPaisParaisoObserveValue, null, null);
        IObservableValue lblValorPaisRegimenFiscalObserveTextObserveWidget = SWTObservables.observeText(lblValorPaisRegimenFiscal);
        IObservableValue participacionSeleccionadaDetallesDatosUbicacionPaisRegimenFiscalObserveValue =
            BeansObservables.observeValue(participacionSeleccionadaDetalles, "sujeto.datosUbicacion.descripcionPaisRegimenFiscal");
        bindingContext.bindValue(lblValorPaisRegimenFiscalObserveTextObserveWidget,
            participacionSeleccionadaDetallesDatosUbicacionPaisRegimenFiscalObserveValue, null, null);
        IObservableValue lblValorRegimenFiscalObserveTextObserveWidget = SWTObservables.observeText(lblValorRegimenFiscal);
        IObservableValue participacionSeleccionadaDetallesDatosUbicacionRegimenFiscalObserveValue =
            BeansObservables.observeValue(participacionSeleccionadaDetalles, "sujeto.datosUbicacion.denominacionRegimenFiscal");
        bindingContext.bindValue(lblValorRegimenFiscalObserveTextObserveWidget,
            participacionSeleccionadaDetallesDatosUbicacionRegimenFiscalObserveValue, null, null);
        // The label for the second related country shows datosUbicacion.descripcionPais.
        IObservableValue lblValorPaisDosObserveTextObserveWidget = SWTObservables.observeText(lblValorPaisDos);
        IObservableValue participacionSeleccionadaDetallesDatosUbicacionPaisDosObserveValue =
            BeansObservables.observeValue(participacionSeleccionadaDetalles, "sujeto.datosUbicacion.descripcionPais");
        bindingContext.bindValue(lblValorPaisDosObserveTextObserveWidget,
            participacionSeleccionadaDetallesDatosUbicacionPaisDosObserveValue, null, null);
        IObservableValue lblValorEstadoObserveTextObserveWidget = SWTObservables.observeText(lblValorEstado);
        IObservableValue participacionSeleccionadaDetallesDatosUbicacionEstadoObserveValue =
            BeansObservables.observeValue(participacionSeleccionadaDetalles, "sujeto.datosUbicacion.estado");
        bindingContext.bindValue(lblValorEstadoObserveTextObserveWidget,
            participacionSeleccionadaDetallesDatosUbicacionEstadoObserveValue, null, null);
        IObservableValue lblValorTipoRelacionObserveTextObserveWidget = SWTObservables.observeText(lblValorTipoRelacion);
        IObservableValue participacionSeleccionadaDetallesDescripcionTipoDeRelacionObserveValue =
            BeansObservables.observeValue(participacionSeleccionadaDetalles, "descripcionTipoDeRelacion");
        bindingContext.bindValue(lblValorTipoRelacionObserveTextObserveWidget,
            participacionSeleccionadaDetallesDescripcionTipoDeRelacionObserveValue, null, null);
        IObservableValue lblValorPorcentajeParticipacionObserveTextObserveWidget = SWTObservables.observeText(lblValorPorcentajeParticipacion);
        IObservableValue participacionSeleccionadaDetallesPorcentajeParticipacionObserveValue =
            BeansObservables.observeValue(participacionSeleccionadaDetalles, "porcentajeParticipacion");
        bindingContext.bindValue(lblValorPorcentajeParticipacionObserveTextObserveWidget,
            participacionSeleccionadaDetallesPorcentajeParticipacionObserveValue, null, null);
        return bindingContext;
    }

    /**
     * Handler shared by the denomination and fiscal-regime Modificar links. It opens the wizard on
     * the subject-data page for a copy of the shown participation and, on OK, updates the
     * identification keys, the subject and its location data, saves, and refreshes.
     */
    private SelectionAdapter getModificarInfoSujetoSelectionAdapter() {
        return new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                String tipoSociedadPadre = sujetoActual instanceof AdaptadorInformanteSujetoRelacionado
                    ? modeloDatos.getTipoSociedad()
                    : sujetoActual.getTipoSociedadExtranjera();
                String tipoDeclaracion = modeloDatos.getTipoDeclaracion();
                String anio = modeloDatos.getAnio();
                String mes = modeloDatos.getMes();
                Participacion copiaEdicion = participacionSeleccionadaDetalles.crearCopiaEdicion();
                // Before the wizard opens, the copy's denomination is rebuilt from the business
                // name, or from first surname and first name when the business name is null; an
                // empty business name is used as it is. nombresRazonSocial is then set to that
                // denomination.
                copiaEdicion.getSujeto().setDenominacion(
                    copiaEdicion.getSujeto().getDatosIdentificacion().getRazonSocial() == null
                        ? copiaEdicion.getSujeto().getDatosIdentificacion().getPrimerApellido().concat(" ")
                            .concat(copiaEdicion.getSujeto().getDatosIdentificacion().getPrimerNombre())
                        : copiaEdicion.getSujeto().getDatosIdentificacion().getRazonSocial());
                copiaEdicion.getSujeto().setNombresRazonSocial(copiaEdicion.getSujeto().getDenominacion());
                AsistenteEdicionParticipacion asistenteEdicion = new AsistenteEdicionParticipacion(anio, mes, sujetoActual,
                    copiaEdicion, PaginaEdicionParticipacion.DATOS_SUJETO, tipoDeclaracion, tipoSociedadPadre, null);
                WizardDialog dialogoAsistenteEdicion = new WizardDialog(getSite().getShell(), asistenteEdicion);
                if (dialogoAsistenteEdicion.open() == Window.OK) {
                    copiaEdicion.getSujeto().asignarTipoPersonaTipoIdentificacion();
                    // Compares the subject's top-level identification, whereas the general-data
                    // handler compares the one inside datosIdentificacion.
                    String idAnterior = participacionSeleccionadaDetalles.getSujeto().getIdentificacion();
                    String idNueva = copiaEdicion.getSujeto().getIdentificacion();
                    if (!idAnterior.equals(idNueva)) {
                        adminDatos.actualizarIdentificacionSujeto(idAnterior, idNueva);
                    }
                    // Only the subject and its location data are copied back here; identification
                    // data is not.
                    participacionSeleccionadaDetalles.getSujeto().actualizarInformacion(copiaEdicion.getSujeto());
                    participacionSeleccionadaDetalles.getSujeto().getDatosUbicacion()
                        .actualizarInformacion(copiaEdicion.getSujeto().getDatosUbicacion());
                    ((EditorAPS)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos);
                    verificarEstadoSujeto(participacionSeleccionadaDetalles.getSujeto());
                    refrescarSeccionDetalles(true);
                }
            }
        };
    }

    /**
     * Shows participacionSeleccionada in the details panel. It copies the row into
     * participacionSeleccionadaDetalles, rebinds the labels, refreshes the links and tab, and
     * shows the foreign-society blocks only for subjects with a foreign identification that are
     * not foreign natural persons.
     */
    private void mostrarDetallesSujeto(boolean conservarPestanaActiva) {
        participacionSeleccionadaDetalles = participacionSeleccionada;
        // The old context is disposed first, so its bindings stop updating the labels from the
        // previous participation.
        if (m_bindingContextDetalles != null) {
            m_bindingContextDetalles.dispose();
        }
        m_bindingContextDetalles = initDataBindingsDetalles();
        refrescarSeccionDetalles(conservarPestanaActiva);
        SujetoRelacionado sujeto = participacionSeleccionadaDetalles.getSujeto();
        boolean esSociedadExtranjera = Constantes.IDENTIFICACION_EXTRANJERA.equals(sujeto.getTipoIdentificacion()) && !Constantes.TS_PERSONA_NATURAL_EXTRANJERA.equals(sujeto.getTipoSociedadExtranjera());
        cPorcentajeParticipacion.setVisible(esSociedadExtranjera);
        xcSujetoExtranjero.setVisible(esSociedadExtranjera);
        cGeneralCnt.redraw();
    }

    /**
     * Muestra la información de participaciones de un sujeto.
     */
    private void mostrarParticipacionesSujeto() {
        // Drilling in needs a selected row that the selection listener's rules allowed.
        if (participacionSeleccionada != null && puedeMostrarParticipaciones) {
            SujetoRelacionado sujetoSeleccionado = participacionSeleccionada.getSujeto();
            // Showing the current subject again, or any ancestor already in the history, is
            // refused. This keeps the path free of repeats and loops.
            if (sujetoActual == sujetoSeleccionado) {
                mostrarError("No se puede mostrar las participaciones del sujeto seleccionado ya que es el mismo que está visible actualmente.");
                return;
            }
            if (adminDatos.getHistorialSujetos().contains(sujetoSeleccionado)) {
                mostrarError("No se puede mostrar las participaciones del sujeto seleccionado debido a que ya se encuentra en la lista de niveles.");
                return;
            }
            // The current subject is appended to the history before it is replaced, and the new
            // level is the history size plus one. Example: at the informant with an empty history,
            // drilling into A gives history [informant] and level 2.
            if (adminDatos.getHistorialSujetos().offerLast(sujetoActual)) {
                sujetoActual = sujetoSeleccionado;
                participacionSeleccionada = null;
                generarSumaPorcentajes();
                Participacion.setNivelVisual(adminDatos.getHistorialSujetos().size() + 1);
                reenlazarUI();
            }
        }
    }

    /**
     * Genera la suma de participaciones para un sujeto.
     */
    private void generarSumaPorcentajes() {
        String tipoSociedadSujeto =
            sujetoActual instanceof AdaptadorInformanteSujetoRelacionado
                ? modeloDatos.getTipoSociedad() : sujetoActual.getTipoSociedadExtranjera();
        // All four sums are reset before re-adding, so running this twice for the same subject
        // gives the same totals and does not double them.
        adminTotales.restablecerSumaParticipaciones();
        adminTotales.restablecerSumaConstituyentes();
        adminTotales.restablecerSumaBeneficiarios();
        adminTotales.restablecerSumaSociosFundadores();
        // Each participation of the current subject is replayed as AGREGAR with the current
        // subject's society type. Example: participations of 40 and 60 percent are added in turn,
        // and adminTotales decides which of the four sums each one goes into.
        for (Participacion participacion : sujetoActual.getParticipaciones()) {
            adminTotales.procesarParticipacion(participacion, tipoSociedadSujeto, OperacionParticipacion.AGREGAR, null);
        }
    }

    /**
     * Shared tail of a drill-down or jump to a flagged subject. It rebuilds the bindings for the
     * new current subject, updates the header, collapses and disables the details section, and
     * disables the three row actions because the table now shows different rows.
     */
    private void reenlazarUI() {
        m_bindingContext.dispose();
        m_bindingContext = initDataBindings();
        refrescarInfoSujetoPadre();
        sctnDetallesSujetoSeleccionado.setExpanded(false);
        sctnDetallesSujetoSeleccionado.setEnabled(false);
        tiEliminarSujetoRelacionado.setEnabled(false);
        tiVerDetallesSujetoRelacionado.setEnabled(false);
        tiMostrarParticipacionesSujetoRelacionado.setEnabled(false);
    }

    /**
     * Rechecks completeness of the given subject and of the current one, refreshes the relations
     * table and, if either is incomplete, the problems table. It returns only the given subject's
     * flag.
     */
    private boolean verificarEstadoSujeto(SujetoRelacionado sujeto) {
        boolean sujetoIncompleto = adminDatos.verificarSujetoIncompleto(sujeto);
        boolean sujetoActualIncompleto = adminDatos.verificarSujetoIncompleto(sujetoActual);
        tvSujetosRelacionados.refresh();
        if (sujetoIncompleto || sujetoActualIncompleto) {
            // Un fallo de aserción al refrescar la tabla de problemas se ignora.
            try {
                tvSujetosProblemas.refresh();
            }
            catch (AssertionFailedException e) {}
        }
        return sujetoIncompleto;
    }

    /**
     * Inicializa ayudantes de mapeo de datos para visualización.
     * @return DataBindingContext
     */
    protected DataBindingContext initDataBindings() {
        DataBindingContext bindingContext = new DataBindingContext();
        IObservableValue lblValorTipoIdentificacionPadreObserveTextObserveWidget = SWTObservables.observeText(lblValorTipoIdentificacionPadre);
        // Header labels observe sujetoActual as it is now. A later change of the field does not
        // move them, which is why level changes rebuild this context.
        IObservableValue sujetoActualDescripcionTipoIdentificacionObserveValue =
            BeansObservables.observeValue(sujetoActual, "descripcionTipoIdentificacion");
        bindingContext.bindValue(lblValorTipoIdentificacionPadreObserveTextObserveWidget,
            sujetoActualDescripcionTipoIdentificacionObserveValue, null, null);
        IObservableValue lblValorIdentificacionPadreObserveTextObserveWidget = SWTObservables.observeText(lblValorIdentificacionPadre);
        IObservableValue sujetoActualIdentificacionObserveValue =
            BeansObservables.observeValue(sujetoActual, "identificacion");
        bindingContext.bindValue(lblValorIdentificacionPadreObserveTextObserveWidget,
            sujetoActualIdentificacionObserveValue, null, null);
        IObservableValue lblValorTipoSociedadSujetoObserveTextObserveWidget = SWTObservables.observeText(lblValorTipoSociedadSujeto);
        IObservableValue sujetoActualDescripcionTipoSociedadObserveValue =
            BeansObservables.observeValue(sujetoActual, "descripcionTipoSociedad");
        bindingContext.bindValue(lblValorTipoSociedadSujetoObserveTextObserveWidget,
            sujetoActualDescripcionTipoSociedadObserveValue, null, null);
        IObservableValue lblValorPorcentajeAccionesSujetoPadreObserveTextObserveWidget =
            SWTObservables.observeText(lblValorPorcentajeAccionesSujetoPadre);
        IObservableValue sujetoActualPorcentajeNoCotizaObserveValue = BeansObservables.observeValue(sujetoActual, "porcentajeNoCotiza");
        bindingContext.bindValue(lblValorPorcentajeAccionesSujetoPadreObserveTextObserveWidget,
            sujetoActualPorcentajeNoCotizaObserveValue, null, null);
        IObservableValue lblValorPorcentajeAccionesCotizaPadreObserveTextObserveWidget =
            SWTObservables.observeText(lblValorPorcentajeCotiza);
        IObservableValue sujetoActualPorcentajeCotizaObserveValue = BeansObservables.observeValue(sujetoActual,
            "porcentajeCotiza");
        bindingContext.bindValue(lblValorPorcentajeAccionesCotizaPadreObserveTextObserveWidget,
            sujetoActualPorcentajeCotizaObserveValue, null, null);
        // Label maps are built on the provider's known elements, so the columns follow property
        // changes of the rows actually shown.
        ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
        IObservableMap[] observeMaps = BeansObservables.observeMaps(listContentProvider.getKnownElements(), Participacion.class,
            new String[] { "nivelVisual", "descripcionTipoDeRelacion", "sujeto.datosIdentificacion.descripcionTipoSujeto",
                "sujeto.identificacion", "sujeto.denominacion", "sujeto.isParteRelacionada", "porcentajeParticipacion",
                "sujeto.datosUbicacion.descripcionPaisRegimenGeneral", "sujeto.datosUbicacion.descripcionParaisoFiscal",
                "sujeto.datosUbicacion.denominacionRegimenFiscal" });
        tvSujetosRelacionados.setLabelProvider(new ProveedorEtiquetasTabla(observeMaps));
        tvSujetosRelacionados.setContentProvider(listContentProvider);
        // The table input is the current subject's participations property, observed as a bean
        // list.
        IObservableList sujetoActualParticipacionesObserveList = BeansObservables.observeList(Realm.getDefault(), sujetoActual, "participaciones");
        tvSujetosRelacionados.setInput(sujetoActualParticipacionesObserveList);
        ObservableListContentProvider listContentProviderNiveles = new ObservableListContentProvider();
        IObservableMap[] observeMapsNiveles = BeansObservables.observeMaps(listContentProviderNiveles.getKnownElements(), SujetoRelacionado.class,
            new String[] { "identificacion", "denominacion" });
        tvNiveles.setLabelProvider(new ObservableMapLabelProvider(observeMapsNiveles));
        tvNiveles.setContentProvider(listContentProviderNiveles);
        // The levels table observes adminDatos' listaHistorialSujetos property.
        IObservableList adminDatosColeccionHistorialSujetosObserveList = BeansObservables.observeList(Realm.getDefault(),
            adminDatos, "listaHistorialSujetos");
        tvNiveles.setInput(adminDatosColeccionHistorialSujetosObserveList);
        // The sum labels observe adminTotales properties, so resetting and processing
        // participations updates them.
        IObservableValue lblValorSumatoriaParticipacionesObserveTextObserveWidget =
            SWTObservables.observeText(lblValorSumaParticipaciones);
        IObservableValue adminTotalesSumaParticipacionesObserveValue =
            BeansObservables.observeValue(adminTotales, "sumaParticipaciones");
        bindingContext.bindValue(lblValorSumatoriaParticipacionesObserveTextObserveWidget,
            adminTotalesSumaParticipacionesObserveValue, null, null);

        IObservableValue lblValorSumaConstituyentesObserveTextObserveWidget =
            SWTObservables.observeText(lblValorSumaConstituyentes);
        IObservableValue adminTotalesSumaConstituyentesObserveValue =
            BeansObservables.observeValue(adminTotales, "sumaConstituyentes");
        bindingContext.bindValue(lblValorSumaConstituyentesObserveTextObserveWidget,
            adminTotalesSumaConstituyentesObserveValue, null, null);

        IObservableValue lblValorSumaBeneficiariosObserveTextObserveWidget =
            SWTObservables.observeText(lblValorSumaBeneficiarios);
        IObservableValue adminTotalesSumaBeneficiariosObserveValue =
            BeansObservables.observeValue(adminTotales, "sumaBeneficiarios");
        bindingContext.bindValue(lblValorSumaBeneficiariosObserveTextObserveWidget,
            adminTotalesSumaBeneficiariosObserveValue, null, null);

        // Same 2024 condition as where the founding-partners label is created; the label exists
        // only when this condition holds.
        if(! UtilValidacion.esAnexoDesdePeriodo2024(modeloDatos.getAnio(), modeloDatos.getMes())) {
            IObservableValue lblValorSumaSociosFundadoresObserveTextObserveWidget =
                SWTObservables.observeText(lblValorSumaSociosFundadores);
            IObservableValue adminTotalesSumaSociosFundadoresObserveValue =
                BeansObservables.observeValue(adminTotales, "sumaSociosFundadores");
            bindingContext.bindValue(lblValorSumaSociosFundadoresObserveTextObserveWidget,
                adminTotalesSumaSociosFundadoresObserveValue, null, null);
        }

        ObservableListContentProvider listContentProviderProblemas = new ObservableListContentProvider();
        // SujetoProblemas rows are read through PojoObservables, which uses plain getters and
        // registers no bean property listeners.
        IObservableMap[] observeMapsProblemas = PojoObservables.observeMaps(listContentProviderProblemas.getKnownElements(),
            SujetoProblemas.class, new String[] { "sujeto.identificacion", "sujeto.denominacion" });
        tvSujetosProblemas.setLabelProvider(new ProveedorEtiquetasSujetosProblemas(observeMapsProblemas));
        tvSujetosProblemas.setContentProvider(listContentProviderProblemas);
        IObservableList adminDatosListaSujetosIncompletosObserveList = BeansObservables.observeList(Realm.getDefault(),
            adminDatos, "listaSujetosIncompletos");
        tvSujetosProblemas.setInput(adminDatosListaSujetosIncompletosObserveList);

        return bindingContext;
    }

    /**
     * Clears the location fields that do not belong to the subject's fiscal-regime type. General
     * regime clears tax-haven and preferential data; tax haven clears general and preferential
     * data; preferential regime clears general and tax-haven data. Each group is cleared only when
     * its key field is non-empty, and estado is cleared with any group. Example: a general-regime
     * subject that still has paraisoFiscal set loses the tax-haven fields, their related country
     * and estado, and keeps its general-regime country.
     */
    private void validarTipoRegimenPrevio(SujetoRelacionado sujeto) {
        if (Constantes.TRF_REGIMEN_GENERAL.equals(sujeto.getTipoRegimenFiscal())) {
            if (!StringUtil.isNullOrEmpty(sujeto.getDatosUbicacion().getParaisoFiscal())) {
                sujeto.getDatosUbicacion().setParaisoFiscal("");
                sujeto.getDatosUbicacion().setDescripcionParaisoFiscal("");
                sujeto.getDatosUbicacion().setPaisRelacionadoParaisoFiscal("");
                sujeto.getDatosUbicacion().setDescripcionPaisRelacionadoParaisoFiscal("");
                sujeto.getDatosUbicacion().setEstado("");
            }
            // pais and descripcionPais are cleared along with the preferential group, while the
            // tax-haven group above leaves them in place.
            if (!StringUtil.isNullOrEmpty(sujeto.getDatosUbicacion().getPaisRegimenFiscal())) {
                sujeto.getDatosUbicacion().setPaisRegimenFiscal("");
                sujeto.getDatosUbicacion().setDescripcionPaisRegimenFiscal("");
                sujeto.getDatosUbicacion().setDenominacionRegimenFiscal("");
                sujeto.getDatosUbicacion().setPais("");
                sujeto.getDatosUbicacion().setDescripcionPais("");
                sujeto.getDatosUbicacion().setEstado("");
            }
        }
        if (Constantes.TRF_PARAISO_FISCAL.equals(sujeto.getTipoRegimenFiscal())) {
            if (!StringUtil.isNullOrEmpty(sujeto.getDatosUbicacion().getPaisRegimenGeneral())) {
                sujeto.getDatosUbicacion().setPaisRegimenGeneral("");
                sujeto.getDatosUbicacion().setDescripcionPaisRegimenGeneral("");
                sujeto.getDatosUbicacion().setPais("");
                sujeto.getDatosUbicacion().setDescripcionPais("");
                sujeto.getDatosUbicacion().setEstado("");
            }
            if (!StringUtil.isNullOrEmpty(sujeto.getDatosUbicacion().getPaisRegimenFiscal())) {
                sujeto.getDatosUbicacion().setPaisRegimenFiscal("");
                sujeto.getDatosUbicacion().setDescripcionPaisRegimenFiscal("");
                sujeto.getDatosUbicacion().setDenominacionRegimenFiscal("");
                sujeto.getDatosUbicacion().setPais("");
                sujeto.getDatosUbicacion().setDescripcionPais("");
                sujeto.getDatosUbicacion().setEstado("");
            }
        }
        if (Constantes.TRF_REGIMEN_FISCAL.equals(sujeto.getTipoRegimenFiscal())) {
            if (!StringUtil.isNullOrEmpty(sujeto.getDatosUbicacion().getPaisRegimenGeneral())) {
                sujeto.getDatosUbicacion().setPaisRegimenGeneral("");
                sujeto.getDatosUbicacion().setDescripcionPaisRegimenGeneral("");
                sujeto.getDatosUbicacion().setPais("");
                sujeto.getDatosUbicacion().setDescripcionPais("");
                sujeto.getDatosUbicacion().setEstado("");
            }
            if (!StringUtil.isNullOrEmpty(sujeto.getDatosUbicacion().getParaisoFiscal())) {
                sujeto.getDatosUbicacion().setParaisoFiscal("");
                sujeto.getDatosUbicacion().setDescripcionParaisoFiscal("");
                sujeto.getDatosUbicacion().setPaisRelacionadoParaisoFiscal("");
                sujeto.getDatosUbicacion().setDescripcionPaisRelacionadoParaisoFiscal("");
                sujeto.getDatosUbicacion().setEstado("");
            }
        }
    }
}
