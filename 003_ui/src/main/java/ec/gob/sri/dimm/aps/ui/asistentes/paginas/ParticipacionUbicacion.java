/*
 * Builds a wizard page where the user picks the fiscal-residence countries of a related subject
 * (SujetoRelacionado), and writes each choice into the subject's DatosUbicacion.
 * inicializarModeloValores reads modeloDatos, and createControl reads both modeloDatos and
 * modeloValores, so the expected order is setModeloDatos, then inicializarModeloValores, then
 * createControl. createControl lays out the widgets, enables only the combos that fit the
 * subject's tipoRegimenFiscal, binds the widgets to both models, and last calls
 * procesarModeloDatos. Each combo's selection listener copies the chosen code and name into
 * DatosUbicacion, and the three main country combos also toggle the Estado/Jurisdicción field
 * depending on whether Ecuador was chosen. reenlazarDatos later re-applies the regime-based
 * enablement and refreshes the bound widgets from the model.
 */
package ec.gob.sri.dimm.aps.ui.asistentes.paginas;

import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.modelo.validacion.ListenerValidacionModeloPaginaAsistente;
import ec.gob.sri.dimm.api.ui.VistaDatosReenlazables;
import ec.gob.sri.dimm.api.ui.VistaModelo;
import ec.gob.sri.dimm.api.ui.VistaValoresPropios;
import ec.gob.sri.dimm.api.ui.asistentes.PaginaAsistente;
import ec.gob.sri.dimm.api.ui.util.controles.AyudanteControl;
import ec.gob.sri.dimm.api.ui.util.controles.AyudanteViewer;
import ec.gob.sri.dimm.api.ui.util.eventos.AyudanteSelectionChangedEvent;
import ec.gob.sri.dimm.aps.modelo.obj.DatosUbicacion;
import ec.gob.sri.dimm.aps.modelo.obj.SujetoRelacionado;
import ec.gob.sri.dimm.aps.modelo.obj.asistente.valores.ModeloValoresParticipacionUbicacion;
import ec.gob.sri.dimm.aps.ui.Constantes;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Permite el ingreso de la información de ubicación de la participación.
 */
public class ParticipacionUbicacion extends PaginaAsistente implements VistaModelo<SujetoRelacionado>, VistaValoresPropios, VistaDatosReenlazables {

  /**
   * Created once in createControl and kept so reenlazarDatos can call updateTargets on the same
   * bindings.
   */
  private DataBindingContext m_bindingContext;

  // Indica si ya se realizó el enlace inicial de datos.
  private boolean enlaceInicialRealizado;

  // Almacena el modelo de datos para la página
  private SujetoRelacionado modeloDatos;

  // Almacena el modelo de valoes para la página
  private ModeloValoresParticipacionUbicacion modeloValores;

  // Indica que es la última página del asistente.
  private boolean ultimaPagina;

  /**
   * Header labels for the subject's denominación, identification type and identification; the
   * literal texts set in createControl are replaced by model values as soon as initDataBindings
   * binds them.
   */
  private Label lblValorDenominacion;
  private Label lblValorTipoIdentificacion;
  private Label lblValorIdentificacion;

  // Labels for reloading purposes.
  private Label lblPaisRegimenGeneral;
  /**
   * Each label pairs with one combo or text, and habilitarComponentes(String) passes true or false
   * for it to AyudanteControl.habilitarExtendido according to the regime.
   */
  private Label lblParaisoFiscal;
  private Label lblPaisRelacionadoParaiso;
  private Label lblPaisRegimenFiscal;
  private Label lblDenominacionRegimenFiscal;
  private Label lblEstado;

  // Combo viewers for the country lists.
  private ComboViewer cvPaisRegimenGeneral;
  /**
   * This viewer lists the paraísos fiscales from modeloValores rather than countries, and its
   * choice reloads cvPaisRelacionadoParaisoFiscal.
   */
  private ComboViewer cvPaisRegimenParaisoFiscal;
  private ComboViewer cvPaisRelacionadoParaisoFiscal;
  private ComboViewer cvPaisRegimenFiscal;
  /**
   * Optional second country; habilitarComponentes never disables it, and unlike the other combos
   * it is created without SWT.READ_ONLY.
   */
  private ComboViewer cvPaisDos;

  // Combos for reloading purposes.
  private Combo cbPaisRegimenGeneral;
  private Combo cbPaisRegimenFiscal;
  private Combo cbParaisoFiscal;
  private Combo cbPaisRelacionadoParaisoFiscal;

  // Textos for reloading purposes.
  private Text txtDenominacionRegimenFiscal;
  private Text txtEstadoJurisdiccion;

  /**
   * When true, procesarModeloDatos preselects every combo from the values already stored in
   * DatosUbicacion.
   */
  private boolean editando;

  /**
   * Both values are only passed on to the ModeloValoresParticipacionUbicacion constructor in
   * inicializarModeloValores.
   */
  private String tipoDeclaracion;
  private String tipoSociedad;

  /**
   * Only stores the flags; widgets, bindings and value lists are set up later by createControl and
   * inicializarModeloValores.
   */
  public ParticipacionUbicacion(String tipoDeclaracion, String tipoSociedad, boolean editando) {
    super("ParticipacionUbicacion", "Reporte de Beneficiarios Finales y de Composición Societaria (REBEFICS)", 
      "Ingrese la información de ubicación de residencia fiscal del sujeto.");
    this.editando = editando;
    this.tipoDeclaracion = tipoDeclaracion;
    this.tipoSociedad = tipoSociedad;
  }

  /**
   * Set to true on the wizard's final page so canFlipToNextPage refuses to advance even when the
   * page is complete.
   */
  public void setUltimaPagina(boolean ultimaPagina) {
    this.ultimaPagina = ultimaPagina;
  }

  @Override
  public boolean canFlipToNextPage() {
    // On the last page this is always false; otherwise it follows isPageComplete.
    return ultimaPagina ? false : isPageComplete();
  }

  @Override
  public void createControl(Composite parent) {
    Composite cUbicacion = new Composite(parent, SWT.NONE);
    setControl(cUbicacion);
    // A single column stacks the subject header, the section title and the three-column data grid.
    cUbicacion.setLayout(new GridLayout(1, false));

    Composite cSujeto = new Composite(cUbicacion, SWT.NONE);
    GridLayout gl_cSujeto = new GridLayout(2, false);
    gl_cSujeto.verticalSpacing = 0;
    gl_cSujeto.marginWidth = 0;
    gl_cSujeto.marginHeight = 0;
    cSujeto.setLayout(gl_cSujeto);
    cSujeto.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));

    lblValorDenominacion = new Label(cSujeto, SWT.WRAP);
    lblValorDenominacion.setFont(SWTResourceManager.getBoldFont(lblValorDenominacion.getFont()));
    GridData gd_lblValorDenominacion = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
    // With SWT.WRAP this width hint makes a long name wrap onto more lines instead of widening the
    // page.
    gd_lblValorDenominacion.widthHint = 555;
    lblValorDenominacion.setLayoutData(gd_lblValorDenominacion);
    lblValorDenominacion.setText("EMPRESA XYZ CIA. LTDA.");

    lblValorTipoIdentificacion = new Label(cSujeto, SWT.NONE);
    lblValorTipoIdentificacion.setFont(SWTResourceManager.getBoldFont(lblValorTipoIdentificacion.getFont()));
    GridData gd_lblValorTipoIdentificacion = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
    gd_lblValorTipoIdentificacion.widthHint = 180;
    lblValorTipoIdentificacion.setLayoutData(gd_lblValorTipoIdentificacion);
    lblValorTipoIdentificacion.setText("IDENTIFICACION DEL EXTERIOR");

    lblValorIdentificacion = new Label(cSujeto, SWT.NONE);
    lblValorIdentificacion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
    lblValorIdentificacion.setFont(SWTResourceManager.getBoldFont(lblValorIdentificacion.getFont()));
    lblValorIdentificacion.setText("1700000001001");

    Label lblUbicacin = new Label(cUbicacion, SWT.NONE);
    GridData gd_lblUbicacin = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
    gd_lblUbicacin.verticalIndent = 10;
    lblUbicacin.setLayoutData(gd_lblUbicacin);
    lblUbicacin.setFont(SWTResourceManager.getBoldFont(lblUbicacin.getFont()));
    lblUbicacin.setText("Información de Ubicación de Residencia Fiscal");

    Composite cDatosUbicacion = new Composite(cUbicacion, SWT.NONE);
    // Three columns: a right-aligned label, then a control spanning two columns; only País 2 uses
    // one column, followed by the "(Opcional)" note.
    cDatosUbicacion.setLayout(new GridLayout(3, false));

    lblPaisRegimenGeneral = new Label(cDatosUbicacion, SWT.WRAP);
    GridData gdLblPaisRegGen = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
    gdLblPaisRegGen.widthHint = 220;
    lblPaisRegimenGeneral.setLayoutData(gdLblPaisRegGen);
    lblPaisRegimenGeneral.setText("País Régimen General:");

    cvPaisRegimenGeneral = new ComboViewer(cDatosUbicacion, SWT.READ_ONLY);
    cvPaisRegimenGeneral.addSelectionChangedListener(new ISelectionChangedListener() {

      @Override
      public void selectionChanged(SelectionChangedEvent event) {
        // seleccioné un item de pais régimen general
        ElementoNombreValor<String> paisRegimenGeneral = (ElementoNombreValor) AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
        // When the event yields no value, for instance after habilitarComponentes clears the
        // selection, the model is left untouched.
        if (paisRegimenGeneral == null) {
          return;
        }
        // actualiza el país de régimen general en DatosUbicacion
        DatosUbicacion datosUbicacion = modeloDatos.getDatosUbicacion();
        // The subject's identification type and regime are copied in on every selection, so
        // DatosUbicacion always carries the current types next to the country.
        datosUbicacion.setTipoIdentificacion(modeloDatos.getTipoIdentificacion());
        datosUbicacion.setTipoRegimenFiscal(modeloDatos.getTipoRegimenFiscal());
        datosUbicacion.setPaisRegimenGeneral(paisRegimenGeneral.getValor());
        datosUbicacion.setDescripcionPaisRegimenGeneral(paisRegimenGeneral.getNombre());
        // Example: a selected element whose valor equals Constantes.ID_ECUADOR gives true, which
        // disables Estado/Jurisdicción; any other country enables it.
        boolean ecuadorSeleccionado = Constantes.ID_ECUADOR.equals(paisRegimenGeneral.getValor());
        AyudanteControl.habilitarExtendido(!ecuadorSeleccionado, lblEstado, txtEstadoJurisdiccion);
        if (ecuadorSeleccionado) {
          // A state typed for an earlier foreign country is blanked so it is not kept alongside
          // Ecuador.
          datosUbicacion.setEstado("");
        }
      }
    });

    cbPaisRegimenGeneral = cvPaisRegimenGeneral.getCombo();
    GridData gdCbPaisRegGen = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
    gdCbPaisRegGen.widthHint = 300;
    cbPaisRegimenGeneral.setLayoutData(gdCbPaisRegGen);

    lblParaisoFiscal = new Label(cDatosUbicacion, SWT.WRAP);
    GridData gd_lblPaisRegPF = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
    gd_lblPaisRegPF.widthHint = 220;
    lblParaisoFiscal.setLayoutData(gd_lblPaisRegPF);
    lblParaisoFiscal.setText("Régimen de Paraíso Fiscal:");

    cvPaisRegimenParaisoFiscal = new ComboViewer(cDatosUbicacion, SWT.READ_ONLY);
    cvPaisRegimenParaisoFiscal.addSelectionChangedListener(new ISelectionChangedListener() {

      @Override
      public void selectionChanged(SelectionChangedEvent event) {
        // seleccioné un item de paraiso fiscal
        ElementoNombreValor<String> paraisoFiscal = (ElementoNombreValor) AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
        if (paraisoFiscal == null) {
          return;
        }
        // recargamos el combo de país para paraiso fiscal ya que depende del grupo paraíso fiscal seleccionado
        DatosUbicacion datosUbicacion = modeloDatos.getDatosUbicacion();
        datosUbicacion.setTipoRegimenFiscal(modeloDatos.getTipoRegimenFiscal());
        datosUbicacion.setParaisoFiscal(paraisoFiscal.getValor());
        datosUbicacion.setDescripcionParaisoFiscal(paraisoFiscal.getNombre());
        // modeloValores is asked for the countries that belong to the chosen group before the
        // dependent combo is refreshed.
        modeloValores.obtenerPaisRelacionadoParaisoFiscal(paraisoFiscal.getValor());
        // Re-setting the same input makes the viewer refresh its items from that observable list,
        // so the combo shows the list for the new group.
        cvPaisRelacionadoParaisoFiscal.setInput(cvPaisRelacionadoParaisoFiscal.getInput());
        // The related-country combo is enabled explicitly, because habilitarComponentes may have
        // left it disabled.
        cbPaisRelacionadoParaisoFiscal.setEnabled(true);
      }
    });

    cbParaisoFiscal = cvPaisRegimenParaisoFiscal.getCombo();
    cbParaisoFiscal.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));

    lblPaisRelacionadoParaiso = new Label(cDatosUbicacion, SWT.WRAP);
    GridData gdLblPaisRelacionadoPF = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
    gdLblPaisRelacionadoPF.widthHint = 220;
    lblPaisRelacionadoParaiso.setLayoutData(gdLblPaisRelacionadoPF);
    lblPaisRelacionadoParaiso.setText("País Relacionado al Paraíso Fiscal:");

    cvPaisRelacionadoParaisoFiscal = new ComboViewer(cDatosUbicacion, SWT.READ_ONLY);
    cvPaisRelacionadoParaisoFiscal.addSelectionChangedListener(new ISelectionChangedListener() {

      @Override
      public void selectionChanged(SelectionChangedEvent event) {
        // He seleccionado un item de pais de paraiso fiscal
        ElementoNombreValor<String> paisRelacionadoParaisoFiscal = (ElementoNombreValor) AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
        if (paisRelacionadoParaisoFiscal == null) {
          return;
        }
        // actualiza el país relacionado al paraíso fiscal en DatosUbicacion
        DatosUbicacion datosUbicacion = modeloDatos.getDatosUbicacion();
        datosUbicacion.setTipoRegimenFiscal(modeloDatos.getTipoRegimenFiscal());
        datosUbicacion.setPaisRelacionadoParaisoFiscal(paisRelacionadoParaisoFiscal.getValor());
        datosUbicacion.setDescripcionPaisRelacionadoParaisoFiscal(paisRelacionadoParaisoFiscal.getNombre());
        // Applies the same Ecuador rule to the related country: Ecuador disables and blanks
        // Estado, while other countries enable it.
        boolean ecuadorSeleccionado = Constantes.ID_ECUADOR.equals(paisRelacionadoParaisoFiscal.getValor());
        AyudanteControl.habilitarExtendido(!ecuadorSeleccionado, lblEstado, txtEstadoJurisdiccion);
        if (ecuadorSeleccionado) {
          datosUbicacion.setEstado("");
        }
      }
    });

    cbPaisRelacionadoParaisoFiscal = cvPaisRelacionadoParaisoFiscal.getCombo();
    GridData gdCbPaisRelPF = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
    gdCbPaisRelPF.widthHint = 300;
    cbPaisRelacionadoParaisoFiscal.setLayoutData(gdCbPaisRelPF);

    lblPaisRegimenFiscal = new Label(cDatosUbicacion, SWT.WRAP);
    GridData gdLblPaisRegFiscal = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
    gdLblPaisRegFiscal.widthHint = 220;
    lblPaisRegimenFiscal.setLayoutData(gdLblPaisRegFiscal);
    lblPaisRegimenFiscal.setText("País del Regímen Fiscal Preferente o Jurisdicción de menor Imposición:");

    cvPaisRegimenFiscal = new ComboViewer(cDatosUbicacion, SWT.READ_ONLY);
    cvPaisRegimenFiscal.addSelectionChangedListener(new ISelectionChangedListener() {

      @Override
      public void selectionChanged(SelectionChangedEvent event) {
        // seleccioné un item de pais de régimen fiscal preferente
        ElementoNombreValor<String> paisRegimenFiscal = (ElementoNombreValor) AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
        if (paisRegimenFiscal == null) {
          return;
        }
        // actualiza el país de régimen fiscal en DatosUbicacion
        DatosUbicacion datosUbicacion = modeloDatos.getDatosUbicacion();
        datosUbicacion.setTipoRegimenFiscal(modeloDatos.getTipoRegimenFiscal());
        datosUbicacion.setPaisRegimenFiscal(paisRegimenFiscal.getValor());
        datosUbicacion.setDescripcionPaisRegimenFiscal(paisRegimenFiscal.getNombre());
        // In regimen-fiscal mode habilitarComponentes starts with Estado disabled; this check is
        // what enables it for a country other than Ecuador.
        boolean ecuadorSeleccionado = Constantes.ID_ECUADOR.equals(paisRegimenFiscal.getValor());
        AyudanteControl.habilitarExtendido(!ecuadorSeleccionado, lblEstado, txtEstadoJurisdiccion);
        if (ecuadorSeleccionado) {
          datosUbicacion.setEstado("");
        }
      }
    });

    cbPaisRegimenFiscal = cvPaisRegimenFiscal.getCombo();
    GridData gdPaisRegFis = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
    gdPaisRegFis.widthHint = 300;
    cbPaisRegimenFiscal.setLayoutData(gdPaisRegFis);

    lblDenominacionRegimenFiscal = new Label(cDatosUbicacion, SWT.WRAP);
    GridData gdLblDenRegFiscal = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
    gdLblDenRegFiscal.widthHint = 220;
    lblDenominacionRegimenFiscal.setLayoutData(gdLblDenRegFiscal);
    lblDenominacionRegimenFiscal.setText("Régimen Fiscal Preferente o Jurisdicción de menor Imposición:");

    txtDenominacionRegimenFiscal = new Text(cDatosUbicacion, SWT.BORDER);
    GridData gdTxtDenRegFiscal = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
    gdTxtDenRegFiscal.widthHint = 220;
    txtDenominacionRegimenFiscal.setLayoutData(gdTxtDenRegFiscal);
    // Limits the denominación to 50 characters at the widget level.
    txtDenominacionRegimenFiscal.setTextLimit(50);

    Label lblPaisDos = new Label(cDatosUbicacion, SWT.WRAP);
    GridData gd_lblPas = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
    gd_lblPas.widthHint = 220;
    lblPaisDos.setLayoutData(gd_lblPas);
    lblPaisDos.setText("País 2 Relacionado a otro Régimen Fiscal:");

    // No style flag is given, so this combo is editable rather than read-only.
    cvPaisDos = new ComboViewer(cDatosUbicacion);
    cvPaisDos.addSelectionChangedListener(new ISelectionChangedListener() {

      @Override
      public void selectionChanged(SelectionChangedEvent event) {
        // seleccioné un item del país 2 opcional
        ElementoNombreValor<String> pais = (ElementoNombreValor) AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
        if (pais == null) {
          return;
        }
        // actualiza el país 2 en DatosUbicacion
        DatosUbicacion datosUbicacion = modeloDatos.getDatosUbicacion();
        // No Ecuador check is made here, so choosing País 2 never changes the Estado field.
        datosUbicacion.setTipoRegimenFiscal(modeloDatos.getTipoRegimenFiscal());
        datosUbicacion.setPais(pais.getValor());
        datosUbicacion.setDescripcionPais(pais.getNombre());
      }
    });
    Combo cboPaisDos = cvPaisDos.getCombo();
    GridData gdCboPaisDos = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
    gdCboPaisDos.widthHint = 300;
    cboPaisDos.setLayoutData(gdCboPaisDos);
    cboPaisDos.setText("Prueba");
    cboPaisDos.select(0);
    Label lblOpcional = new Label(cDatosUbicacion, SWT.NONE);
    lblOpcional.setText("(Opcional)");

    lblEstado = new Label(cDatosUbicacion, SWT.WRAP);
    GridData gdLblEstado = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
    gdLblEstado.widthHint = 220;
    lblEstado.setLayoutData(gdLblEstado);
    lblEstado.setText("Estado/Jurisdicción:");

    txtEstadoJurisdiccion = new Text(cDatosUbicacion, SWT.BORDER);
    GridData gdTxtEstado = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
    gdTxtEstado.widthHint = 220;
    txtEstadoJurisdiccion.setLayoutData(gdTxtEstado);
    // Limits Estado/Jurisdicción to 100 characters.
    txtEstadoJurisdiccion.setTextLimit(100);
    // Empty labels fill the remaining cells of the three-column grid as spacers.
    new Label(cDatosUbicacion, SWT.NONE);
    new Label(cDatosUbicacion, SWT.NONE);
    new Label(cDatosUbicacion, SWT.NONE);
    new Label(cDatosUbicacion, SWT.NONE);

    // Runs before initDataBindings, so the texts cleared by habilitarTodosComponentes are not yet
    // bound and their blanking does not reach the model; the bindings then load whatever the model
    // holds. tipoRegimenFiscal must not be null because habilitarComponentes calls equals on it.
    habilitarComponentes(modeloDatos.getTipoRegimenFiscal());

    m_bindingContext = initDataBindings();

    // Set only after the bindings exist, so reenlazarDatos never runs against a null binding
    // context.
    enlaceInicialRealizado = true;

    // Runs last because preselection in edit mode needs the combos to already have their inputs.
    procesarModeloDatos();

  }

  /*
   * (non-Javadoc)
   * @see ec.gob.sri.dimm.api.ui.VistaValoresPropios#inicializarModeloValores()
   */
  @Override
  public void inicializarModeloValores() {
    // Needs setModeloDatos to have run first, because periodo, mes and tipoIdentificacion come
    // from modeloDatos.
    modeloValores = new ModeloValoresParticipacionUbicacion(tipoDeclaracion, tipoSociedad, modeloDatos.getPeriodo(), modeloDatos.getMes());
    // Integer.parseInt throws NumberFormatException if periodo is null or not numeric.
    modeloValores.inicializar(Integer.parseInt(modeloDatos.getPeriodo()), modeloDatos.getTipoIdentificacion());
  }

  /*
   * (non-Javadoc)
   * @see ec.gob.sri.dimm.api.ui.VistaModelo#setModeloDatos(java.lang.Object)
   */
  @Override
  public void setModeloDatos(SujetoRelacionado modeloDatos) {
    // Only the reference is stored, so the listeners and bindings created later act on this same
    // object.
    this.modeloDatos = modeloDatos;
  }

  /*
   * (non-Javadoc)
   * @see ec.gob.sri.dimm.api.ui.VistaModelo#procesarModeloDatos()
   */
  @Override
  public void procesarModeloDatos() {

    // agrega el listener para validar los datos del modelo
    modeloDatos.addPropertyChangeListener(new ListenerValidacionModeloPaginaAsistente(modeloDatos, this));

    // The validation listener is added on every call. Only in edit mode is each combo looked up
    // with the modeloValores method that matches the list the combo shows:
    // obtenerPaisSinParaisoFiscal for the two combos fed from paisesSinParaisoFiscal, and
    // obtenerPais for the combo fed from paises.
    if (editando) {

      ElementoNombreValor<String> paisRegimenGeneral = modeloValores.obtenerPaisSinParaisoFiscal(modeloDatos.getDatosUbicacion().getPaisRegimenGeneral());
      AyudanteViewer.seleccionarElemento(cvPaisRegimenGeneral, paisRegimenGeneral);

      // The paraíso fiscal is selected before the related country, so when its listener runs, the
      // related-country list is reloaded for that group before the stored related country is
      // looked up and selected.
      ElementoNombreValor<String> paraisoFiscal = modeloValores.obtenerParaisoFiscal(modeloDatos.getDatosUbicacion().getParaisoFiscal());
      AyudanteViewer.seleccionarElemento(cvPaisRegimenParaisoFiscal, paraisoFiscal);

      ElementoNombreValor<String> paisRelacionadoParaiso = modeloValores.obtenerPais(modeloDatos.getDatosUbicacion().getPaisRelacionadoParaisoFiscal());
      AyudanteViewer.seleccionarElemento(cvPaisRelacionadoParaisoFiscal, paisRelacionadoParaiso);

      ElementoNombreValor<String> paisRegimenFiscal = modeloValores.obtenerPaisSinParaisoFiscal(modeloDatos.getDatosUbicacion().getPaisRegimenFiscal());
      AyudanteViewer.seleccionarElemento(cvPaisRegimenFiscal, paisRegimenFiscal);

      // The optional País 2 uses its own lookup, obtenerPaisOpcionales, against the stored pais
      // code.
      ElementoNombreValor<String> paisDos = modeloValores.obtenerPaisOpcionales(modeloDatos.getDatosUbicacion().getPais());
      AyudanteViewer.seleccionarElemento(cvPaisDos, paisDos);

    }
  }

  /**
   * modeloDatos and modeloValores must both be set, since every binding and combo input reads from
   * them. Passing null strategies to bindValue uses the default ones, which also copy the model
   * value into the widget at binding time.
   */
  protected DataBindingContext initDataBindings() {
    DataBindingContext bindingContext = new DataBindingContext();
    IObservableValue lblValorDenominacionObserveTextObserveWidget = SWTObservables.observeText(lblValorDenominacion);
    IObservableValue modeloDatosSujetodenominacionObserveValue = BeansObservables.observeValue(modeloDatos, "denominacion");
    // The target is a label, so in practice only model-to-widget updates occur here.
    bindingContext.bindValue(lblValorDenominacionObserveTextObserveWidget, modeloDatosSujetodenominacionObserveValue, null, null);

    IObservableValue lblValorTipoIdentificacionObserveTextObserveWidget = SWTObservables.observeText(lblValorTipoIdentificacion);
    IObservableValue modeloDatosSujetodescripcionTipoIdentificacionObserveValue = BeansObservables.observeValue(modeloDatos, "descripcionTipoIdentificacion");
    bindingContext.bindValue(lblValorTipoIdentificacionObserveTextObserveWidget, modeloDatosSujetodescripcionTipoIdentificacionObserveValue, null, null);

    IObservableValue lblValorIdentificacionObserveTextObserveWidget = SWTObservables.observeText(lblValorIdentificacion);
    IObservableValue modeloDatosSujetoidentificacionObserveValue = BeansObservables.observeValue(modeloDatos, "identificacion");
    bindingContext.bindValue(lblValorIdentificacionObserveTextObserveWidget, modeloDatosSujetoidentificacionObserveValue, null, null);

    // Each viewer gets its own content provider, because a provider's known-elements set belongs
    // to a single viewer; the label map shows the "etiqueta" property of each ElementoNombreValor.
    ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
    IObservableMap observeMap = PojoObservables.observeMap(listContentProvider.getKnownElements(), ElementoNombreValor.class, "etiqueta");
    cvPaisDos.setLabelProvider(new ObservableMapLabelProvider(observeMap));
    cvPaisDos.setContentProvider(listContentProvider);
    // Pojo observables do not register property-change listeners on modeloValores, so replacing
    // one of its lists is not announced to the viewer. The paraíso listener refreshes its
    // dependent combo by re-setting the input.
    IObservableList modeloValoresPaisesObserveList = PojoObservables.observeList(Realm.getDefault(), modeloValores, "paises");
    cvPaisDos.setInput(modeloValoresPaisesObserveList);

    // region para Pais No para PF
    // ****************************

    ObservableListContentProvider listContentPaisNoPFProvider = new ObservableListContentProvider();
    IObservableMap observePaisNoPFMap = PojoObservables.observeMap(listContentPaisNoPFProvider.getKnownElements(), ElementoNombreValor.class, "etiqueta");
    cvPaisRegimenGeneral.setLabelProvider(new ObservableMapLabelProvider(observePaisNoPFMap));
    cvPaisRegimenGeneral.setContentProvider(listContentPaisNoPFProvider);
    // The general-regime and preferential-regime combos both read paisesSinParaisoFiscal, each
    // through its own observable list.
    IObservableList modeloValoresPaisesNoPFObserveList = PojoObservables.observeList(Realm.getDefault(), modeloValores, "paisesSinParaisoFiscal");
    cvPaisRegimenGeneral.setInput(modeloValoresPaisesNoPFObserveList);

    // Region para Pais para PF
    // ****************************

    ObservableListContentProvider listContentPaisRelPFProvider = new ObservableListContentProvider();
    IObservableMap observePaisRelPFMap = PojoObservables.observeMap(listContentPaisRelPFProvider.getKnownElements(), ElementoNombreValor.class, "etiqueta");
    cvPaisRelacionadoParaisoFiscal.setLabelProvider(new ObservableMapLabelProvider(observePaisRelPFMap));
    cvPaisRelacionadoParaisoFiscal.setContentProvider(listContentPaisRelPFProvider);
    // This combo and cvPaisDos both read the "paises" property of modeloValores, each through a
    // separate observable.
    IObservableList modeloValoresPaisesRelPFObserveList = PojoObservables.observeList(Realm.getDefault(), modeloValores, "paises");
    cvPaisRelacionadoParaisoFiscal.setInput(modeloValoresPaisesRelPFObserveList);

    // Region para Pais con REgimen Fiscal
    // ****************************

    ObservableListContentProvider listContentPaisRegFisProvider = new ObservableListContentProvider();
    IObservableMap observePaisRegFisPFMap = PojoObservables.observeMap(listContentPaisRegFisProvider.getKnownElements(), ElementoNombreValor.class, "etiqueta");
    cvPaisRegimenFiscal.setLabelProvider(new ObservableMapLabelProvider(observePaisRegFisPFMap));
    cvPaisRegimenFiscal.setContentProvider(listContentPaisRegFisProvider);
    IObservableList modeloValoresPaisesRegFisObserveList = PojoObservables.observeList(Realm.getDefault(), modeloValores, "paisesSinParaisoFiscal");
    cvPaisRegimenFiscal.setInput(modeloValoresPaisesRegFisObserveList);

    // Region para Paraiso Fiscal
    // ****************************

    ObservableListContentProvider listContentParaisoFiscalProvider = new ObservableListContentProvider();
    IObservableMap observeParaisoFiscalMap = PojoObservables.observeMap(listContentParaisoFiscalProvider.getKnownElements(), ElementoNombreValor.class, "etiqueta");
    cvPaisRegimenParaisoFiscal.setLabelProvider(new ObservableMapLabelProvider(observeParaisoFiscalMap));
    cvPaisRegimenParaisoFiscal.setContentProvider(listContentParaisoFiscalProvider);
    // The paraíso combo is the only one fed from "paraisosFiscales".
    IObservableList modeloValoresParaisoFiscalObserveList = PojoObservables.observeList(Realm.getDefault(), this.modeloValores, "paraisosFiscales");
    cvPaisRegimenParaisoFiscal.setInput(modeloValoresParaisoFiscalObserveList);

    // Para Denominación de regímen fiscal
    IObservableValue txtDenominacionObserveTextObserveWidget = SWTObservables.observeText(txtDenominacionRegimenFiscal, new int[] { SWT.Modify, SWT.FocusOut });
    // Observing Modify as well as FocusOut pushes every keystroke into the model; the nested path
    // follows the datosUbicacion object that the subject currently holds.
    IObservableValue modeloDatosDenominacionObserveValue = BeansObservables.observeValue(this.modeloDatos, "datosUbicacion.denominacionRegimenFiscal");
    bindingContext.bindValue(txtDenominacionObserveTextObserveWidget, modeloDatosDenominacionObserveValue, null, null);

    // Para Estado, Jurisdicción
    IObservableValue txtEstadoObserveTextObserveWidget = SWTObservables.observeText(txtEstadoJurisdiccion, new int[] { SWT.Modify, SWT.FocusOut });
    IObservableValue modeloDatosEstadoObserveValue = BeansObservables.observeValue(this.modeloDatos, "datosUbicacion.estado");
    // Estado is bound the same way, so blanking this text while bound also blanks estado in the
    // model.
    bindingContext.bindValue(txtEstadoObserveTextObserveWidget, modeloDatosEstadoObserveValue, null, null);

    return bindingContext;
  }

  /*
   * (non-Javadoc)
   * @see ec.gob.sri.dimm.api.ui.VistaDatosReenlazables#reenlazarDatos()
   */
  @Override
  public void reenlazarDatos() {
    // Before createControl has run, m_bindingContext is null, so nothing is done until the initial
    // binding is finished.
    if (enlaceInicialRealizado) {
      DatosUbicacion datosUbicacion = this.modeloDatos.getDatosUbicacion();
      // A null esEdicion counts as not editing; in edit mode the stored location is kept and only
      // the widgets are refreshed.
      if ( datosUbicacion.getEsEdicion() == null || !datosUbicacion.getEsEdicion() ) {
        // Example: if tipoRegimenFiscal is now TRF_PARAISO_FISCAL, the location fields are blanked
        // and only the paraíso and related-country combos stay enabled, along with País 2.
        habilitarComponentes(modeloDatos.getTipoRegimenFiscal());
      }
      // Copies the current modeloDatos values into the bound labels and texts, so changes made to
      // the model elsewhere appear on the page.
      m_bindingContext.updateTargets();
    }
  }

  private void habilitarTodosComponentes() {
    // The four main combos are handled together; cvPaisDos is only cleared further down and is
    // never disabled.
    ComboViewer[] allCws = { cvPaisRegimenGeneral, cvPaisRegimenParaisoFiscal, cvPaisRelacionadoParaisoFiscal, cvPaisRegimenFiscal };
    Combo[] allCbs = { cbPaisRegimenGeneral, cbParaisoFiscal, cbPaisRelacionadoParaisoFiscal, cbPaisRegimenFiscal };
    habilitarComponentes(allCws, allCbs, true);
    AyudanteControl.habilitarExtendido(true, lblDenominacionRegimenFiscal, txtDenominacionRegimenFiscal);
    cvPaisDos.setSelection(null, true);
    // Once the bindings exist, clearing these texts also writes "" into denominacionRegimenFiscal
    // and estado through the Modify binding.
    txtDenominacionRegimenFiscal.setText("");
    txtEstadoJurisdiccion.setText("");
  }
  
  private void resetearModelo() {
    DatosUbicacion datosUbicacion = this.modeloDatos.getDatosUbicacion();
    // Uses the same edit guard as reenlazarDatos: the stored location is blanked only when
    // esEdicion is null or false.
    if ( datosUbicacion.getEsEdicion() == null || !datosUbicacion.getEsEdicion() ) {
      resetearComponentes();
    }
  }
  
  private void resetearComponentes() {
    // Blanks twelve fields (five code/description pairs plus denominación and estado), while
    // tipoIdentificacion and tipoRegimenFiscal are kept.
    DatosUbicacion datosUbicacion = this.modeloDatos.getDatosUbicacion();
    // blanquea los datos del objeto de ubicacion
    datosUbicacion.setPaisRegimenGeneral("");
    datosUbicacion.setDescripcionPaisRegimenGeneral("");
    datosUbicacion.setParaisoFiscal("");
    datosUbicacion.setDescripcionParaisoFiscal("");
    datosUbicacion.setPaisRelacionadoParaisoFiscal("");
    datosUbicacion.setDescripcionPaisRelacionadoParaisoFiscal("");
    datosUbicacion.setPaisRegimenFiscal("");
    datosUbicacion.setDescripcionPaisRegimenFiscal("");
    datosUbicacion.setPais("");
    datosUbicacion.setDescripcionPais("");
    datosUbicacion.setDenominacionRegimenFiscal("");
    datosUbicacion.setEstado("");
  }
  
  /**
   * Order matters: first the model is blanked, then everything is enabled and cleared, then the
   * controls the regime does not use are disabled. A value that matches none of the three
   * constants leaves all four main combos enabled.
   */
  private void habilitarComponentes(String regimenFiscal) {
    resetearModelo();
    habilitarTodosComponentes();
    // Regimen general keeps only the general-country combo enabled and turns off both Estado and
    // the denominación text; the general listener can turn Estado back on for a non-Ecuador
    // country.
    if (regimenFiscal.equals(DatosUbicacion.TRF_REGIMEN_GENERAL)) {
      // RÉGIMEN FISCAL GENERAL SI APARECE SOLO EL PAÍS REGIMEN GENERAL
      // no hay denominacion de regimen fiscal
      ComboViewer[] cws = { cvPaisRegimenParaisoFiscal, cvPaisRelacionadoParaisoFiscal, cvPaisRegimenFiscal };
      Combo[] cbs = { cbParaisoFiscal, cbPaisRelacionadoParaisoFiscal, cbPaisRegimenFiscal };
      habilitarComponentes(cws, cbs, false);
      AyudanteControl.habilitarExtendido(true, lblPaisRegimenGeneral);
      AyudanteControl.habilitarExtendido(false, lblParaisoFiscal, lblPaisRelacionadoParaiso, lblPaisRegimenFiscal, lblDenominacionRegimenFiscal, txtDenominacionRegimenFiscal, lblEstado, txtEstadoJurisdiccion);
    }
    // Paraíso fiscal keeps only the group combo and the related-country combo; the related-country
    // listener decides Estado by the Ecuador rule.
    if (regimenFiscal.equals(DatosUbicacion.TRF_PARAISO_FISCAL)) {
      // RÉGIMEN PARAISO FISCAL SI APARECE: LABEL "Régimen de Paraíso Fiscal:" Y "País Relacionado al Paraíso Fiscal:"
      // SE OCULTA LABEL "País Régimen General:" Y "Estado/Jurisdicción:"
      // El campo denominación de Régimen Fiscal está oculto
      // Las combo´s para país de Régimen general y país de régimen fiscal se deben resetear
      ComboViewer[] cws = { cvPaisRegimenGeneral, cvPaisRegimenFiscal };
      Combo[] cbs = { cbPaisRegimenGeneral, cbPaisRegimenFiscal };
      habilitarComponentes(cws, cbs, false);
      AyudanteControl.habilitarExtendido(true, lblParaisoFiscal, lblPaisRelacionadoParaiso);
      AyudanteControl.habilitarExtendido(false, lblPaisRegimenGeneral, lblPaisRegimenFiscal, lblDenominacionRegimenFiscal, txtDenominacionRegimenFiscal, lblEstado, txtEstadoJurisdiccion);
    }
    // Preferential regime keeps only the regime-country combo and the denominación text; Estado
    // starts disabled until a non-Ecuador country is chosen.
    if (regimenFiscal.equals(DatosUbicacion.TRF_REGIMEN_FISCAL)) {
      // REGIMEN FISCAL PREFERENTE SI APARECE:
      // LABEL "País del Régimen Fiscal Preferente o Jurisdicción de menor Imposición:" EN COMBO "País Régimen Fiscal"
      // LABEL "Régimen Fiscal Preferente o Jurisdicción de menor Imposición:" Y SE HABILITA SU TEXTBOX
      // EN CASO DE QUE PAIS NO SEA ECUADOR SE HABILITA LABEL Y CAMPO PARA LLENAR "Estado/Jurisdicción:"
      ComboViewer[] cws = { cvPaisRegimenGeneral, cvPaisRegimenParaisoFiscal, cvPaisRelacionadoParaisoFiscal };
      Combo[] cbs = { cbPaisRegimenGeneral, cbParaisoFiscal, cbPaisRelacionadoParaisoFiscal };
      habilitarComponentes(cws, cbs, false);
      AyudanteControl.habilitarExtendido(true, lblPaisRegimenFiscal, lblDenominacionRegimenFiscal);
      AyudanteControl.habilitarExtendido(false, lblPaisRegimenGeneral, lblParaisoFiscal, lblPaisRelacionadoParaiso, lblEstado, txtEstadoJurisdiccion);
    }
  }

  /**
   * The selection of every given viewer is cleared whether it is being enabled or disabled, so an
   * earlier choice never survives a regime change; only the reveal flag differs.
   */
  private void habilitarComponentes(ComboViewer[] cws, Combo[] cbs, boolean habilita) {
    for (ComboViewer cw : cws) {
      // Reveal is true when disabling and false when enabling.
      cw.setSelection(null, !habilita);
    }
    for (Combo cb : cbs) {
      // The enabled state is set on the underlying SWT combos, because the viewers themselves
      // carry no enabled state.
      cb.setEnabled(habilita);
    }
  }

}
