/*
 * Builds and runs a wizard page where the user enters the informant's declaration period
 * (periodicity, year, month), declaration type, company type and share percentages. createControl
 * lays out the widgets and attaches listeners that write each choice into the shared
 * InformacionNuevoAnexo and reload the dependent lists in ModeloValoresDatosInformante.
 * Periodicity resets the year list, and year or month then reload company types and switch the
 * declaration type combo on or off. The declaration type reloads company types again, and the
 * company type enables or zeroes the percentage fields. initDataBindings ties labels, texts,
 * combos and radios to both models, and procesarModeloDatos restores a base version's values and
 * installs validation that drives the page messages. setModeloDatos and inicializarModeloValores
 * must run before createControl, because both models are read while the control is built.
 */
package ec.gob.sri.dimm.aps.ui.asistentes.paginas;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.colecciones.ElementoNombre;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.convertidores.DoubleToStringConverter;
import ec.gob.sri.dimm.api.convertidores.StringToDoubleConverter;
import ec.gob.sri.dimm.api.modelo.persistencia.ArchivoTemporalAnexo;
import ec.gob.sri.dimm.api.modelo.validacion.EstadoValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.ui.VistaModelo;
import ec.gob.sri.dimm.api.ui.VistaValoresPropios;
import ec.gob.sri.dimm.api.ui.asistentes.PaginaAsistente;
import ec.gob.sri.dimm.api.ui.util.controles.AyudanteControl;
import ec.gob.sri.dimm.api.ui.util.controles.AyudanteViewer;
import ec.gob.sri.dimm.api.ui.util.eventos.AyudanteSelectionChangedEvent;
import ec.gob.sri.dimm.aps.modelo.obj.Informante;
import ec.gob.sri.dimm.aps.modelo.obj.asistente.DatosInformante;
import ec.gob.sri.dimm.aps.modelo.obj.asistente.InformacionNuevoAnexo;
import ec.gob.sri.dimm.aps.modelo.obj.asistente.valores.ModeloValoresDatosInformante;
import ec.gob.sri.dimm.aps.ui.Constantes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.SelectObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Define la vista que permite ingresar los datos generales del informante.
 */
public class NuevoAnexoDatosGenerales extends PaginaAsistente implements VistaValoresPropios,
    VistaModelo<InformacionNuevoAnexo> {

  /**
   * Holds the bindings created by initDataBindings near the end of createControl.
   */
  private DataBindingContext m_bindingContext;
  /**
   * Shared wizard model supplied through setModeloDatos; createControl reads its year and binds
   * widgets to it, so it must be set before the control is built.
   */
  private InformacionNuevoAnexo modeloDatos;
  /**
   * Source of the combo lists ("anios", "meses", "tipoDeclaracion", "tiposSociedad"); created by
   * inicializarModeloValores, which must run before initDataBindings observes those lists.
   */
  private ModeloValoresDatosInformante modeloValores;

  private Label lblRUC;
  private Label lblRazonSocial;
  private Text txtPorcentajeAccionesNoBolsa;
  private Text txtPorcentajeAccionesBolsa;
  private ComboViewer cvTipoSociedad;
  private ComboViewer cvTipoDeclaracion;
  private ComboViewer cvAnio;
  private ComboViewer cvMes;
  /**
   * Raw combos of cvAnio and cvMes, kept so the periodicity handlers can enable or disable them
   * directly.
   */
  private Combo cboAnio;
  private Combo cboMes;
  /**
   * The three radios are options of a SelectObservableValue bound to datosInformante.periodicidad,
   * so the selected one writes "Anual", "Mensual" or "Anticipada" into the model.
   */
  private Button btnAnual;
  private Button btnMensual;
  private Button btnAnticipada;
  private Label lblPorcentajeAccionario;
  private Label lblPorcentaje;
  private Label lblPorcentajeNegocia;
  private Label lblPorcentajeNeg;
  private Label lblTipoDeclaracion;

  /**
   * Crea una nueva instancia de la clase {@link NuevoAnexoDatosGenerales}.
   */
  public NuevoAnexoDatosGenerales() {
    super("NuevoAnexoDatosGenerales", "Reporte de Beneficiarios Finales y de Composici\u00f3n Societaria (REBEFICS)",
        "Ingrese los siguientes datos acerca del informante.");
  }

  /**
   * Create contents of the wizard.
   */
  @Override
  public void createControl(Composite parent) {
    // Root composite with one column; setControl registers it as the page's control, and every
    // section below stacks vertically in it.
    Composite cDatosInformante = new Composite(parent, SWT.NONE);
    setControl(cDatosInformante);
    cDatosInformante.setLayout(new GridLayout(1, false));

    Label lblInformante = new Label(cDatosInformante, SWT.NONE);
    lblInformante.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
    lblInformante.setFont(SWTResourceManager.getBoldFont(lblInformante.getFont()));
    lblInformante.setText("Informante");

    Composite cResumenInformante = new Composite(cDatosInformante, SWT.NONE);
    cResumenInformante.setLayout(new GridLayout(1, false));
    cResumenInformante.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

    // Initial text only; the binding to contribuyente.ruc replaces it with the model value when
    // initDataBindings runs.
    lblRUC = new Label(cResumenInformante, SWT.NONE);
    lblRUC.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
    lblRUC.setText("1700000001001");

    lblRazonSocial = new Label(cResumenInformante, SWT.WRAP);
    GridData gdLblRazonSocial = new GridData(SWT.FILL, SWT.FILL, false, false, 3, 1);
    // SWT.WRAP plus a fixed width hint lets long company names wrap instead of widening the page.
    gdLblRazonSocial.widthHint = 556;
    lblRazonSocial.setLayoutData(gdLblRazonSocial);
    lblRazonSocial.setText("RAZON SOCIAL DEL INFORMANTE CIA. LTDA.");

    Label lblPeriodoDeclaracion = new Label(cDatosInformante, SWT.NONE);
    GridData gdLblPeriodoDeclaracion = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
    gdLblPeriodoDeclaracion.verticalIndent = 5;
    lblPeriodoDeclaracion.setLayoutData(gdLblPeriodoDeclaracion);
    lblPeriodoDeclaracion.setFont(SWTResourceManager.getBoldFont(lblPeriodoDeclaracion.getFont()));
    lblPeriodoDeclaracion.setText("Periodo de Declaraci\u00f3n");

    Composite cPeriodoDeclaracion = new Composite(cDatosInformante, SWT.NONE);
    cPeriodoDeclaracion.setLayout(new GridLayout(2, false));

    Label lblPeriodicidad = new Label(cPeriodoDeclaracion, SWT.NONE);
    lblPeriodicidad.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
    lblPeriodicidad.setText("Periodicidad:");

    Composite cPeriodicidad = new Composite(cPeriodoDeclaracion, SWT.NONE);
    // Margins are zeroed so the radio row lines up with the "Periodicidad:" label in the grid cell
    // next to it.
    RowLayout rlCPeriodicidad = new RowLayout(SWT.HORIZONTAL);
    rlCPeriodicidad.spacing = 5;
    rlCPeriodicidad.marginTop = 0;
    rlCPeriodicidad.marginRight = 0;
    rlCPeriodicidad.marginLeft = 0;
    rlCPeriodicidad.marginBottom = 0;
    cPeriodicidad.setLayout(rlCPeriodicidad);

    btnAnual = new Button(cPeriodicidad, SWT.RADIO);
    btnAnual.setLayoutData(new RowData(75, SWT.DEFAULT));
    // The three periodicity handlers differ only in the argument passed to obtenerAnios (0, 1 or
    // 2) and in whether the month combo is enabled, which only Mensual does.
    btnAnual.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
    	  	// Year and month are cleared so values picked under another periodicity are not
    	  	// carried over; the user must pick them again from the reloaded list.
    	  	modeloDatos.getDatosInformante().setMes(null);
    	  	modeloDatos.getDatosInformante().setAnio(null);
    		cboAnio.setEnabled(true);
    		cboMes.setEnabled(false);
    		// The declaration type stays disabled until a year (or year and month) is chosen,
    		// since only those handlers can enable it.
    		lblTipoDeclaracion.setEnabled(false);
    		cvTipoDeclaracion.getCombo().setEnabled(false);
            // Reloads the year list for the Anual case; the viewers are refreshed afterwards so
            // the combos show the new contents.
            modeloValores.obtenerAnios(0);
        	modeloValores.getAnios();
        	cvAnio.refresh();
        	cvMes.refresh();
        	// Clears the visible declaration type and company type selections; the selection
        	// listeners below act only when a non-null element is selected.
        	cvTipoDeclaracion.setSelection(null, true);
        	cvTipoSociedad.setSelection(null, true);
      }
    });
    btnAnual.setText("Anual");
    
    btnMensual = new Button(cPeriodicidad, SWT.RADIO);
    btnMensual.setLayoutData(new RowData(75, SWT.DEFAULT));
    btnMensual.addSelectionListener(new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent e) {
      	  	modeloDatos.getDatosInformante().setMes(null);
      	  	modeloDatos.getDatosInformante().setAnio(null);
      		cboAnio.setEnabled(true);
      		cboMes.setEnabled(true);
      		lblTipoDeclaracion.setEnabled(false);
      		cvTipoDeclaracion.getCombo().setEnabled(false);
              // Mensual passes 1 and is the only periodicity that enables the month combo.
              modeloValores.obtenerAnios(1);
          	modeloValores.getAnios();
          	cvAnio.refresh();
          	cvMes.refresh();
          	cvTipoDeclaracion.setSelection(null, true);
        	cvTipoSociedad.setSelection(null, true);
        }
      });
    btnMensual.setText("Mensual");  

    btnAnticipada = new Button(cPeriodicidad, SWT.RADIO);
    btnAnticipada.setLayoutData(new RowData(75, SWT.DEFAULT));
    btnAnticipada.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
    	  	modeloDatos.getDatosInformante().setMes(null);
    	  	modeloDatos.getDatosInformante().setAnio(null);
    		cboAnio.setEnabled(true);
    		cboMes.setEnabled(false);
    		lblTipoDeclaracion.setEnabled(false);
    		cvTipoDeclaracion.getCombo().setEnabled(false);
            // Anticipada passes 2 and, like Anual, leaves the month disabled.
            modeloValores.obtenerAnios(2);
        	modeloValores.getAnios();
        	cvAnio.refresh();
        	cvMes.refresh();
        	cvTipoDeclaracion.setSelection(null, true);
        	cvTipoSociedad.setSelection(null, true);
      }
    });
    btnAnticipada.setText("Anticipada");
    
    Label lblAnio = new Label(cPeriodoDeclaracion, SWT.NONE);
    GridData gdLblAnio = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
    gdLblAnio.widthHint = 100;
    lblAnio.setLayoutData(gdLblAnio);
    lblAnio.setText("A\u00f1o:");

    cvAnio = new ComboViewer(cPeriodoDeclaracion, SWT.READ_ONLY);
    cvAnio.addSelectionChangedListener(new ISelectionChangedListener() {
      @Override
      public void selectionChanged(SelectionChangedEvent event) {
        // Stores the chosen year name and reloads company types for that year alone. The name is
        // parsed as an int, so list entries must be numeric: "2024" enables the declaration type,
        // "2023" disables it.
        ElementoNombre anio =
            (ElementoNombre) AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
        if (anio != null) {
          modeloDatos.getDatosInformante().setAnio(anio.getNombre());
          // Passes no declaration type and Constantes.MES_PERIODO_ANUAL as month, whatever the
          // periodicity, so the list depends only on the year at this point.
          modeloValores.cargarTipoSociedadPorTipoDeclaracion(null, modeloDatos.getDatosInformante().getAnio(), Constantes.MES_PERIODO_ANUAL);
          cvTipoSociedad.refresh();
          if (Integer.parseInt(modeloDatos.getDatosInformante().getAnio()) > 2023) {
        	  lblTipoDeclaracion.setEnabled(true);
        	  cvTipoDeclaracion.getCombo().setEnabled(true);
          }else {
        	  lblTipoDeclaracion.setEnabled(false);
        	  cvTipoDeclaracion.getCombo().setEnabled(false);
          }
        }
      }
    });
    // The year combo starts disabled until a periodicity is chosen, unless the model already
    // carries a year, for example from a base version.
    cboAnio = cvAnio.getCombo();
    cboAnio.setEnabled(false);
    if(!StringUtil.isNullOrEmpty(modeloDatos.getDatosInformante().getAnio())){
    	cboAnio.setEnabled(true);
  	}
    GridData gdCboAnio = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
    gdCboAnio.widthHint = 75;
    cboAnio.setLayoutData(gdCboAnio);

    Label lblMes = new Label(cPeriodoDeclaracion, SWT.NONE);
    GridData gdLblMes = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
    gdLblMes.widthHint = 100;
    lblMes.setLayoutData(gdLblMes);
    lblMes.setText("Mes:");

    cvMes = new ComboViewer(cPeriodoDeclaracion, SWT.READ_ONLY);
    cvMes.addSelectionChangedListener(new ISelectionChangedListener() {
      @Override
      public void selectionChanged(SelectionChangedEvent event) {
        ElementoNombreValor<String> mes =
            (ElementoNombreValor<String>) AyudanteSelectionChangedEvent
                .obtenerValorSeleccionado(event);
        // Stores the month value and reloads company types for the year and month together.
        if (mes != null) {
          modeloDatos.getDatosInformante().setMes(mes.getValor());
          modeloValores.cargarTipoSociedadPorTipoDeclaracion(null, modeloDatos.getDatosInformante().getAnio(), modeloDatos.getDatosInformante().getMes());
          cvTipoSociedad.refresh();
          // With no year chosen the year counts as 0, which keeps parseInt from failing and leaves
          // the declaration type disabled.
          int anioSeleccionado = !StringUtil.isNullOrEmpty(modeloDatos.getDatosInformante().getAnio()) ? Integer.parseInt(modeloDatos.getDatosInformante().getAnio()) : 0;
          int mesSeleccionado = Integer.parseInt(mes.getValor());
          // Disabled before year 2024, and in 2024 before month 9; enabled otherwise. Traces:
          // 2024/08 gives true && (false || true), so disabled; 2024/09 gives true && (false ||
          // false), so enabled; 2025/01 fails the first test, so enabled. This is stricter than
          // the year handler, which enables for any year after 2023.
          if(anioSeleccionado < 2025 && (anioSeleccionado < 2024 || mesSeleccionado < 9 )) {
        	  lblTipoDeclaracion.setEnabled(false);
        	  cvTipoDeclaracion.getCombo().deselectAll();
        	  cvTipoDeclaracion.getCombo().setEnabled(false);
          }else {
        	  lblTipoDeclaracion.setEnabled(true);
        	  cvTipoDeclaracion.getCombo().setEnabled(true);
          }
          
        }
      }
    });
    // The month combo stays disabled until Mensual is chosen or a monthly base version is
    // restored.
    cboMes = cvMes.getCombo();
    cboMes.setEnabled(false);
    GridData gdCboMes = new GridData(SWT.LEFT, SWT.TOP, true, false, 1, 1);
    gdCboMes.widthHint = 75;
    cboMes.setLayoutData(gdCboMes);
    
    // Empty filler cell that completes the last row of the two-column period grid.
    new Label(cPeriodoDeclaracion, SWT.NONE);

    Composite cTipoDeclaracion = new Composite(cDatosInformante, SWT.NONE);
    cTipoDeclaracion.setLayout(new GridLayout(2, false));

    lblTipoDeclaracion = new Label(cTipoDeclaracion, SWT.NONE);
    lblTipoDeclaracion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
    lblTipoDeclaracion.setFont(SWTResourceManager.getBoldFont(lblTipoDeclaracion.getFont()));
    lblTipoDeclaracion.setText("Tipo de declaraci\u00f3n:");

    cvTipoDeclaracion = new ComboViewer(cTipoDeclaracion, SWT.READ_ONLY);
    cvTipoDeclaracion.addSelectionChangedListener(new ISelectionChangedListener() {
      @Override
      public void selectionChanged(SelectionChangedEvent event) {
        ElementoNombreValor<String> tipoDeclaracion =
            (ElementoNombreValor<String>) AyudanteSelectionChangedEvent
                .obtenerValorSeleccionado(event);

        // Saves both the code and the displayed name of the declaration type, then reloads company
        // types for type, year and month.
        if (tipoDeclaracion != null) {
          modeloDatos.getDatosInformante().setTipoDeclaracion(tipoDeclaracion.getValor());
          modeloDatos.getDatosInformante().setDescripcionTipoDeclaracion(tipoDeclaracion.getNombre());
          modeloValores.cargarTipoSociedadPorTipoDeclaracion(tipoDeclaracion.getValor(), modeloDatos.getDatosInformante().getAnio(), modeloDatos.getDatosInformante().getMes());
          // The widget items and the model's company type are cleared together so no earlier
          // choice stays selected against the new list.
          cvTipoSociedad.getCombo().removeAll();
          modeloDatos.getDatosInformante().setTipoSociedad(null);
          cvTipoSociedad.refresh();
        }
      }
    });

    Label lblInfoSociedad = new Label(cDatosInformante, SWT.NONE);
    GridData gdLblInfoSociedad = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
    gdLblInfoSociedad.verticalIndent = 5;
    lblInfoSociedad.setLayoutData(gdLblInfoSociedad);
    lblInfoSociedad.setFont(SWTResourceManager.getBoldFont(lblInfoSociedad.getFont()));
    lblInfoSociedad.setText("Informaci\u00f3n de la Sociedad");

    Composite cInfoSociedad = new Composite(cDatosInformante, SWT.NONE);
    cInfoSociedad.setLayout(new GridLayout(3, false));

    Label lblTipoSociedad = new Label(cInfoSociedad, SWT.NONE);
    lblTipoSociedad.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
    lblTipoSociedad.setText("Tipo de Sociedad:");

    cvTipoSociedad = new ComboViewer(cInfoSociedad, SWT.READ_ONLY);
    cvTipoSociedad.addSelectionChangedListener(new ISelectionChangedListener() {
        @Override
        public void selectionChanged(SelectionChangedEvent event) {
          ElementoNombreValor<String> tipoSociedad =
              (ElementoNombreValor<String>) AyudanteSelectionChangedEvent
                  .obtenerValorSeleccionado(event);
          // Only the type equal to Constantes.TS_SOCIEDAD_COTIZA_BOLSA_VALORES enables the
          // percentage inputs.
          if (tipoSociedad != null) {
            modeloDatos.getDatosInformante().setTipoSociedad(tipoSociedad.getValor());
            boolean empresaCotizaBolsaValores = Constantes.TS_SOCIEDAD_COTIZA_BOLSA_VALORES.equals(tipoSociedad.getValor());

            // The listed-share text field is not in this list and stays disabled, because its
            // value is always derived from the non-listed share.
            AyudanteControl.habilitar(empresaCotizaBolsaValores, new Control[] {
              lblPorcentajeAccionario,
              txtPorcentajeAccionesNoBolsa,
              lblPorcentaje,
              lblPorcentajeNegocia,
              lblPorcentajeNeg
            });
            // For a company that does not list shares, both percentages become 0.0 and the derived
            // field shows "0.00".
            if (!empresaCotizaBolsaValores) {
              modeloDatos.getDatosInformante().setPorcentajeNoCotiza(0.0);
              modeloDatos.getDatosInformante().setPorcentajeCotiza(0.0);
              txtPorcentajeAccionesBolsa.setText(obtenerFormatoDecimal(0.0));
            } else {
              // For a listed company, both percentages are reset to null and the texts emptied, so
              // the user must type the non-listed share.
              modeloDatos.getDatosInformante().setPorcentajeNoCotiza(null);
              modeloDatos.getDatosInformante().setPorcentajeCotiza(null);
              txtPorcentajeAccionesNoBolsa.setText("");
              txtPorcentajeAccionesBolsa.setText("");
            }

          }
        }
      });
    Combo cboTipoSociedad = cvTipoSociedad.getCombo();
    GridData gdCboTipoSociedad = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
    gdCboTipoSociedad.widthHint = 365;
    cboTipoSociedad.setLayoutData(gdCboTipoSociedad);

    lblPorcentajeAccionario = new Label(cInfoSociedad, SWT.WRAP);
    lblPorcentajeAccionario.setEnabled(false);
    GridData gdLblPorcentajeAccionario = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
    gdLblPorcentajeAccionario.widthHint = 160;
    lblPorcentajeAccionario.setLayoutData(gdLblPorcentajeAccionario);
    lblPorcentajeAccionario.setText("Porcentaje Accionario que no Negocia en Bolsa de Valores:");

    txtPorcentajeAccionesNoBolsa = new Text(cInfoSociedad, SWT.BORDER | SWT.RIGHT);
    txtPorcentajeAccionesNoBolsa.addModifyListener(new ModifyListener() {
      @Override
      public void modifyText(ModifyEvent e) {
        // El porcentaje que negocia en bolsa es el complemento del que no negocia
        try {
          // Derives the listed share as 100 minus the typed value, with empty input read as 0.
          // Traces: "35.5" gives 64.5, shown as "64.50"; empty gives "100.00"; "150" gives
          // "-50.00"; "abc" throws NumberFormatException and the derived field is emptied.
          Double diferencia = 100.0
              - Double.parseDouble(!StringUtil.isNullOrEmpty(txtPorcentajeAccionesNoBolsa
                  .getText()) ? txtPorcentajeAccionesNoBolsa.getText() : "0.00");
          // Setting this text fires the Modify binding of the listed-share field, which writes
          // porcentajeCotiza into the model.
          txtPorcentajeAccionesBolsa.setText(obtenerFormatoDecimal(diferencia));
        } catch (NumberFormatException ex) {
          txtPorcentajeAccionesBolsa.setText("");
        }
      }
    });
    txtPorcentajeAccionesNoBolsa.setEnabled(false);
    // Typed input is capped at 9 characters; the field is disabled until a listing company type is
    // chosen.
    txtPorcentajeAccionesNoBolsa.setTextLimit(9);

    lblPorcentaje = new Label(cInfoSociedad, SWT.NONE);
    lblPorcentaje.setEnabled(false);
    lblPorcentaje.setText("%");

    lblPorcentajeNegocia = new Label(cInfoSociedad, SWT.WRAP);
    lblPorcentajeNegocia.setEnabled(false);
    GridData gdLblPorcentajeNegocia = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
    gdLblPorcentajeNegocia.widthHint = 160;
    lblPorcentajeNegocia.setLayoutData(gdLblPorcentajeNegocia);
    lblPorcentajeNegocia.setText("Porcentaje Accionario que negocia en Bolsa de Valores:");

    // Filled only by the non-listed field's listener and by the company type handler; it stays
    // disabled throughout.
    txtPorcentajeAccionesBolsa = new Text(cInfoSociedad, SWT.BORDER | SWT.RIGHT);
    txtPorcentajeAccionesBolsa.setEnabled(false);
    txtPorcentajeAccionesBolsa.setTextLimit(9);

    lblPorcentajeNeg = new Label(cInfoSociedad, SWT.NONE);
    lblPorcentajeNeg.setEnabled(false);
    lblPorcentajeNeg.setText("%");

    // Bindings are created only after every widget exists. procesarModeloDatos runs after them so
    // the viewers already have content providers and inputs when it selects elements.
    m_bindingContext = initDataBindings();
    inhabilitarComponentes();
    procesarModeloDatos();
  }
  
  /**
   * Puts the declaration type label and combo back to disabled at the end of createControl; only
   * the year and month handlers enable them later.
   */
  private void inhabilitarComponentes() {
	  lblTipoDeclaracion.setEnabled(false);
	  cvTipoDeclaracion.getCombo().setEnabled(false);
  }

  @Override
  public void setModeloDatos(InformacionNuevoAnexo modeloDatos) {
    this.modeloDatos = modeloDatos;
  }

  @Override
  public void procesarModeloDatos() {
    // When a base version exists, restores the stored declaration type, company type, year and
    // month into the viewers. In every case it then attaches the validation listener.
    DatosInformante datosInformante = modeloDatos.getDatosInformante();
    ArchivoTemporalAnexo vBase = modeloDatos.getVersionBase();

    if (vBase != null) {
      // The company type code is read into a local first, because the declaration type listener
      // sets the model's tipoSociedad to null whenever it runs.
      String codigoTipoSociedad = datosInformante.getTipoSociedad();
      ElementoNombreValor<String> tipoDeclaracion = modeloValores.obtenerTipoDeclaracion(datosInformante.getTipoDeclaracion());
      AyudanteViewer.seleccionarElemento(cvTipoDeclaracion, tipoDeclaracion);

      ElementoNombreValor<String> tipoSociedad =
          modeloValores.obtenerTipoSociedad(codigoTipoSociedad);
      AyudanteViewer.seleccionarElemento(cvTipoSociedad, tipoSociedad);

      ElementoNombre anio = modeloValores.obtenerAnio(datosInformante.getAnio());
      AyudanteViewer.seleccionarElemento(cvAnio, anio);

      ElementoNombreValor<String> mes = modeloValores.obtenerMes(datosInformante.getMes());
      AyudanteViewer.seleccionarElemento(cvMes, mes);
      // The month combo is enabled only when the restored data is monthly.
      cboMes.setEnabled(datosInformante.isDeclaracionMensual());
    }

    // Revalidates on each property change of DatosInformante. Success clears both messages and
    // completes the page. FALLIDO shows an error and blocks the page. ADVERTENCIA shows a warning
    // but still completes it. Any other state leaves the messages as they were.
    datosInformante.addPropertyChangeListener(new PropertyChangeListener() {

      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        ResultadoValidacion resultado = datosInformante.validar();
        boolean exitoso = resultado.esEstadoExitoso();

        // The base-version checks run only after the basic validation passes; vBase is captured
        // once, when this listener is installed.
        if (exitoso && vBase != null) {
          resultado = validarExtraVersion(resultado);
          exitoso = resultado.esEstadoExitoso();
        }

        if (exitoso) {
          setErrorMessage(null);
          setMessage(null);
          setPageComplete(true);
        } else if (resultado.getEstado() == EstadoValidacion.FALLIDO) {
          setMessage(null);
          setErrorMessage(resultado.getMensaje());
          setPageComplete(false);
        } else if (resultado.getEstado() == EstadoValidacion.ADVERTENCIA) {
          setErrorMessage(null);
          setMessage(resultado.getMensaje(), IMessageProvider.WARNING);
          setPageComplete(true);
        }

      }

      // Compares the new period with the base informant. An earlier year always fails. For monthly
      // data in the same year, an earlier month fails and an equal month fails. For other
      // periodicities, an equal year fails. Example with base 2023/05, monthly: 2023/04 fails as
      // earlier, 2023/05 fails as the same, 2024/01 passes.
      private ResultadoValidacion validarExtraVersion(ResultadoValidacion resultado) {
        Informante iBase = modeloDatos.getModeloDatosBase();
        if (Integer.parseInt(datosInformante.getAnio()) < Integer.parseInt(iBase.getAnio())) {
          return resultado.fallarValidacion(
              String.format("El a\u00f1o especificado es anterior al del anexo seleccionado como versi\u00f3n base (%s)",
                  iBase.getAnio()));
        } else if (datosInformante.isDeclaracionMensual()) {
          // A base without a month is compared as Constantes.MES_PERIODO_ANUAL.
          String mes =
              StringUtil.isNullOrEmpty(iBase.getMes()) ? Constantes.MES_PERIODO_ANUAL : iBase.getMes();

          // Both years and months are parsed as ints; this path runs only after basic validation
          // has passed.
          if (datosInformante.getAnio().equals(iBase.getAnio()) && Integer.parseInt(datosInformante.getMes()) < Integer.parseInt(mes)) {
            return resultado.fallarValidacion(String.format(
                "El mes especificado es anterior al del anexo seleccionado como versi\u00f3n base (%s)",
                modeloValores.obtenerMes(iBase.getMes()).getNombre()));
          } else if (datosInformante.getAnio().equals(iBase.getAnio())
              && datosInformante.getMes().equals(iBase.getMes())) {
            return resultado.fallarValidacion(String.format(
                "El a\u00f1o y mes indicados son los mismos que los del anexo seleccionado como versi\u00f3n base (%s/%s)",
                iBase.getAnio(), iBase.getMes()));
          }
        } else if (datosInformante.getAnio().equals(iBase.getAnio())) {
          return resultado.fallarValidacion(
              String.format("El a\u00f1o indicado es el mismo que el del anexo seleccionado como versi\u00f3n base (%s)",
                  iBase.getAnio()));
        }
        // Reached when no rule matched; marks the result as passed.
        return resultado.pasarValidacion();
      }
    });

  }

  @Override
  public void inicializarModeloValores() {
    // Builds and fills the value lists; it must precede createControl, since the combos are bound
    // to them.
    modeloValores = new ModeloValoresDatosInformante();
    modeloValores.inicializar();
  }

  protected DataBindingContext initDataBindings() {
    DataBindingContext bindingContext = new DataBindingContext();
    IObservableValue lblRUCObserveTextObserveWidget = SWTObservables.observeText(lblRUC);
    // Pojo observables register no listeners on the model, so the RUC and name labels show the
    // values present at binding time.
    IObservableValue modeloDatosContribuyenterucObserveValue =
        PojoObservables.observeValue(modeloDatos, "contribuyente.ruc");
    bindingContext.bindValue(lblRUCObserveTextObserveWidget,
        modeloDatosContribuyenterucObserveValue, null, null);
    IObservableValue lblRazonSocialObserveTextObserveWidget = SWTObservables.observeText(lblRazonSocial);
    IObservableValue modeloDatosContribuyenterazonSocialObserveValue =
        PojoObservables.observeValue(modeloDatos, "contribuyente.razonSocial");
    bindingContext.bindValue(lblRazonSocialObserveTextObserveWidget,
        modeloDatosContribuyenterazonSocialObserveValue, null, null);
    // Each viewer gets its own content provider; the label map reads the "etiqueta" property of
    // each element it shows.
    ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
    IObservableMap observeMap = PojoObservables.observeMap(
        listContentProvider.getKnownElements(), ElementoNombreValor.class, "etiqueta");
    cvTipoSociedad.setLabelProvider(new ObservableMapLabelProvider(observeMap));
    cvTipoSociedad.setContentProvider(listContentProvider);
    // The combo inputs are pojo observables on modeloValores, which register no change listeners;
    // the handlers call refresh() after each list reload.
    IObservableList modeloValoresTiposSociedadObserveList = PojoObservables.observeList(
        Realm.getDefault(), modeloValores, "tiposSociedad");
    cvTipoSociedad.setInput(modeloValoresTiposSociedadObserveList);
    // The model is updated on each keystroke and on focus loss; StringToDoubleConverter applies
    // from text to model, and DoubleToStringConverter from model to text.
    IObservableValue txtPorcentajeAccionesNoBolsaObserveTextObserveWidget = SWTObservables.observeText(txtPorcentajeAccionesNoBolsa,
        new int[] { SWT.Modify, SWT.FocusOut });
    IObservableValue modeloDatosDatosInformanteporcentajeNoCotizaObserveValue =
        BeansObservables.observeValue(modeloDatos, "datosInformante.porcentajeNoCotiza");
    UpdateValueStrategy strategy = new UpdateValueStrategy();
    strategy.setConverter(new StringToDoubleConverter());
    UpdateValueStrategy strategyOne = new UpdateValueStrategy();
    strategyOne.setConverter(new DoubleToStringConverter());
    bindingContext.bindValue(txtPorcentajeAccionesNoBolsaObserveTextObserveWidget,
        modeloDatosDatosInformanteporcentajeNoCotizaObserveValue, strategy, strategyOne);
    IObservableValue txtPorcentajeAccionesBolsaObserveTextObserveWidget = SWTObservables.observeText(txtPorcentajeAccionesBolsa,
        new int[] { SWT.Modify, SWT.FocusOut });
    IObservableValue modeloDatosDatosInformanteporcentajeCotizaObserveValue =
        BeansObservables.observeValue(modeloDatos, "datosInformante.porcentajeCotiza");
    UpdateValueStrategy strategyPorcentaje = new UpdateValueStrategy();
    strategyPorcentaje.setConverter(new StringToDoubleConverter());
    UpdateValueStrategy strategyPorcentajeOne = new UpdateValueStrategy();
    strategyPorcentajeOne.setConverter(new DoubleToStringConverter());
    bindingContext.bindValue(txtPorcentajeAccionesBolsaObserveTextObserveWidget,
        modeloDatosDatosInformanteporcentajeCotizaObserveValue, strategyPorcentaje,
        strategyPorcentajeOne);
    ObservableListContentProvider listContentProviderOne = new ObservableListContentProvider();
    IObservableMap observeMapOne = PojoObservables.observeMap(
        listContentProviderOne.getKnownElements(), ElementoNombre.class, "etiqueta");
    cvAnio.setLabelProvider(new ObservableMapLabelProvider(observeMapOne));
    cvAnio.setContentProvider(listContentProviderOne);
    IObservableList modeloValoresAniosObserveList = PojoObservables.observeList(
        Realm.getDefault(), modeloValores, "anios");
    cvAnio.setInput(modeloValoresAniosObserveList);
    ObservableListContentProvider listContentProviderTwo = new ObservableListContentProvider();
    IObservableMap observeMapTwo = PojoObservables.observeMap(
        listContentProviderTwo.getKnownElements(), ElementoNombreValor.class, "etiqueta");
    cvMes.setLabelProvider(new ObservableMapLabelProvider(observeMapTwo));
    cvMes.setContentProvider(listContentProviderTwo);
    IObservableList modeloValoresMesesObserveList = PojoObservables.observeList(
        Realm.getDefault(), modeloValores, "meses");
    cvMes.setInput(modeloValoresMesesObserveList);
    ObservableListContentProvider listContentProviderTipoDeclaracion = new ObservableListContentProvider();
    IObservableMap observeMapTipoDeclaracion = PojoObservables.observeMap(
        listContentProviderTipoDeclaracion.getKnownElements(), ElementoNombreValor.class, "etiqueta");
    cvTipoDeclaracion.setLabelProvider(new ObservableMapLabelProvider(observeMapTipoDeclaracion));
    cvTipoDeclaracion.setContentProvider(listContentProviderTipoDeclaracion);
    IObservableList modeloTipoDeclaracionObserveList = PojoObservables.observeList(
        Realm.getDefault(), modeloValores, "tipoDeclaracion");
    cvTipoDeclaracion.setInput(modeloTipoDeclaracionObserveList);
    // Maps the selected radio to its option string; binding with default strategies first selects
    // the radio that matches the model's current periodicidad.
    SelectObservableValue periodSelObs = new SelectObservableValue();
    periodSelObs.addOption("Anual", SWTObservables.observeSelection(btnAnual));
    periodSelObs.addOption("Mensual", SWTObservables.observeSelection(btnMensual));
    periodSelObs.addOption("Anticipada", SWTObservables.observeSelection(btnAnticipada));
    IObservableValue periodicidadObs = BeansObservables.observeValue(modeloDatos, "datosInformante.periodicidad");
    bindingContext.bindValue(periodSelObs, periodicidadObs);
    
    return bindingContext;
  }
  
  /**
   * Formats with Locale.US, at least two and up to six decimals, and no grouping because the
   * pattern has none. Traces: 64.5 gives "64.50", 100.0 gives "100.00", 12.3456789 gives
   * "12.345679".
   */
  private String obtenerFormatoDecimal(Double valor) {
	  String decimal = null;
      NumberFormat nf = NumberFormat.getInstance(Locale.US);
      DecimalFormat df = (DecimalFormat) nf;
      df.applyPattern("#########0.00####");
      decimal = df.format(valor);
      decimal = decimal.replace(",", ".");
      return decimal;
  }
}
