package ec.gob.sri.dimm.aps.ui.asistentes.paginas;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.convertidores.BooleanNegativeConverter;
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
import ec.gob.sri.dimm.aps.modelo.obj.asistente.valores.ModeloValoresParticipacionSujeto;
import ec.gob.sri.dimm.aps.modelo.obj.asistente.valores.ModeloValoresParticipacionUbicacion;
import ec.gob.sri.dimm.aps.ui.Constantes;
import ec.gob.sri.dimm.aps.ui.recursos.Mensajes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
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
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class ParticipacionDatosSujeto extends PaginaAsistente
		implements VistaModelo<SujetoRelacionado>, VistaValoresPropios, VistaDatosReenlazables {

	private Binding bIdentificacion;
	/**
	 * Current binding context. createControl creates it, and reenlazarDatos replaces it after
	 * disposing the previous one, so only one set of bindings is live at a time.
	 */
	private DataBindingContext m_bindingContext;
	/**
	 * Becomes true once createControl has created the bindings. reenlazarDatos does nothing while
	 * it is false, because before that point neither the widgets nor m_bindingContext exist.
	 */
	private boolean enlaceInicialRealizado;
	private boolean editando;

	/**
	 * Subject being edited, shared by every listener on the page. It must be set through
	 * setModeloDatos before inicializarModeloValores and createControl, both of which dereference
	 * it without a null check. Location answers are kept in its DatosUbicacion, which the code
	 * fetches through getDatosUbicacion each time it needs it.
	 */
	private SujetoRelacionado modeloDatos;
	/**
	 * Source of the identification-type, company-type and fiscal-regime lists that the viewers
	 * observe. It also provides the lookups from a stored code to its list element. It is built by
	 * inicializarModeloValores.
	 */
	private ModeloValoresParticipacionSujeto modeloValores;
	/**
	 * Source of the country, tax-haven and legal-form lists used by the location combos. Several
	 * listeners call its obtener methods and then re-set a viewer's input so that the viewer picks
	 * up the result.
	 */
	private ModeloValoresParticipacionUbicacion modeloValoresUbicacion;

	/**
	 * Used only by getPeriodo and setPeriodo. Every period check on this page reads
	 * modeloDatos.getPeriodo instead of this field.
	 */
	private String periodo;

	private Text txtDenominacion;
	private Text txtFiguraJuridicaOtro;
	private Button btnSiEmpresaPublicaExtranjera;
	private Button btnNoEmpresaPublicaExtranjera;

	private ComboViewer cvTipoIdentificacion;
	private ComboViewer cvTipoRegimenFiscal;

	/**
	 * The no-bolsa field is typed by the user. The bolsa field is filled by the no-bolsa modify
	 * listener with 100 minus the typed value. They bind to porcentajeNoCotiza and
	 * porcentajeCotiza respectively.
	 */
	private Text txtPorcentajeAccionarioNoBolsa;
	private Text txtPorcentajeAccionarioBolsa;

	private ComboViewer cvTipoSujetoExtranjero;
	private Combo cboTipoSujetoExtranjero;
	private Composite cSujetoExtranjeroBolsaValores;
	private Composite cEmpresaPublicaExtranjera;

	private Label lblSujetoExtranjero;
	private Label lblTipoSociedad;
	private Button btnSiParteRelacionada;
	private Button btnNoParteRelacionada;

	private Composite cSujetoExtranjeroNoNatural;
	private Composite cTipoSujetoExtranjero;

	private Label lblDenominacin;

	private Text txtValorIdentificacion;
	private Link lnkQueEsEstoFiguraJuridica;
	private Link lnkQueEsEstoParteRelacionada;
	private Link lnkQueEsEstoTipoRegimen;

	private Combo cboTipoIdentificacion;

	private Composite cBeneficiariosFinales;
	private Composite cSujetoExtranjeroBeneficiarioFinal;

	private Button btnSiBeneficiarioFinal;
	private Button btnNoBeneficiarioFinal;

	private Label lblPaisResidenciaFiscal;
	private Label lblParaisoFiscal;
	private Label lblPaisRelacionadoParaiso;
	private Label lblPaisRegimenFiscal;
	private Label lblDenominacionRegimenFiscal;
	private Label lblEstado;

	private Label lblFiguraJuridica;
	private Label lblFiguraJuridicaOtro;

	/**
	 * Location viewers. habilitarComponentes(String) decides which of the first four stay usable
	 * for each fiscal regime. cvPaisDos is optional and belongs to no particular regime.
	 */
	private ComboViewer cvPaisRegimenGeneral;
	private ComboViewer cvPaisRegimenParaisoFiscal;
	private ComboViewer cvPaisRelacionadoParaisoFiscal;
	private ComboViewer cvPaisRegimenFiscal;
	private ComboViewer cvPaisDos;
	/**
	 * Underlying SWT combos of the location viewers, kept as fields so that the enable or disable
	 * calls can reach them without going through the viewers.
	 */
	private Combo cboTipoRegimenFiscal;
	private Combo cbPaisRegimenGeneral;
	private Combo cbPaisRegimenFiscal;
	private Combo cbParaisoFiscal;
	private Combo cbPaisRelacionadoParaisoFiscal;

	private Text txtDenominacionRegimenFiscal;
	private Text txtEstado;

	/**
	 * The legal-form combo starts disabled. Each country listener enables it once a country has
	 * been picked and the legal forms for that country have been requested.
	 */
	private ComboViewer cvFiguraJuridica;
	private Combo cbFiguraJuridica;

	/**
	 * Passed unchanged, together with tipoDeclaracion, to both value-models in
	 * inicializarModeloValores.
	 */
	private String tipoSociedad;

	private String tipoDeclaracion;

	/**
	 * Stores the declaration type, the company type and the edit flag. No widget or model is
	 * touched here, so setModeloDatos and inicializarModeloValores can still be called before
	 * createControl.
	 */
	public ParticipacionDatosSujeto(String tipoDeclaracion, String tipoSociedad, boolean editando) {
		super("ParticipacionDatosSujeto", "Reporte de Beneficiarios Finales y de Composici\u00f3n Societaria (REBEFICS)",
				"Especifique la informaci\u00f3n correspondiente al sujeto.");
		this.tipoDeclaracion = tipoDeclaracion;
		this.tipoSociedad = tipoSociedad;
		this.editando = editando;
	}

	/**
	 * Next is offered exactly when isPageComplete returns true.
	 */
	@Override
	public boolean canFlipToNextPage() {
		return isPageComplete();
	}

	/**
	 * Builds the whole form inside a scrolled composite, then binds and loads the model.
	 * modeloDatos and both value-models must already be set, because the empresa pública label,
	 * initDataBindings and procesarModeloDatos all read them during this call.
	 */
	@Override
	public void createControl(Composite parent) {
		ScrolledComposite scrolledComposite = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		scrolledComposite.setLayout(new FillLayout());

		Composite cIdentificacion = new Composite(scrolledComposite, SWT.NONE);
		// The grid has three columns: a label, a control, and a third cell that holds either a
		// help link or an empty Label. The empty Labels created throughout this method fill those
		// third cells so that each next row starts in the first column.
		cIdentificacion.setLayout(new GridLayout(3, false));

		Label lblTipoDeIdentificacin = new Label(cIdentificacion, SWT.NONE);
		lblTipoDeIdentificacin.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		lblTipoDeIdentificacin.setText("Tipo de Identificaci\u00f3n:");

		cvTipoIdentificacion = new ComboViewer(cIdentificacion, SWT.READ_ONLY);
		// Runs when the identification type changes. It stores the type's code and description in
		// the subject, recomputes which foreign-subject sections apply from the stored company
		// type and public flag, and sets the text of the denominación label.
		cvTipoIdentificacion.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				@SuppressWarnings("unchecked")
				ElementoNombreValor<String> tipoIdentificacion = (ElementoNombreValor<String>) AyudanteSelectionChangedEvent
						.obtenerValorSeleccionado(event);
				if (tipoIdentificacion != null) {

					String valorTipoIdentificacion = tipoIdentificacion.getValor();
					modeloDatos.setTipoIdentificacion(valorTipoIdentificacion);
					modeloDatos.setDescripcionTipoIdentificacion(tipoIdentificacion.getNombre());

					// Example: a foreign identification with tipoSociedadExtranjera equal to
					// TS_SOCIEDAD_COTIZA_BOLSA_VALORES and sociedadExtranjeraPublica false makes
					// all three flags true. The same identification with
					// TS_PERSONA_NATURAL_EXTRANJERA makes only esIDExtranjera true. Any other
					// identification type makes all three false.
					boolean esIDExtranjera = Constantes.IDENTIFICACION_EXTRANJERA.equalsIgnoreCase(valorTipoIdentificacion);
					boolean sujetoExtranjeroNoNatural = esIDExtranjera
							&& !StringUtil.isNullOrEmpty(modeloDatos.getTipoSociedadExtranjera())
							&& !Constantes.TS_PERSONA_NATURAL_EXTRANJERA.equals(modeloDatos.getTipoSociedadExtranjera());
					boolean sujetoExtranjeroBolsaValores = esIDExtranjera && !modeloDatos.isSociedadExtranjeraPublica()
							&& Constantes.TS_SOCIEDAD_COTIZA_BOLSA_VALORES.equals(modeloDatos.getTipoSociedadExtranjera());
					AyudanteControl.habilitarExtendido(esIDExtranjera,
							new Control[] { lblSujetoExtranjero, cTipoSujetoExtranjero });

					// Integer.valueOf throws NumberFormatException if the period is not numeric.
					// Before PERIODO_2022 the beneficial-owner sections are always turned off.
					// From PERIODO_2022 on, they follow the non-natural flag together with the
					// legal-form and public-company sections.
					if (Integer.valueOf(modeloDatos.getPeriodo()) < Constantes.PERIODO_2022) {
						AyudanteControl.habilitarExtendido(sujetoExtranjeroNoNatural,
								new Control[] { cSujetoExtranjeroNoNatural, cEmpresaPublicaExtranjera });
						AyudanteControl.habilitarExtendido(false,
								new Control[] { cBeneficiariosFinales, cSujetoExtranjeroBeneficiarioFinal });
					} else {
						AyudanteControl.habilitarExtendido(sujetoExtranjeroNoNatural,
								new Control[] { cSujetoExtranjeroNoNatural, cEmpresaPublicaExtranjera,
										cBeneficiariosFinales, cSujetoExtranjeroBeneficiarioFinal });
					}
					AyudanteControl.habilitarExtendido(sujetoExtranjeroBolsaValores,
							new Control[] { cSujetoExtranjeroBolsaValores });
					// The bolsa percentage field is passed false even when its section is on,
					// because its value is computed from the no-bolsa field rather than typed.
					AyudanteControl.habilitarExtendido(false, new Control[] { txtPorcentajeAccionarioBolsa });

					// For a domestic identification the foreign-only answers are cleared, so that
					// no leftover foreign data stays in the subject after the type is switched
					// back.
					if (!esIDExtranjera) {
						modeloDatos.setTipoSociedadExtranjera(null);
						modeloDatos.setFiguraJuridica("");
						modeloDatos.setSociedadExtranjeraPublica(false);
						modeloDatos.setMenorDiezPorciento(false);
						modeloDatos.setPorcentajeNoCotiza(null);
					}
					// Label choice: CEDULA or PASAPORTE gives "Apellidos y Nombres:", an exact
					// match of IDENTIFICACION_EXTRANJERA gives the combined razón social label,
					// and any other type gives "Razón Social:".
					boolean apellidosNombres = Constantes.CEDULA.equals(valorTipoIdentificacion)
							|| Constantes.PASAPORTE.equals(valorTipoIdentificacion);
					boolean identificacionExterior = Constantes.IDENTIFICACION_EXTRANJERA.equals(valorTipoIdentificacion);
					if (apellidosNombres) {
						lblDenominacin.setText("Apellidos y Nombres:");
					} else {
						if (identificacionExterior) {
							lblDenominacin.setText("Raz\u00f3n Social o Apellidos y Nombres:");
						} else {
							lblDenominacin.setText("Raz\u00f3n Social:");
						}
					}
				}
			}
		});
		// Disabled here and again in procesarModeloDatos. The type is selected programmatically
		// from the subject, so the user never picks it.
		cboTipoIdentificacion = cvTipoIdentificacion.getCombo();
		cboTipoIdentificacion.setEnabled(false);
		GridData gd_cboTipoIdentificacion = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_cboTipoIdentificacion.widthHint = 175;
		cboTipoIdentificacion.setLayoutData(gd_cboTipoIdentificacion);

		// Identificación informante
		new Label(cIdentificacion, SWT.NONE);

		Label lblIdentificacin = new Label(cIdentificacion, SWT.NONE);
		GridData gd_lblIdentificacin = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_lblIdentificacin.widthHint = 200;
		lblIdentificacin.setLayoutData(gd_lblIdentificacin);
		lblIdentificacin.setText("Identificaci\u00f3n:");

		txtValorIdentificacion = new Text(cIdentificacion, SWT.BORDER);
		txtValorIdentificacion.setTextLimit(20);
		GridData gd_txtValorIdentificacion = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_txtValorIdentificacion.widthHint = 130;
		txtValorIdentificacion.setLayoutData(gd_txtValorIdentificacion);
		// Not editable. When initDataBindings binds this field to the subject's identificacion,
		// bindValue first copies the model into the widget, which replaces the text set on the
		// next line.
		txtValorIdentificacion.setEditable(false);
		txtValorIdentificacion.setText("1700000001001");

		new Label(cIdentificacion, SWT.NONE);

		// The identification-type listener rewrites this text according to the selected type, so
		// the text set here only lasts until the first selection.
		lblDenominacin = new Label(cIdentificacion, SWT.NONE);
		GridData gd_lblDenominacin = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_lblDenominacin.heightHint = 30;
		lblDenominacin.setLayoutData(gd_lblDenominacin);
		lblDenominacin.setText("Denominaci\u00f3n:");

		txtDenominacion = new Text(cIdentificacion, SWT.BORDER);
		// Holds up to 500 characters and is bound to denominacion. procesarModeloDatos fills it
		// from the subject's identity data and then disables it.
		txtDenominacion.setTextLimit(500);
		txtDenominacion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		Label lblTipoRegimenFiscal = new Label(cIdentificacion, SWT.WRAP);
		GridData gdLblTipoRegimenFiscal = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gdLblTipoRegimenFiscal.widthHint = 200;
		lblTipoRegimenFiscal.setLayoutData(gdLblTipoRegimenFiscal);
		lblTipoRegimenFiscal.setText("Tipo de r\u00e9gimen fiscal:");

		Composite cTipoRegimenFiscal = new Composite(cIdentificacion, SWT.NONE);
		cTipoRegimenFiscal.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		cTipoRegimenFiscal.setBounds(0, 0, 64, 64);
		GridLayout glCTipoRegimenFiscal = new GridLayout(2, false);
		glCTipoRegimenFiscal.marginWidth = 0;
		glCTipoRegimenFiscal.marginHeight = 0;
		cTipoRegimenFiscal.setLayout(glCTipoRegimenFiscal);

		cvTipoRegimenFiscal = new ComboViewer(cTipoRegimenFiscal, SWT.READ_ONLY);
		// Runs when a fiscal regime is picked. It records the regime on both the subject and its
		// DatosUbicacion, and then rearranges the location combos through habilitarComponentes.
		cvTipoRegimenFiscal.addSelectionChangedListener(new ISelectionChangedListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				ElementoNombreValor<String> tipoRegimenFiscal = (ElementoNombreValor<String>) AyudanteSelectionChangedEvent
						.obtenerValorSeleccionado(event);
				if (tipoRegimenFiscal != null) {

					DatosUbicacion datosUbicacion = modeloDatos.getDatosUbicacion();

					// Al cambiar de régimen se descartan los datos de ubicación anteriores
					if (!tipoRegimenFiscal.getValor().equals(modeloDatos.getTipoRegimenFiscal()))
						resetearModeloUbicacion();

					// The comparison above must run before setTipoRegimenFiscal below, otherwise
					// the two codes would always be equal and the location data would never be
					// cleared. Re-picking the same regime therefore keeps the current location
					// answers.
					datosUbicacion.setTipoRegimenFiscal(tipoRegimenFiscal.getValor());

					modeloDatos.setTipoRegimenFiscal(tipoRegimenFiscal.getValor());
					modeloDatos.setDescripcionTipoRegimen(tipoRegimenFiscal.getNombre());
					// habilitarComponentes may clear further location fields, unless
					// DatosUbicacion is flagged as being edited.
					habilitarComponentes(tipoRegimenFiscal.getValor());

				}
			}
		});
		cboTipoRegimenFiscal = cvTipoRegimenFiscal.getCombo();

		GridData gdCboTipoRegimenFiscal = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gdCboTipoRegimenFiscal.widthHint = 175;
		cboTipoRegimenFiscal.setLayoutData(gdCboTipoRegimenFiscal);
		cboTipoRegimenFiscal.setSize(352, 23);

		new Label(cTipoRegimenFiscal, SWT.NONE);

		lnkQueEsEstoTipoRegimen = new Link(cIdentificacion, SWT.NONE);
		// Opens an information message with the help text for the fiscal regime.
		lnkQueEsEstoTipoRegimen.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				mostrarInformacion(String.format(Mensajes.ParticipacionDatosSujeto_TipoRegimenFiscal));
			}
		});
		lnkQueEsEstoTipoRegimen.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lnkQueEsEstoTipoRegimen.setText("<a>\u00bfQu\u00e9 es esto?</a>");

		Label lblParteRelacionada = new Label(cIdentificacion, SWT.WRAP);
		GridData gd_lblParteRelacionada = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblParteRelacionada.widthHint = 200;
		lblParteRelacionada.setLayoutData(gd_lblParteRelacionada);
		lblParteRelacionada.setText("\u00bfEs Parte Relacionada al Informante?:");

		Composite cParteRelacionada = new Composite(cIdentificacion, SWT.NONE);
		RowLayout rl_cParteRelacionada = new RowLayout(SWT.HORIZONTAL);
		rl_cParteRelacionada.spacing = 5;
		rl_cParteRelacionada.marginTop = 0;
		rl_cParteRelacionada.marginRight = 0;
		rl_cParteRelacionada.marginLeft = 0;
		rl_cParteRelacionada.marginBottom = 0;
		cParteRelacionada.setLayout(rl_cParteRelacionada);

		btnSiParteRelacionada = new Button(cParteRelacionada, SWT.RADIO);
		btnSiParteRelacionada.setText("Si");

		btnNoParteRelacionada = new Button(cParteRelacionada, SWT.RADIO);
		btnNoParteRelacionada.setText("No");

		lnkQueEsEstoParteRelacionada = new Link(cIdentificacion, SWT.NONE);
		// Shows help about related parties on click. The tooltip carries a shorter version of the
		// same help.
		lnkQueEsEstoParteRelacionada.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				mostrarInformacion(String.format(Mensajes.ParticipacionDatosSujeto_ConceptoParteRelacionadaInformante));
			}
		});
		lnkQueEsEstoParteRelacionada.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lnkQueEsEstoParteRelacionada.setToolTipText(Mensajes.ParticipacionDatosSujeto_TipConceptoParteRelacionadaInformante);
		lnkQueEsEstoParteRelacionada.setText("<a>\u00bfQu\u00e9 es esto?</a>");

		Label lblUbicacion = new Label(cIdentificacion, SWT.NONE);
		GridData gd_lblUbicacin = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_lblUbicacin.verticalIndent = 10;
		lblUbicacion.setLayoutData(gd_lblUbicacin);
		lblUbicacion.setFont(SWTResourceManager.getBoldFont(lblUbicacion.getFont()));
		lblUbicacion.setText("Informaci\u00f3n de Ubicaci\u00f3n de Residencia Fiscal");

		new Label(cIdentificacion, SWT.NONE);
		new Label(cIdentificacion, SWT.NONE);

		lblPaisResidenciaFiscal = new Label(cIdentificacion, SWT.WRAP);
		GridData gdLblPaisRegGen = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gdLblPaisRegGen.widthHint = 220;
		lblPaisResidenciaFiscal.setLayoutData(gdLblPaisRegGen);
		lblPaisResidenciaFiscal.setText("Pa\u00eds Residencia Fiscal:");

		cvPaisRegimenGeneral = new ComboViewer(cIdentificacion, SWT.READ_ONLY);
		// Runs when the fiscal-residence country is picked. It copies the identification type and
		// regime into DatosUbicacion and stores the country's code and description. It then
		// requests that country's legal forms, refreshes the legal-form viewer and enables its
		// combo. Finally it decides whether Estado applies.
		cvPaisRegimenGeneral.addSelectionChangedListener(new ISelectionChangedListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				ElementoNombreValor<String> paisRegimenGeneral = (ElementoNombreValor<String>) AyudanteSelectionChangedEvent
						.obtenerValorSeleccionado(event);
				if (paisRegimenGeneral == null)
					return;

				DatosUbicacion datosUbicacion = modeloDatos.getDatosUbicacion();

				datosUbicacion.setTipoIdentificacion(modeloDatos.getTipoIdentificacion());
				datosUbicacion.setTipoRegimenFiscal(modeloDatos.getTipoRegimenFiscal());

				datosUbicacion.setPaisRegimenGeneral(paisRegimenGeneral.getValor());
				datosUbicacion.setDescripcionPaisRegimenGeneral(paisRegimenGeneral.getNombre());

				modeloValoresUbicacion.obtenerFiguraJuridicaRelacionadaPais(paisRegimenGeneral.getValor());
				// Setting the viewer's current input again makes it refresh. The figuraJuridica
				// list is observed as a POJO property, and such properties send no change events
				// of their own.
				cvFiguraJuridica.setInput(cvFiguraJuridica.getInput());
				cbFiguraJuridica.setEnabled(true);
				// Example: picking ID_ECUADOR passes false for Estado and clears estado in the
				// subject, and the estado binding then empties the text field. Any other country
				// passes true, and the user can type a state or jurisdiction.
				boolean ecuadorSeleccionado = Constantes.ID_ECUADOR.equals(paisRegimenGeneral.getValor());
				AyudanteControl.habilitarExtendido(!ecuadorSeleccionado, new Control[] { lblEstado, txtEstado });
				if (ecuadorSeleccionado) {
					datosUbicacion.setEstado("");
				}

			}
		});

		cbPaisRegimenGeneral = cvPaisRegimenGeneral.getCombo();
		GridData gdCbPaisRegGen = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gdCbPaisRegGen.widthHint = 300;
		cbPaisRegimenGeneral.setLayoutData(gdCbPaisRegGen);

		new Label(cIdentificacion, SWT.NONE);

		lblParaisoFiscal = new Label(cIdentificacion, SWT.WRAP);
		GridData gd_lblPaisRegPF = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		lblParaisoFiscal.setLayoutData(gd_lblPaisRegPF);
		lblParaisoFiscal.setText("R\u00e9gimen de Para\u00edso Fiscal:");

		cvPaisRegimenParaisoFiscal = new ComboViewer(cIdentificacion, SWT.READ_ONLY);
		// Runs when a tax haven is picked. It stores the haven's code and description with the
		// current regime, requests the countries related to that haven, refreshes that viewer's
		// input and enables its combo, which starts out disabled for other regimes.
		cvPaisRegimenParaisoFiscal.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				@SuppressWarnings("unchecked")
				ElementoNombreValor<String> paraisoFiscal = (ElementoNombreValor<String>) AyudanteSelectionChangedEvent
						.obtenerValorSeleccionado(event);
				if (paraisoFiscal == null)
					return;

				DatosUbicacion datosUbicacion = modeloDatos.getDatosUbicacion();

				datosUbicacion.setTipoRegimenFiscal(modeloDatos.getTipoRegimenFiscal());

				datosUbicacion.setParaisoFiscal(paraisoFiscal.getValor());
				datosUbicacion.setDescripcionParaisoFiscal(paraisoFiscal.getNombre());

				// The related-country viewer is refreshed and enabled only after a haven is
				// chosen, so its choices follow the selected haven.
				modeloValoresUbicacion.obtenerPaisRelacionadoParaisoFiscal(paraisoFiscal.getValor());
				cvPaisRelacionadoParaisoFiscal.setInput(cvPaisRelacionadoParaisoFiscal.getInput());
				cbPaisRelacionadoParaisoFiscal.setEnabled(true);

			}
		});
		cbParaisoFiscal = cvPaisRegimenParaisoFiscal.getCombo();
		cbParaisoFiscal.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

		new Label(cIdentificacion, SWT.NONE);

		lblPaisRelacionadoParaiso = new Label(cIdentificacion, SWT.WRAP);
		GridData gdLblPaisRelacionadoPF = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gdLblPaisRelacionadoPF.widthHint = 220;
		lblPaisRelacionadoParaiso.setLayoutData(gdLblPaisRelacionadoPF);
		lblPaisRelacionadoParaiso.setText("Pa\u00eds Relacionado al Para\u00edso Fiscal:");

		cvPaisRelacionadoParaisoFiscal = new ComboViewer(cIdentificacion, SWT.READ_ONLY);
		// Same steps as the fiscal-residence listener, applied to the country related to the tax
		// haven. It stores the country, loads that country's legal forms into the legal-form
		// viewer, enables the legal-form combo, and turns Estado off when the country is Ecuador.
		cvPaisRelacionadoParaisoFiscal.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				@SuppressWarnings("unchecked")
				ElementoNombreValor<String> paisRelacionadoParaisoFiscal = (ElementoNombreValor<String>) AyudanteSelectionChangedEvent
						.obtenerValorSeleccionado(event);
				if (paisRelacionadoParaisoFiscal == null)
					return;

				DatosUbicacion datosUbicacion = modeloDatos.getDatosUbicacion();

				datosUbicacion.setTipoRegimenFiscal(modeloDatos.getTipoRegimenFiscal());

				datosUbicacion.setPaisRelacionadoParaisoFiscal(paisRelacionadoParaisoFiscal.getValor());
				datosUbicacion
						.setDescripcionPaisRelacionadoParaisoFiscal(paisRelacionadoParaisoFiscal.getNombre());

				modeloValoresUbicacion.obtenerFiguraJuridicaRelacionadaPais(paisRelacionadoParaisoFiscal.getValor());
				cvFiguraJuridica.setInput(cvFiguraJuridica.getInput());
				cbFiguraJuridica.setEnabled(true);
				boolean ecuadorSeleccionado = Constantes.ID_ECUADOR.equals(paisRelacionadoParaisoFiscal.getValor());
				AyudanteControl.habilitarExtendido(!ecuadorSeleccionado, new Control[] { lblEstado, txtEstado });
				if (ecuadorSeleccionado) {
					datosUbicacion.setEstado("");
				}

			}
		});
		cbPaisRelacionadoParaisoFiscal = cvPaisRelacionadoParaisoFiscal.getCombo();
		GridData gdCbPaisRelPF = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gdCbPaisRelPF.widthHint = 300;
		cbPaisRelacionadoParaisoFiscal.setLayoutData(gdCbPaisRelPF);

		new Label(cIdentificacion, SWT.NONE);

		lblPaisRegimenFiscal = new Label(cIdentificacion, SWT.WRAP);
		GridData gdLblPaisRegFiscal = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gdLblPaisRegFiscal.widthHint = 220;
		lblPaisRegimenFiscal.setLayoutData(gdLblPaisRegFiscal);
		lblPaisRegimenFiscal.setText("Pa\u00eds del Reg\u00edmen Fiscal Preferente o Jurisdicci\u00f3n de menor Imposici\u00f3n:");

		cvPaisRegimenFiscal = new ComboViewer(cIdentificacion, SWT.READ_ONLY);
		// Same steps again for the country of the preferential regime. It stores the country,
		// refreshes and enables the legal-form list for it, and for Ecuador clears estado and
		// turns the Estado field off.
		cvPaisRegimenFiscal.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				@SuppressWarnings("unchecked")
				ElementoNombreValor<String> paisRegimenFiscal = (ElementoNombreValor<String>) AyudanteSelectionChangedEvent
						.obtenerValorSeleccionado(event);
				if (paisRegimenFiscal == null)
					return;

				DatosUbicacion datosUbicacion = modeloDatos.getDatosUbicacion();

				datosUbicacion.setTipoRegimenFiscal(modeloDatos.getTipoRegimenFiscal());

				datosUbicacion.setPaisRegimenFiscal(paisRegimenFiscal.getValor());
				datosUbicacion.setDescripcionPaisRegimenFiscal(paisRegimenFiscal.getNombre());

				modeloValoresUbicacion.obtenerFiguraJuridicaRelacionadaPais(paisRegimenFiscal.getValor());
				cvFiguraJuridica.setInput(cvFiguraJuridica.getInput());
				cbFiguraJuridica.setEnabled(true);
				boolean ecuadorSeleccionado = Constantes.ID_ECUADOR.equals(paisRegimenFiscal.getValor());
				AyudanteControl.habilitarExtendido(!ecuadorSeleccionado, new Control[] { lblEstado, txtEstado });
				if (ecuadorSeleccionado) {
					datosUbicacion.setEstado("");
				}

			}
		});

		cbPaisRegimenFiscal = cvPaisRegimenFiscal.getCombo();
		GridData gdPaisRegFis = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gdPaisRegFis.widthHint = 300;
		cbPaisRegimenFiscal.setLayoutData(gdPaisRegFis);

		new Label(cIdentificacion, SWT.NONE);

		lblDenominacionRegimenFiscal = new Label(cIdentificacion, SWT.WRAP);
		GridData gdLblDenRegFiscal = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gdLblDenRegFiscal.widthHint = 220;
		lblDenominacionRegimenFiscal.setLayoutData(gdLblDenRegFiscal);
		lblDenominacionRegimenFiscal.setText("R\u00e9gimen Fiscal Preferente o Jurisdicci\u00f3n de menor Imposici\u00f3n:");

		txtDenominacionRegimenFiscal = new Text(cIdentificacion, SWT.BORDER);
		GridData gdTxtDenRegFiscal = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gdTxtDenRegFiscal.widthHint = 220;
		txtDenominacionRegimenFiscal.setLayoutData(gdTxtDenRegFiscal);
		// Bound to datosUbicacion.denominacionRegimenFiscal. The habilitarExtendido calls include
		// it only for the preferential-regime case.
		txtDenominacionRegimenFiscal.setTextLimit(50);

		new Label(cIdentificacion, SWT.NONE);
		lblEstado = new Label(cIdentificacion, SWT.WRAP);
		lblEstado.setText("Estado/Jurisdicci\u00f3n:");

		txtEstado = new Text(cIdentificacion, SWT.BORDER);
		GridData gdTxtEstado = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gdTxtEstado.widthHint = 220;
		txtEstado.setLayoutData(gdTxtEstado);
		txtEstado.setTextLimit(100);
		// Rejects any typed or pasted text that contains a character other than A–Z, a–z, 0–9 or a
		// space. The whole insertion is dropped, so pasting "ABC-1" inserts nothing. Deletions
		// arrive with empty text, which matches the pattern, so they always pass.
		txtEstado.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent event) {
				String newText = event.text;
				// Expresion regular para permitir letras, numeros y espacios
				if (!newText.matches("[a-zA-Z0-9 ]*")) {
					// Setting doit to false cancels the edit before it reaches the field, so the
					// text is never modified and no modify listener fires.
					event.doit = false;
				}
			}
		});

		// Convierte el texto ingresado a mayusculas
		txtEstado.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent event) {
				// The setText call below fires Modify again, but by then the text is already
				// uppercase, so the equality check stops the recursion. Afterwards the caret is
				// put at the end of the text so that typing continues naturally.
				Text source = (Text) event.widget;
				String upperText = source.getText().toUpperCase();
				if (!source.getText().equals(upperText)) {
					source.setText(upperText);
					source.setSelection(upperText.length());
				}
			}
		});

		new Label(cIdentificacion, SWT.NONE);

		Label lblPaisDos = new Label(cIdentificacion, SWT.WRAP);
		GridData gd_lblPas = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_lblPas.widthHint = 220;
		lblPaisDos.setLayoutData(gd_lblPas);
		lblPaisDos.setText("Pa\u00eds 2 Relacionado a otro R\u00e9gimen Fiscal:");

		// Unlike the other location combos, this one is created without READ_ONLY, and it lists
		// every country. Its selection is optional and is cleared each time
		// habilitarTodosComponentes runs.
		cvPaisDos = new ComboViewer(cIdentificacion);
		cvPaisDos.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				@SuppressWarnings("unchecked")
				ElementoNombreValor<String> pais = (ElementoNombreValor<String>) AyudanteSelectionChangedEvent
						.obtenerValorSeleccionado(event);
				if (pais == null)
					return;

				DatosUbicacion datosUbicacion = modeloDatos.getDatosUbicacion();

				datosUbicacion.setTipoRegimenFiscal(modeloDatos.getTipoRegimenFiscal());

				// Only the code and description of the second country are stored. Unlike the other
				// country listeners, this one requests no legal forms and changes no other
				// control.
				datosUbicacion.setPais(pais.getValor());
				datosUbicacion.setDescripcionPais(pais.getNombre());
			}
		});
		Combo cboPaisDos = cvPaisDos.getCombo();
		GridData gdCboPaisDos = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gdCboPaisDos.widthHint = 300;
		cboPaisDos.setLayoutData(gdCboPaisDos);
		cboPaisDos.setText("Prueba");
		cboPaisDos.select(0);

		Label lblOpcional = new Label(cIdentificacion, SWT.NONE);
		lblOpcional.setText("(Opcional)");

		new Label(cIdentificacion, SWT.NONE);

		// Sujeto extranjero
		Composite cSujetoExtranjero = new Composite(cIdentificacion, SWT.NONE);
		// The foreign-subject block spans all three columns of the outer grid. Its child
		// composites are toggled as a group by the identification and company-type listeners.
		GridLayout gl_cSujetoExtranjero = new GridLayout(1, false);
		gl_cSujetoExtranjero.marginWidth = 0;
		gl_cSujetoExtranjero.marginHeight = 0;
		cSujetoExtranjero.setLayout(gl_cSujetoExtranjero);
		cSujetoExtranjero.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 3, 1));

		lblSujetoExtranjero = new Label(cSujetoExtranjero, SWT.NONE);
		lblSujetoExtranjero.setFont(SWTResourceManager.getBoldFont(lblSujetoExtranjero.getFont()));
		GridData gd_lblSujetoExtranjero = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		lblSujetoExtranjero.setLayoutData(gd_lblSujetoExtranjero);
		lblSujetoExtranjero.setText("Sujeto Extranjero");

		cTipoSujetoExtranjero = new Composite(cSujetoExtranjero, SWT.NONE);
		cTipoSujetoExtranjero.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		GridLayout gl_cTipoSujetoExtranjero = new GridLayout(4, false);
		gl_cTipoSujetoExtranjero.marginWidth = 0;
		gl_cTipoSujetoExtranjero.marginHeight = 0;
		cTipoSujetoExtranjero.setLayout(gl_cTipoSujetoExtranjero);

		lblTipoSociedad = new Label(cTipoSujetoExtranjero, SWT.WRAP);
		GridData gd_lblTipoSociedad = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_lblTipoSociedad.widthHint = 250;
		lblTipoSociedad.setLayoutData(gd_lblTipoSociedad);
		lblTipoSociedad.setText("Tipo de Sociedad Extranjera:");

		cvTipoSujetoExtranjero = new ComboViewer(cTipoSujetoExtranjero, SWT.READ_ONLY);
		// Runs when the foreign company type changes. It stores the type and recomputes the
		// dependent sections. Unlike the identification listener, the flags here ignore the
		// identification type, and nothing after the flag computation runs when the selection is
		// empty or its value is "NA".
		cvTipoSujetoExtranjero.addSelectionChangedListener(new ISelectionChangedListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				ElementoNombreValor<String> tipoSujetoExtranjero = (ElementoNombreValor<String>) AyudanteSelectionChangedEvent
						.obtenerValorSeleccionado(event);
				if (tipoSujetoExtranjero != null) {
					modeloDatos.setTipoSociedadExtranjera(tipoSujetoExtranjero.getValor());
					modeloDatos.setDescripcionTipoSociedad(tipoSujetoExtranjero.getNombre());
				}

				// Both flags are false when no company type is stored. An empty type therefore
				// turns off the public and under-10% answers below, but leaves the legal form as
				// it was.
				boolean sujetoExtranjeroNatural = !StringUtil.isNullOrEmpty(modeloDatos.getTipoSociedadExtranjera())
						&& Constantes.TS_PERSONA_NATURAL_EXTRANJERA.equals(modeloDatos.getTipoSociedadExtranjera());
				boolean sujetoExtranjeroNoNatural = !StringUtil.isNullOrEmpty(modeloDatos.getTipoSociedadExtranjera())
						&& !Constantes.TS_PERSONA_NATURAL_EXTRANJERA.equals(modeloDatos.getTipoSociedadExtranjera());

				boolean sujetoExtranjeroBolsaValores = !modeloDatos.isSociedadExtranjeraPublica()
						&& Constantes.TS_SOCIEDAD_COTIZA_BOLSA_VALORES.equals(modeloDatos.getTipoSociedadExtranjera());

				// The period test here repeats the rule in the identification listener: before
				// PERIODO_2022 the beneficial-owner sections stay off whatever the company type.
				if (tipoSujetoExtranjero != null && !tipoSujetoExtranjero.getValor().equals("NA")) {

					if (Integer.valueOf(modeloDatos.getPeriodo()) < Constantes.PERIODO_2022) {
						AyudanteControl.habilitarExtendido(sujetoExtranjeroNoNatural,
								new Control[] { cSujetoExtranjeroNoNatural, cEmpresaPublicaExtranjera });
						AyudanteControl.habilitarExtendido(false,
								new Control[] { cBeneficiariosFinales, cSujetoExtranjeroBeneficiarioFinal });
					} else {
						AyudanteControl.habilitarExtendido(sujetoExtranjeroNoNatural,
								new Control[] { cSujetoExtranjeroNoNatural, cEmpresaPublicaExtranjera,
										cBeneficiariosFinales, cSujetoExtranjeroBeneficiarioFinal });
					}
					AyudanteControl.habilitarExtendido(sujetoExtranjeroBolsaValores,
							new Control[] { cSujetoExtranjeroBolsaValores });
					AyudanteControl.habilitarExtendido(false, new Control[] { txtPorcentajeAccionarioBolsa });

					// A natural-person foreign subject has no legal form. The combo selection, the
					// stored code and the Otro text are all cleared, and the Otro field is turned
					// off.
					if (sujetoExtranjeroNatural) {
						cvFiguraJuridica.getCombo().deselectAll();
						modeloDatos.setFiguraJuridica("");
						modeloDatos.setFiguraJuridicaOtro("");
						AyudanteControl.habilitarExtendido(false, new Control[] { txtFiguraJuridicaOtro });
					}
					// When the subject is not a non-natural company, the public-entity and
					// under-10% answers are forced to false, which the radio bindings then show as
					// No.
					if (!sujetoExtranjeroNoNatural) {
						modeloDatos.setSociedadExtranjeraPublica(false);
						modeloDatos.setMenorDiezPorciento(false);
						AyudanteControl.habilitarExtendido(false, new Control[] { txtFiguraJuridicaOtro });
					}

					// Outside the stock-exchange case both percentages become "0.00", which is the
					// output of obtenerFormatoDecimal(0d). The Otro field is enabled only when the
					// stored legal form is 89901.
					if (!sujetoExtranjeroBolsaValores) {
						modeloDatos.setPorcentajeNoCotiza(obtenerFormatoDecimal(0d));
						modeloDatos.setPorcentajeCotiza(obtenerFormatoDecimal(0d));
						AyudanteControl.habilitarExtendido("89901".equals(modeloDatos.getFiguraJuridica()), new Control[] { txtFiguraJuridicaOtro });
					} else {
						// Stock-exchange case: when the no-bolsa value is empty or parses to 0,
						// both percentages and both fields are blanked so that the user enters a
						// fresh value. A non-zero stored value is kept. Example: "0.00" parses to
						// 0 and is cleared, while "40" is kept.
						if (StringUtil.isNullOrEmpty(modeloDatos.getPorcentajeNoCotiza())
								|| Double.parseDouble(modeloDatos.getPorcentajeNoCotiza()) == 0) {
							modeloDatos.setPorcentajeNoCotiza(null);
							modeloDatos.setPorcentajeCotiza(null);
							txtPorcentajeAccionarioNoBolsa.setText("");
							txtPorcentajeAccionarioBolsa.setText("");
							AyudanteControl.habilitarExtendido("89901".equals(modeloDatos.getFiguraJuridica()), new Control[] { txtFiguraJuridicaOtro });
						}
					}
				}
			}
		});

		cboTipoSujetoExtranjero = cvTipoSujetoExtranjero.getCombo();
		GridData gd_cboTipoSujetoExtranjero = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_cboTipoSujetoExtranjero.widthHint = 365;
		cboTipoSujetoExtranjero.setLayoutData(gd_cboTipoSujetoExtranjero);

		cSujetoExtranjeroNoNatural = new Composite(cSujetoExtranjero, SWT.NONE);
		GridLayout gl_cSujetoExtranjeroNoNatural = new GridLayout(4, false);
		gl_cSujetoExtranjeroNoNatural.marginWidth = 0;
		gl_cSujetoExtranjeroNoNatural.marginHeight = 0;
		cSujetoExtranjeroNoNatural.setLayout(gl_cSujetoExtranjeroNoNatural);

		lblFiguraJuridica = new Label(cSujetoExtranjeroNoNatural, SWT.WRAP);
		GridData gd_lblFiguraJuridica = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_lblFiguraJuridica.widthHint = 250;
		lblFiguraJuridica.setLayoutData(gd_lblFiguraJuridica);
		lblFiguraJuridica.setText("Figura Jur\u00eddica:");

		cvFiguraJuridica = new ComboViewer(cSujetoExtranjeroNoNatural, SWT.READ_ONLY);
		// Stores only the legal-form code in the subject. Code 89901 turns the Otro label and
		// field on. Any other code turns them off and clears figuraJuridicaOtro, which the binding
		// then removes from the screen.
		cvFiguraJuridica.addSelectionChangedListener(new ISelectionChangedListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				ElementoNombreValor<String> paisFiguraJuridica = (ElementoNombreValor<String>) AyudanteSelectionChangedEvent
						.obtenerValorSeleccionado(event);
				if (paisFiguraJuridica != null) {
					modeloDatos.setFiguraJuridica(paisFiguraJuridica.getValor());
					if ("89901".equals(paisFiguraJuridica.getValor())) {
						AyudanteControl.habilitarExtendido(true,
								new Control[] { txtFiguraJuridicaOtro, lblFiguraJuridicaOtro });
					} else {
						AyudanteControl.habilitarExtendido(false,
								new Control[] { txtFiguraJuridicaOtro, lblFiguraJuridicaOtro });
						modeloDatos.setFiguraJuridicaOtro("");
					}

					System.out.println("*** cvFiguraJuridica: " + paisFiguraJuridica.getEtiqueta() + " - "
							+ paisFiguraJuridica.getNombre() + " - " + paisFiguraJuridica.getValor());
				}
			}
		});
		cbFiguraJuridica = cvFiguraJuridica.getCombo();
		// Starts disabled until a country listener has loaded the legal forms for a chosen country
		// and enabled it.
		cbFiguraJuridica.setEnabled(false);
		GridData gdCbFiguraJuridica = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gdCbFiguraJuridica.widthHint = 365;
		cbFiguraJuridica.setLayoutData(gdCbFiguraJuridica);

		new Label(cSujetoExtranjeroNoNatural, SWT.NONE);
		new Label(cSujetoExtranjeroNoNatural, SWT.NONE);

		lblFiguraJuridicaOtro = new Label(cSujetoExtranjeroNoNatural, SWT.WRAP);
		GridData gd_lblFiguraJuridicaOtro = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_lblFiguraJuridicaOtro.widthHint = 250;
		lblFiguraJuridicaOtro.setLayoutData(gd_lblFiguraJuridicaOtro);
		lblFiguraJuridicaOtro.setText("Otro:");

		txtFiguraJuridicaOtro = new Text(cSujetoExtranjeroNoNatural, SWT.BORDER);
		GridData gd_txtFiguraJuridicaOtro = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_txtFiguraJuridicaOtro.widthHint = 291;
		txtFiguraJuridicaOtro.setLayoutData(gd_txtFiguraJuridicaOtro);
		txtFiguraJuridicaOtro.setTextLimit(50);

		// Uppercases whatever is typed, using the same equality guard as the Estado field so that
		// the setText call does not loop. Unlike Estado, no character filter is applied here.
		txtFiguraJuridicaOtro.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				String input = txtFiguraJuridicaOtro.getText();
				String upperCaseInput = input.toUpperCase();
				if (!input.equals(upperCaseInput)) {
					txtFiguraJuridicaOtro.setText(upperCaseInput);
					txtFiguraJuridicaOtro.setSelection(upperCaseInput.length());
				}
			}
		});

		lnkQueEsEstoFiguraJuridica = new Link(cSujetoExtranjeroNoNatural, SWT.NONE);
		lnkQueEsEstoFiguraJuridica
				.setToolTipText("Denominaci\u00f3n del tipo de sociedad seg\u00fan la ley del pa\u00eds correspondiente.");
		lnkQueEsEstoFiguraJuridica.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				mostrarInformacion(String.format(Mensajes.ParticipacionDatosSujeto_AyudaFiguraJuridica));
			}
		});
		lnkQueEsEstoFiguraJuridica.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		lnkQueEsEstoFiguraJuridica.setText("<a>\u00bfQu\u00e9 es esto?</a>");

		// The public-entity question is worded per period, using the same PERIODO_2022 threshold
		// as the listeners. Because this reads modeloDatos while the widgets are being built,
		// setModeloDatos must run before createControl.
		cEmpresaPublicaExtranjera = new Composite(cSujetoExtranjero, SWT.NONE);
		Label lblEsEmpresaPblica = new Label(cEmpresaPublicaExtranjera, SWT.WRAP);
		GridData gdLblEmpresaPublica = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gdLblEmpresaPublica.widthHint = 310;
		lblEsEmpresaPblica.setLayoutData(gdLblEmpresaPublica);
		if (Integer.valueOf(modeloDatos.getPeriodo()) >= Constantes.PERIODO_2022) {
			lblEsEmpresaPblica.setText("\u00bf\u00daltimo nivel por ser Instituciones del Estado; Empresas p\u00fablicas; Dependencias; entidades y organismos de Estados extranjeros; o Misiones y organismos internacionales?:");
		} else {
			lblEsEmpresaPblica.setText("\u00bfEs Empresa o Sociedad P\u00fablica o Negocia el 100% de sus acciones en Bolsa de Valores?:");
		}
		GridLayout gl_cEmpresaPublicaExtranjera = new GridLayout(4, false);
		gl_cEmpresaPublicaExtranjera.marginWidth = 0;
		gl_cEmpresaPublicaExtranjera.marginHeight = 0;
		cEmpresaPublicaExtranjera.setLayout(gl_cEmpresaPublicaExtranjera);

		new Label(cEmpresaPublicaExtranjera, SWT.NONE);

		btnSiEmpresaPublicaExtranjera = new Button(cEmpresaPublicaExtranjera, SWT.RADIO);
		btnSiEmpresaPublicaExtranjera.setText("Si");

		btnNoEmpresaPublicaExtranjera = new Button(cEmpresaPublicaExtranjera, SWT.RADIO);
		btnNoEmpresaPublicaExtranjera.setText("No");

		cSujetoExtranjeroBolsaValores = new Composite(cSujetoExtranjero, SWT.NONE);
		cSujetoExtranjeroBolsaValores.setSize(567, 35);
		GridLayout gl_cSujetoExtranjeroBolsaValores = new GridLayout(3, false);
		gl_cSujetoExtranjeroBolsaValores.marginWidth = 0;
		gl_cSujetoExtranjeroBolsaValores.marginHeight = 0;
		cSujetoExtranjeroBolsaValores.setLayout(gl_cSujetoExtranjeroBolsaValores);

		Label lblPorcentajeAccionarioNoBolsa = new Label(cSujetoExtranjeroBolsaValores, SWT.WRAP);
		GridData gd_lblPorcentajeAccionarioNoBolsa = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_lblPorcentajeAccionarioNoBolsa.widthHint = 310;
		lblPorcentajeAccionarioNoBolsa.setLayoutData(gd_lblPorcentajeAccionarioNoBolsa);
		lblPorcentajeAccionarioNoBolsa.setText("Porcentaje Accionario que no Negocia en Bolsa de Valores:");

		txtPorcentajeAccionarioNoBolsa = new Text(cSujetoExtranjeroBolsaValores, SWT.BORDER);
		// El porcentaje que negocia en bolsa es el complemento a 100 del que no negocia
		txtPorcentajeAccionarioNoBolsa.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// Example: typing 40 sets the bolsa field to "60.00", and typing 33.3333333 gives
				// "66.666667". An empty field gives "0.00". Text that Double.parseDouble rejects,
				// such as "4a", blanks the bolsa field. Each setText fires Modify on the bolsa
				// field, so its binding copies the result into porcentajeCotiza.
				if (!StringUtil.isNullOrEmpty(txtPorcentajeAccionarioNoBolsa.getText())) {
					try {
						Double diferencia = 100.0 - Double.parseDouble(txtPorcentajeAccionarioNoBolsa.getText());
						txtPorcentajeAccionarioBolsa.setText(obtenerFormatoDecimal(diferencia));
					} catch (NumberFormatException ex) {
						txtPorcentajeAccionarioBolsa.setText("");
					}
				} else {
					txtPorcentajeAccionarioBolsa.setText(obtenerFormatoDecimal(0d));
				}
			}
		});
		// Nine characters are enough for a value such as 100.00000 or 12.345678.
		txtPorcentajeAccionarioNoBolsa.setTextLimit(9);

		GridData gd_txtPorcentajeAccionarioNoBolsa = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtPorcentajeAccionarioNoBolsa.widthHint = 65;
		txtPorcentajeAccionarioNoBolsa.setLayoutData(gd_txtPorcentajeAccionarioNoBolsa);

		Label lblSimboloPorcentaje = new Label(cSujetoExtranjeroBolsaValores, SWT.NONE);
		lblSimboloPorcentaje.setText("%");

		Label lblPorcentajeAccionarioBolsa = new Label(cSujetoExtranjeroBolsaValores, SWT.WRAP);
		GridData gdLblPorcentajeAccionarioBolsa = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gdLblPorcentajeAccionarioBolsa.widthHint = 310;
		lblPorcentajeAccionarioBolsa.setLayoutData(gdLblPorcentajeAccionarioBolsa);
		lblPorcentajeAccionarioBolsa.setText("Porcentaje Accionario que Negocia en Bolsa de Valores:");

		txtPorcentajeAccionarioBolsa = new Text(cSujetoExtranjeroBolsaValores, SWT.BORDER);
		txtPorcentajeAccionarioBolsa.setTextLimit(9);
		// The bolsa percentage is never typed. The listeners also pass false for it each time they
		// toggle the stock-exchange section.
		txtPorcentajeAccionarioBolsa.setEnabled(false);

		GridData gdTxtPorcentajeAccionarioBolsa = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gdTxtPorcentajeAccionarioBolsa.widthHint = 65;
		txtPorcentajeAccionarioBolsa.setLayoutData(gdTxtPorcentajeAccionarioBolsa);

		Label lblSimboloPorcentajeBolsa = new Label(cSujetoExtranjeroBolsaValores, SWT.NONE);
		lblSimboloPorcentajeBolsa.setText("%");

		// Beneficial-owner block. Its two composites are on only from PERIODO_2022 and only for
		// non-natural foreign companies. Its radio pair binds to menorDiezPorciento.
		cSujetoExtranjeroBeneficiarioFinal = new Composite(cSujetoExtranjero, SWT.NONE);
		GridLayout gl_cSujetoExtranjeroBeneficiarioFinal = new GridLayout(3, false);
		gl_cSujetoExtranjeroBeneficiarioFinal.marginWidth = 0;
		gl_cSujetoExtranjeroBeneficiarioFinal.marginHeight = 0;
		cSujetoExtranjeroBeneficiarioFinal.setLayout(gl_cSujetoExtranjeroBeneficiarioFinal);

		Label lblBeneficiariosFinales = new Label(cSujetoExtranjeroBeneficiarioFinal, SWT.WRAP);
		GridData gdLblBeneficiariosFinales = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gdLblBeneficiariosFinales.widthHint = 230;
		lblBeneficiariosFinales.setLayoutData(gdLblBeneficiariosFinales);
		lblBeneficiariosFinales.setText(
				"\u00daltimo nivel por mantener la totalidad de sus beneficiarios finales, no residentes del pa\u00eds, con participaci\u00f3n efectiva menor al 10%");

		cBeneficiariosFinales = new Composite(cSujetoExtranjeroBeneficiarioFinal, SWT.NONE);
		RowLayout rl_cBeneficiariosFinales = new RowLayout(SWT.HORIZONTAL);
		rl_cBeneficiariosFinales.spacing = 5;
		rl_cBeneficiariosFinales.marginTop = 0;
		rl_cBeneficiariosFinales.marginRight = 0;
		rl_cBeneficiariosFinales.marginLeft = 0;
		rl_cBeneficiariosFinales.marginBottom = 0;
		cBeneficiariosFinales.setLayout(rl_cBeneficiariosFinales);

		btnSiBeneficiarioFinal = new Button(cBeneficiariosFinales, SWT.RADIO);
		btnSiBeneficiarioFinal.setText("Si");

		btnNoBeneficiarioFinal = new Button(cBeneficiariosFinales, SWT.RADIO);
		btnNoBeneficiarioFinal.setText("No");

		new Label(cSujetoExtranjeroBeneficiarioFinal, SWT.NONE);

		// The bindings are created before procesarModeloDatos so that every viewer has its content
		// provider and input before procesarModeloDatos selects elements in it. The flag set next
		// allows reenlazarDatos to run later.
		m_bindingContext = initDataBindings();
		enlaceInicialRealizado = true;

		procesarModeloDatos();

		// The minimum size equals the form's preferred size. When the wizard page is smaller, the
		// scrolled composite then shows scroll bars instead of squeezing the form.
		cIdentificacion.setSize(cIdentificacion.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		scrolledComposite.setContent(cIdentificacion);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		scrolledComposite.setMinSize(cIdentificacion.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		setControl(scrolledComposite);
	}

	/**
	 * Rearranges the location combos for a fiscal regime code. It first clears dependent data
	 * (unless editing) and re-enables all four combos, then deselects and disables the combos that
	 * do not apply. Example: TRF_PARAISO_FISCAL leaves only the tax-haven and related-country
	 * combos, and TRF_REGIMEN_FISCAL leaves only the preferential country and its denominación. A
	 * code matching none of the three constants leaves everything enabled. regimenFiscal must not
	 * be null.
	 */
	private void habilitarComponentes(String regimenFiscal) {

		resetearModelo();

		habilitarTodosComponentes();

		if (regimenFiscal.equals(DatosUbicacion.TRF_REGIMEN_GENERAL)) {
			ElementoNombreValor<String> tipoIdentificacion = modeloValores
					.obtenerTipoIdentificacion(modeloDatos.getTipoIdentificacion());
			// For RUC or cédula, procesarModeloDatos has already set the residence country to
			// Ecuador, so here the residence combo is also deselected and disabled. Other
			// identification types keep the combo open and turn the Otro field off.
			if (Constantes.RUC.equals(tipoIdentificacion.getValor()) || Constantes.CEDULA.equals(tipoIdentificacion.getValor())) {
				ComboViewer[] cws = { cvPaisRegimenGeneral };
				Combo[] cbs = { cbPaisRegimenGeneral };
				habilitarComponentes(cws, cbs, false);
			} else {
				AyudanteControl.habilitarExtendido(false, new Control[] { txtFiguraJuridicaOtro });
			}

			// Under the general regime, the tax-haven, related-country and preferential-country
			// combos do not apply, so they are cleared and disabled.
			ComboViewer[] cws = { cvPaisRegimenParaisoFiscal, cvPaisRelacionadoParaisoFiscal, cvPaisRegimenFiscal };
			Combo[] cbs = { cbParaisoFiscal, cbPaisRelacionadoParaisoFiscal, cbPaisRegimenFiscal };
			habilitarComponentes(cws, cbs, false);

			// For the general regime, the residence-country label is the only location label left
			// on. The denominación and Estado fields are turned off here, although a country
			// listener turns Estado back on when a country other than Ecuador is picked.
			AyudanteControl.habilitarExtendido(true, new Control[] { lblPaisResidenciaFiscal });
			AyudanteControl.habilitarExtendido(false,
					new Control[] { lblParaisoFiscal, lblPaisRelacionadoParaiso, lblPaisRegimenFiscal,
							lblDenominacionRegimenFiscal, txtDenominacionRegimenFiscal,
							lblEstado, txtEstado });
		}

		// For tax havens, the residence and preferential combos are disabled. The related-country
		// combo stays enabled, although its list only changes after a haven is picked.
		if (regimenFiscal.equals(DatosUbicacion.TRF_PARAISO_FISCAL)) {
			ComboViewer[] cws = { cvPaisRegimenGeneral, cvPaisRegimenFiscal };
			Combo[] cbs = { cbPaisRegimenGeneral, cbPaisRegimenFiscal };
			habilitarComponentes(cws, cbs, false);

			AyudanteControl.habilitarExtendido(true, new Control[] { lblParaisoFiscal, lblPaisRelacionadoParaiso });
			AyudanteControl.habilitarExtendido(false,
					new Control[] { lblPaisResidenciaFiscal, lblPaisRegimenFiscal, lblDenominacionRegimenFiscal,
							txtDenominacionRegimenFiscal, lblEstado, txtEstado});
		}

		// For the preferential regime, the residence, haven and related-country combos are
		// disabled. The preferential country and the denominación field remain available.
		if (regimenFiscal.equals(DatosUbicacion.TRF_REGIMEN_FISCAL)) {
			ComboViewer[] cws = { cvPaisRegimenGeneral, cvPaisRegimenParaisoFiscal, cvPaisRelacionadoParaisoFiscal };
			Combo[] cbs = { cbPaisRegimenGeneral, cbParaisoFiscal, cbPaisRelacionadoParaisoFiscal };
			habilitarComponentes(cws, cbs, false);

			AyudanteControl.habilitarExtendido(true,
					new Control[] { lblPaisRegimenFiscal, lblDenominacionRegimenFiscal });
			AyudanteControl.habilitarExtendido(false,
					new Control[] { lblPaisResidenciaFiscal, lblParaisoFiscal, lblPaisRelacionadoParaiso, lblEstado, txtEstado });
		}
	}

	/**
	 * Clears the secondary location fields only when DatosUbicacion is not flagged as being
	 * edited, and a null flag counts as not edited. While editing, the stored values survive a
	 * regime rearrangement.
	 */
	private void resetearModelo() {
		DatosUbicacion datosUbicacion = modeloDatos.getDatosUbicacion();
		if (datosUbicacion.getEsEdicion() == null || !datosUbicacion.getEsEdicion())
			resetearComponentes();
	}

	/**
	 * Puts all four location combos back into a deselected, enabled state and clears the optional
	 * second country. Callers then disable whatever the regime excludes.
	 */
	private void habilitarTodosComponentes() {
		ComboViewer[] allCws = { cvPaisRegimenGeneral, cvPaisRegimenParaisoFiscal, cvPaisRelacionadoParaisoFiscal,
				cvPaisRegimenFiscal };
		Combo[] allCbs = { cbPaisRegimenGeneral, cbParaisoFiscal, cbPaisRelacionadoParaisoFiscal, cbPaisRegimenFiscal };
		habilitarComponentes(allCws, allCbs, true);
		AyudanteControl.habilitarExtendido(true,
				new Control[] { lblDenominacionRegimenFiscal, txtDenominacionRegimenFiscal });
		// The second country is deselected on every regime rearrangement, including while editing,
		// even though resetearModelo may keep its stored code.
		cvPaisDos.setSelection(null, true);
	}

	/**
	 * Gives each viewer a null selection, with reveal set to the opposite of habilita, and sets
	 * each combo's enabled state to habilita. The two arrays are walked independently of each
	 * other.
	 */
	private void habilitarComponentes(ComboViewer[] cws, Combo[] cbs, boolean habilita) {
		for (ComboViewer cw : cws) {
			cw.setSelection(null, !habilita);
		}
		for (Combo cb : cbs) {
			cb.setEnabled(habilita);
		}
	}

	/**
	 * Empties the tax-haven, related-country, preferential-country, second-country, denominación
	 * and estado values. The residence country is not cleared, which keeps the Ecuador preset for
	 * RUC and cédula. resetearModeloUbicacion, which runs on a real regime change, clears the
	 * residence country as well.
	 */
	private void resetearComponentes() {
		DatosUbicacion datosUbicacion = modeloDatos.getDatosUbicacion();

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
	 * Creates both value-models from the constructor arguments and the subject's period, month,
	 * subject type and identification type. It must run after setModeloDatos and before
	 * createControl. Integer.parseInt throws if the period is not numeric.
	 */
	@Override
	public void inicializarModeloValores() {
		modeloValores = new ModeloValoresParticipacionSujeto(tipoDeclaracion, tipoSociedad, modeloDatos.getPeriodo(),
				modeloDatos.getMes(), modeloDatos.getTipoSujeto(), modeloDatos.getTipoIdentificacion());
		modeloValores.inicializar();

		modeloValoresUbicacion = new ModeloValoresParticipacionUbicacion(tipoDeclaracion, tipoSociedad,
				modeloDatos.getPeriodo(), modeloDatos.getMes());
		modeloValoresUbicacion.inicializar(Integer.parseInt(modeloDatos.getPeriodo()),
				modeloDatos.getTipoIdentificacion());
	}

	/**
	 * Only stores the reference. Nothing is bound to it or listened to until createControl calls
	 * procesarModeloDatos.
	 */
	@Override
	public void setModeloDatos(SujetoRelacionado sujeto) {
		modeloDatos = sujeto;
	}

	public String getPeriodo() {
		return periodo;
	}

	public void setPeriodo(String periodo) {
		this.periodo = periodo;
	}

	/**
	 * Called once from createControl, after the bindings exist. It attaches listeners to the
	 * subject, locks the identity fields, presets Ecuador and the general regime for RUC or
	 * cédula, fills the denominación and selects every combo from the stored codes. Each call adds
	 * new listener instances.
	 */
	@Override
	public void procesarModeloDatos() {
		// Validation listeners are attached to both the subject and, further down, its
		// DatosUbicacion, so that property changes on either object reach them together with this
		// page.
		modeloDatos.addPropertyChangeListener(new ListenerValidacionModeloPaginaAsistente(modeloDatos, this));

		modeloDatos.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if ("identificacion".equals(evt.getPropertyName())) {
					if (bIdentificacion != null)
						bIdentificacion.updateModelToTarget();
				} else if ("sociedadExtranjeraPublica".equals(evt.getPropertyName())) {
					// When the public-company answer changes, the stock-exchange section is
					// re-evaluated. The isDisposed check keeps the listener from touching the
					// widgets after the page's controls have been disposed, because the subject
					// can outlive them.
					boolean sujetoExtranjeroBolsaValores = !modeloDatos.isSociedadExtranjeraPublica()
							&& Constantes.TS_SOCIEDAD_COTIZA_BOLSA_VALORES.equals(modeloDatos.getTipoSociedadExtranjera());
					if (!cSujetoExtranjeroBolsaValores.isDisposed()) {
						AyudanteControl.habilitarExtendido(sujetoExtranjeroBolsaValores,
								new Control[] { cSujetoExtranjeroBolsaValores });
						AyudanteControl.habilitarExtendido(false, new Control[] { txtPorcentajeAccionarioBolsa });
					}
					// When the stock-exchange case no longer applies, the stored no-bolsa
					// percentage is set to null.
					if (!sujetoExtranjeroBolsaValores) {
						modeloDatos.setPorcentajeNoCotiza(null);
					}
				}
			}
		});

		// Identity fields are shown but cannot be edited. Their values come only from the subject.
		txtValorIdentificacion.setEnabled(false);
		cboTipoIdentificacion.setEnabled(false);
		txtDenominacion.setEnabled(false);

		// Datos informante
		ElementoNombreValor<String> tipoIdentificacion = modeloValores
				.obtenerTipoIdentificacion(modeloDatos.getTipoIdentificacion());
		AyudanteViewer.seleccionarElemento(cvTipoIdentificacion, tipoIdentificacion);

		// RUC and cédula subjects are fixed to Ecuador under the general regime. Both model values
		// are written, both combos are selected, and both combos are disabled.
		if (Constantes.RUC.equals(tipoIdentificacion.getValor()) || Constantes.CEDULA.equals(tipoIdentificacion.getValor())) {
			ElementoNombreValor<String> paisEC = modeloValoresUbicacion.obtenerPais(Constantes.ID_ECUADOR);
			modeloDatos.getDatosUbicacion().setPaisRegimenGeneral(paisEC.getValor());
			modeloDatos.getDatosUbicacion().setDescripcionPaisRegimenGeneral(paisEC.getNombre());
			AyudanteViewer.seleccionarElemento(cvPaisRegimenGeneral, paisEC);
			cbPaisRegimenGeneral.setEnabled(false);

			ElementoNombreValor<String> regimenFiscalGeneral = modeloValores.obtenerTipoRegimenFiscal(DatosUbicacion.TRF_REGIMEN_GENERAL);
			modeloDatos.setTipoRegimenFiscal(regimenFiscalGeneral.getValor());
			modeloDatos.setDescripcionTipoRegimen(regimenFiscalGeneral.getNombre());
			AyudanteViewer.seleccionarElemento(cvTipoRegimenFiscal, regimenFiscalGeneral);
			cboTipoRegimenFiscal.setEnabled(false);
		}

		// When nombresRazonSocial is non-empty, the razón social from the identity data is shown.
		// Otherwise the names are joined as first surname, second surname, first name, second
		// name, separated by single spaces. Missing parts become empty strings, so a first surname
		// X and first name Y give "X  Y ", with a double space and a trailing space.
		if (modeloDatos.getNombresRazonSocial() != null && !modeloDatos.getNombresRazonSocial().isEmpty()) {
			txtDenominacion.setText(modeloDatos.getDatosIdentificacion().getRazonSocial());
		} else {
			String primerNombre = StringUtil.isNullOrEmpty(modeloDatos.getDatosIdentificacion().getPrimerNombre()) ? ""
					: modeloDatos.getDatosIdentificacion().getPrimerNombre();
			String primerApellido = StringUtil.isNullOrEmpty(modeloDatos.getDatosIdentificacion().getPrimerApellido())
					? ""
					: modeloDatos.getDatosIdentificacion().getPrimerApellido();
			String segundoNombre = StringUtil.isNullOrEmpty(modeloDatos.getDatosIdentificacion().getSegundoNombre())
					? ""
					: modeloDatos.getDatosIdentificacion().getSegundoNombre();
			String segundoApellido = StringUtil.isNullOrEmpty(modeloDatos.getDatosIdentificacion().getSegundoApellido())
					? ""
					: modeloDatos.getDatosIdentificacion().getSegundoApellido();
			txtDenominacion.setText(
					primerApellido.concat(" ").concat(segundoApellido).concat(" ").concat(primerNombre)
							.concat(" ").concat(segundoNombre));
		}

		// Uses equalsIgnoreCase, as the identification listener does, before restoring the stored
		// foreign company type in its combo.
		boolean esIDExtranjera = Constantes.IDENTIFICACION_EXTRANJERA.equalsIgnoreCase(modeloDatos.getTipoIdentificacion());
		if (esIDExtranjera) {
			ElementoNombreValor<String> tipoSujetoExtranjero = modeloValores
					.obtenerTipoSujeto(modeloDatos.getTipoSociedadExtranjera());
			AyudanteViewer.seleccionarElemento(cvTipoSujetoExtranjero, tipoSujetoExtranjero);
		}

		ElementoNombreValor<String> tipoRegimenFiscal = modeloValores
				.obtenerTipoRegimenFiscal(modeloDatos.getTipoRegimenFiscal());
		AyudanteViewer.seleccionarElemento(cvTipoRegimenFiscal, tipoRegimenFiscal);

		// Same flag rules as the identification listener, applied to the stored values so that the
		// foreign sections match the subject as it was loaded.
		boolean sujetoExtranjeroNoNatural = esIDExtranjera && !StringUtil.isNullOrEmpty(modeloDatos.getTipoSociedadExtranjera())
				&& !Constantes.TS_PERSONA_NATURAL_EXTRANJERA.equals(modeloDatos.getTipoSociedadExtranjera());
		boolean sujetoExtranjeroBolsaValores = esIDExtranjera && !modeloDatos.isSociedadExtranjeraPublica()
				&& Constantes.TS_SOCIEDAD_COTIZA_BOLSA_VALORES.equals(modeloDatos.getTipoSociedadExtranjera());
		AyudanteControl.habilitarExtendido(esIDExtranjera, new Control[] { lblSujetoExtranjero, cTipoSujetoExtranjero });
		AyudanteControl.habilitarExtendido(sujetoExtranjeroNoNatural, new Control[] { cSujetoExtranjeroNoNatural });
		AyudanteControl.habilitarExtendido(sujetoExtranjeroBolsaValores,
				new Control[] { cSujetoExtranjeroBolsaValores });
		AyudanteControl.habilitarExtendido(false, new Control[] { txtPorcentajeAccionarioBolsa });

		DatosUbicacion datosUbicacion = modeloDatos.getDatosUbicacion();
		datosUbicacion.addPropertyChangeListener(new ListenerValidacionModeloPaginaAsistente(datosUbicacion, this));

		// Each location viewer is selected from its stored code through the matching lookup. The
		// residence and preferential countries come from the list without tax havens, the haven
		// from the haven list, the related country from all countries, and the second country from
		// the optional list.
		ElementoNombreValor<String> paisRegimenGeneral = modeloValoresUbicacion
				.obtenerPaisSinParaisoFiscal(datosUbicacion.getPaisRegimenGeneral());
		AyudanteViewer.seleccionarElemento(cvPaisRegimenGeneral, paisRegimenGeneral);

		ElementoNombreValor<String> paraisoFiscal = modeloValoresUbicacion
				.obtenerParaisoFiscal(datosUbicacion.getParaisoFiscal());
		AyudanteViewer.seleccionarElemento(cvPaisRegimenParaisoFiscal, paraisoFiscal);

		ElementoNombreValor<String> paisRelacionadoParaiso = modeloValoresUbicacion
				.obtenerPais(datosUbicacion.getPaisRelacionadoParaisoFiscal());
		AyudanteViewer.seleccionarElemento(cvPaisRelacionadoParaisoFiscal, paisRelacionadoParaiso);

		ElementoNombreValor<String> paisRegimenFiscal = modeloValoresUbicacion
				.obtenerPaisSinParaisoFiscal(datosUbicacion.getPaisRegimenFiscal());
		AyudanteViewer.seleccionarElemento(cvPaisRegimenFiscal, paisRegimenFiscal);

		ElementoNombreValor<String> paisDos = modeloValoresUbicacion.obtenerPaisOpcionales(datosUbicacion.getPais());
		AyudanteViewer.seleccionarElemento(cvPaisDos, paisDos);

		// The legal-form lookup goes through modeloValoresUbicacion, as the country listeners do,
		// and selects the stored code in cvFiguraJuridica.
		ElementoNombreValor<String> figuraJuridica = modeloValoresUbicacion
				.obtenerFiguraJuridica(modeloDatos.getFiguraJuridica());
		AyudanteViewer.seleccionarElemento(cvFiguraJuridica, figuraJuridica);

	}

	/**
	 * Works only for a page whose controls already exist. It reapplies the regime layout, which
	 * may clear location fields unless the data is being edited. It then rebuilds the bindings and
	 * reselects the identification type. The stored regime must be non-null, because
	 * habilitarComponentes calls equals on it.
	 */
	public void reenlazarDatos() {
		if (enlaceInicialRealizado) {
			habilitarComponentes(modeloDatos.getTipoRegimenFiscal());

			// The old context is disposed before a new one is created, so that two sets of
			// bindings never write to the same subject. initDataBindings also re-creates each
			// viewer's providers and inputs.
			m_bindingContext.dispose();
			m_bindingContext = initDataBindings();

			// The type is reselected only when one is stored, because lookups with an empty code
			// are skipped.
			String sTipoIdentificacion = modeloDatos.getTipoIdentificacion();
			if (!StringUtil.isNullOrEmpty(sTipoIdentificacion)) {
				ElementoNombreValor<String> tipoIdentificacion = modeloValores
						.obtenerTipoIdentificacion(sTipoIdentificacion);
				AyudanteViewer.seleccionarElemento(cvTipoIdentificacion, tipoIdentificacion);
			}

		}
	}

	/**
	 * Wires every viewer to a list on a value-model and binds the text fields and radio buttons to
	 * the subject. Combo selections are not bound here; the selection listeners built in
	 * createControl write them to the model.
	 */
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		// Each viewer gets its own content provider. Its label provider shows each element's
		// etiqueta through a map observed over the elements that provider knows.
		ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
		IObservableMap observeMap = PojoObservables.observeMap(listContentProvider.getKnownElements(),
				ElementoNombreValor.class, "etiqueta");
		cvTipoIdentificacion.setLabelProvider(new ObservableMapLabelProvider(observeMap));
		cvTipoIdentificacion.setContentProvider(listContentProvider);
		IObservableList modeloValoresTiposIdentificacionObserveList = PojoObservables.observeList(Realm.getDefault(),
				modeloValores, "tiposIdentificacion");
		cvTipoIdentificacion.setInput(modeloValoresTiposIdentificacionObserveList);
		// Text bindings observe both Modify and FocusOut, so the subject is updated on every
		// keystroke and again when focus leaves the field.
		IObservableValue txtDenominacionObserveTextObserveWidget = SWTObservables.observeText(txtDenominacion,
				new int[] { SWT.Modify, SWT.FocusOut });
		IObservableValue modeloDatosDenominacionObserveValue = BeansObservables.observeValue(modeloDatos,
				"denominacion");
		bindingContext.bindValue(txtDenominacionObserveTextObserveWidget, modeloDatosDenominacionObserveValue, null,
				null);

		IObservableValue btnSiParteRelacionadaObserveSelectionObserveWidget = SWTObservables
				.observeSelection(btnSiParteRelacionada);
		IObservableValue modeloDatosParteRelacionadaObserveValue = BeansObservables.observeValue(modeloDatos,
				"parteRelacionada");
		// The Si button binds straight to parteRelacionada. The No button below binds to the same
		// property, with BooleanNegativeConverter in each direction. sociedadExtranjeraPublica and
		// menorDiezPorciento follow the same pattern.
		bindingContext.bindValue(btnSiParteRelacionadaObserveSelectionObserveWidget,
				modeloDatosParteRelacionadaObserveValue, null, null);
		IObservableValue btnNoParteRelacionadaObserveSelectionObserveWidget = SWTObservables
				.observeSelection(btnNoParteRelacionada);
		UpdateValueStrategy strategy_4 = new UpdateValueStrategy();
		strategy_4.setConverter(new BooleanNegativeConverter());
		UpdateValueStrategy strategy_5 = new UpdateValueStrategy();
		strategy_5.setConverter(new BooleanNegativeConverter());
		bindingContext.bindValue(btnNoParteRelacionadaObserveSelectionObserveWidget,
				modeloDatosParteRelacionadaObserveValue, strategy_4, strategy_5);

		ObservableListContentProvider listContentProvider_1 = new ObservableListContentProvider();
		IObservableMap observeMap_1 = PojoObservables.observeMap(listContentProvider_1.getKnownElements(),
				ElementoNombreValor.class, "etiqueta");
		cvTipoSujetoExtranjero.setLabelProvider(new ObservableMapLabelProvider(observeMap_1));
		cvTipoSujetoExtranjero.setContentProvider(listContentProvider_1);
		IObservableList modeloValoresTiposSociedadObserveList = PojoObservables.observeList(Realm.getDefault(),
				modeloValores, "tiposSociedad");
		cvTipoSujetoExtranjero.setInput(modeloValoresTiposSociedadObserveList);

		ObservableListContentProvider listContentProvider_2 = new ObservableListContentProvider();
		IObservableMap observeMap_2 = PojoObservables.observeMap(listContentProvider_2.getKnownElements(),
				ElementoNombreValor.class, "etiqueta");
		cvTipoRegimenFiscal.setLabelProvider(new ObservableMapLabelProvider(observeMap_2));
		cvTipoRegimenFiscal.setContentProvider(listContentProvider_2);
		IObservableList modeloValoresTiposRegimenObserveList = PojoObservables.observeList(Realm.getDefault(),
				modeloValores, "tiposRegimenFiscal");
		cvTipoRegimenFiscal.setInput(modeloValoresTiposRegimenObserveList);

		ObservableListContentProvider listContentProvider_3 = new ObservableListContentProvider();
		IObservableMap observeMap_3 = PojoObservables.observeMap(listContentProvider_3.getKnownElements(),
				ElementoNombreValor.class, "etiqueta");
		cvPaisDos.setLabelProvider(new ObservableMapLabelProvider(observeMap_3));
		cvPaisDos.setContentProvider(listContentProvider_3);
		// País dos and the related country both list every country. The residence and
		// preferential-regime countries use paisesSinParaisoFiscal, and the tax-haven combo uses
		// paraisosFiscales.
		IObservableList modeloValoresPaisesObserveList = PojoObservables.observeList(Realm.getDefault(),
				modeloValoresUbicacion, "paises");
		cvPaisDos.setInput(modeloValoresPaisesObserveList);

		ObservableListContentProvider listContentPaisNoPFProvider = new ObservableListContentProvider();
		IObservableMap observePaisNoPFMap = PojoObservables.observeMap(listContentPaisNoPFProvider.getKnownElements(),
				ElementoNombreValor.class, "etiqueta");

		cvPaisRegimenGeneral.setLabelProvider(new ObservableMapLabelProvider(observePaisNoPFMap));
		cvPaisRegimenGeneral.setContentProvider(listContentPaisNoPFProvider);
		IObservableList modeloValoresPaisesNoPFObserveList = PojoObservables.observeList(Realm.getDefault(),
				modeloValoresUbicacion, "paisesSinParaisoFiscal");
		cvPaisRegimenGeneral.setInput(modeloValoresPaisesNoPFObserveList);

		ObservableListContentProvider listContentPaisRelPFProvider = new ObservableListContentProvider();
		IObservableMap observePaisRelPFMap = PojoObservables.observeMap(listContentPaisRelPFProvider.getKnownElements(),
				ElementoNombreValor.class, "etiqueta");

		cvPaisRelacionadoParaisoFiscal.setLabelProvider(new ObservableMapLabelProvider(observePaisRelPFMap));
		cvPaisRelacionadoParaisoFiscal.setContentProvider(listContentPaisRelPFProvider);
		IObservableList modeloValoresPaisesRelPFObserveList = PojoObservables.observeList(Realm.getDefault(),
				modeloValoresUbicacion, "paises");
		cvPaisRelacionadoParaisoFiscal.setInput(modeloValoresPaisesRelPFObserveList);

		ObservableListContentProvider listContentPaisRegFisProvider = new ObservableListContentProvider();
		IObservableMap observePaisRegFisPFMap = PojoObservables.observeMap(listContentPaisRegFisProvider.getKnownElements(),
				ElementoNombreValor.class, "etiqueta");

		cvPaisRegimenFiscal.setLabelProvider(new ObservableMapLabelProvider(observePaisRegFisPFMap));
		cvPaisRegimenFiscal.setContentProvider(listContentPaisRegFisProvider);
		IObservableList modeloValoresPaisesRegFisObserveList = PojoObservables.observeList(Realm.getDefault(),
				modeloValoresUbicacion, "paisesSinParaisoFiscal");
		cvPaisRegimenFiscal.setInput(modeloValoresPaisesRegFisObserveList);

		ObservableListContentProvider listContentParaisoFiscalProvider = new ObservableListContentProvider();
		IObservableMap observeParaisoFiscalMap = PojoObservables.observeMap(listContentParaisoFiscalProvider.getKnownElements(),
				ElementoNombreValor.class, "etiqueta");

		cvPaisRegimenParaisoFiscal.setLabelProvider(new ObservableMapLabelProvider(observeParaisoFiscalMap));
		cvPaisRegimenParaisoFiscal.setContentProvider(listContentParaisoFiscalProvider);
		IObservableList modeloValoresParaisoFiscalObserveList = PojoObservables.observeList(Realm.getDefault(),
				modeloValoresUbicacion, "paraisosFiscales");
		cvPaisRegimenParaisoFiscal.setInput(modeloValoresParaisoFiscalObserveList);

		IObservableValue txtDenominacionRFObserveTextObserveWidget = SWTObservables
				.observeText(txtDenominacionRegimenFiscal, new int[] { SWT.Modify, SWT.FocusOut });
		// Bound through the nested path datosUbicacion.denominacionRegimenFiscal, so the value
		// lands in the subject's DatosUbicacion.
		IObservableValue modeloDatosDenominacionRFObserveValue = BeansObservables.observeValue(modeloDatos,
				"datosUbicacion.denominacionRegimenFiscal");
		bindingContext.bindValue(txtDenominacionRFObserveTextObserveWidget, modeloDatosDenominacionRFObserveValue,
				null, null);

		IObservableValue txtEstadoObserveTextObserveWidget = SWTObservables
				.observeText(txtEstado, new int[] { SWT.Modify, SWT.FocusOut });
		IObservableValue modeloDatosEstadoObserveValue = BeansObservables.observeValue(modeloDatos,
				"datosUbicacion.estado");
		bindingContext.bindValue(txtEstadoObserveTextObserveWidget, modeloDatosEstadoObserveValue, null, null);

		ObservableListContentProvider listContentFiguraJuridicaProvider = new ObservableListContentProvider();
		IObservableMap observeFiguraJuridicaMap = PojoObservables.observeMap(listContentFiguraJuridicaProvider.getKnownElements(),
				ElementoNombreValor.class, "etiqueta");

		cvFiguraJuridica.setLabelProvider(new ObservableMapLabelProvider(observeFiguraJuridicaMap));
		cvFiguraJuridica.setContentProvider(listContentFiguraJuridicaProvider);
		// This list is the one the country listeners reload through
		// obtenerFiguraJuridicaRelacionadaPais before they re-set this same input.
		IObservableList modeloValoresFiguraJuridicaObserveList = PojoObservables.observeList(Realm.getDefault(),
				modeloValoresUbicacion, "figuraJuridica");
		cvFiguraJuridica.setInput(modeloValoresFiguraJuridicaObserveList);

		IObservableValue txtFiguraJuridicaOtroObserveTextObserveWidget = SWTObservables
				.observeText(txtFiguraJuridicaOtro, new int[] { SWT.Modify, SWT.FocusOut });
		IObservableValue modeloDatosFiguraJuridicaOtroObserveValue = BeansObservables.observeValue(modeloDatos,
				"figuraJuridicaOtro");
		bindingContext.bindValue(txtFiguraJuridicaOtroObserveTextObserveWidget,
				modeloDatosFiguraJuridicaOtroObserveValue, null, null);
		IObservableValue btnSiEmpresaPublicaExtranjeraObserveSelectionObserveWidget = SWTObservables
				.observeSelection(btnSiEmpresaPublicaExtranjera);
		IObservableValue modeloDatosSociedadExtranjeraPublicaObserveValue = BeansObservables.observeValue(modeloDatos,
				"sociedadExtranjeraPublica");
		bindingContext.bindValue(btnSiEmpresaPublicaExtranjeraObserveSelectionObserveWidget,
				modeloDatosSociedadExtranjeraPublicaObserveValue, null, null);
		IObservableValue btnNoEmpresaPublicaExtranjeraObserveSelectionObserveWidget = SWTObservables
				.observeSelection(btnNoEmpresaPublicaExtranjera);
		UpdateValueStrategy strategy2 = new UpdateValueStrategy();
		strategy2.setConverter(new BooleanNegativeConverter());
		UpdateValueStrategy strategy_1 = new UpdateValueStrategy();
		strategy_1.setConverter(new BooleanNegativeConverter());
		bindingContext.bindValue(btnNoEmpresaPublicaExtranjeraObserveSelectionObserveWidget,
				modeloDatosSociedadExtranjeraPublicaObserveValue, strategy2, strategy_1);

		IObservableValue btnSiBeneficiarioFinalObserveSelectionObserveWidget = SWTObservables
				.observeSelection(btnSiBeneficiarioFinal);
		IObservableValue modeloDatosMenorDiezPorcientoObserveValue = BeansObservables.observeValue(modeloDatos,
				"menorDiezPorciento");
		bindingContext.bindValue(btnSiBeneficiarioFinalObserveSelectionObserveWidget,
				modeloDatosMenorDiezPorcientoObserveValue, null, null);
		IObservableValue btnNoBeneficiarioFinalObserveSelectionObserveWidget = SWTObservables
				.observeSelection(btnNoBeneficiarioFinal);
		UpdateValueStrategy strategy_2 = new UpdateValueStrategy();
		strategy_2.setConverter(new BooleanNegativeConverter());
		UpdateValueStrategy strategy_3 = new UpdateValueStrategy();
		strategy_3.setConverter(new BooleanNegativeConverter());
		bindingContext.bindValue(btnNoBeneficiarioFinalObserveSelectionObserveWidget,
				modeloDatosMenorDiezPorcientoObserveValue, strategy_2, strategy_3);
		// Percentages are bound as strings. The no-bolsa text is typed, while the bolsa text is
		// written by the no-bolsa modify listener, and its binding carries that value into
		// porcentajeCotiza.
		IObservableValue txtPorcentajeAccionarioNoBolsaObserveTextObserveWidget = SWTObservables
				.observeText(txtPorcentajeAccionarioNoBolsa, new int[] { SWT.Modify, SWT.FocusOut });
		IObservableValue modeloDatosPorcentajeNoCotizaObserveValue = BeansObservables.observeValue(modeloDatos,
				"porcentajeNoCotiza");
		bindingContext.bindValue(txtPorcentajeAccionarioNoBolsaObserveTextObserveWidget,
				modeloDatosPorcentajeNoCotizaObserveValue, null, null);
		IObservableValue txtPorcentajeAccionarioBolsaObserveTextObserveWidget = SWTObservables
				.observeText(txtPorcentajeAccionarioBolsa, new int[] { SWT.Modify, SWT.FocusOut });
		IObservableValue modeloDatosPorcentajeCotizaObserveValue = BeansObservables.observeValue(modeloDatos,
				"porcentajeCotiza");
		bindingContext.bindValue(txtPorcentajeAccionarioBolsaObserveTextObserveWidget,
				modeloDatosPorcentajeCotizaObserveValue, null, null);

		// Binds the read-only identification field to identificacion, so the field shows the
		// subject's value as soon as the binding is created.
		IObservableValue txtValorIdentificacionObserveTextObserveWidget = SWTObservables
				.observeText(txtValorIdentificacion, new int[] { SWT.Modify, SWT.FocusOut });
		IObservableValue modeloDatosIdentificacionObserveValue = BeansObservables.observeValue(modeloDatos,
				"identificacion");
		bindingContext.bindValue(txtValorIdentificacionObserveTextObserveWidget,
				modeloDatosIdentificacionObserveValue, null, null);
		return bindingContext;
	}

	/**
	 * Formats with Locale.US and the pattern "#########0.00####". The output has at least one
	 * integer digit, between two and six decimals, and "." as decimal separator. Examples: 0 gives
	 * "0.00", 60 gives "60.00", and 12.3456789 gives "12.345679".
	 */
	private String obtenerFormatoDecimal(Double valor) {
		String decimal = null;
		NumberFormat nf = NumberFormat.getInstance(Locale.US);
		DecimalFormat df = (DecimalFormat) nf;
		// Without a grouping separator in the pattern, large values print as plain digits, for
		// example 1234567 becomes "1234567.00".
		df.applyPattern("#########0.00####");
		decimal = df.format(valor).replace(",", ".");
		return decimal;
	}

	/**
	 * Empties every location value, including the residence country, which resetearComponentes
	 * leaves alone. The regime listener calls it only when the regime actually changes, so
	 * re-picking the same regime keeps the data.
	 */
	private void resetearModeloUbicacion() {
		modeloDatos.getDatosUbicacion().setPaisRegimenGeneral("");
		modeloDatos.getDatosUbicacion().setDescripcionPaisRegimenGeneral("");

		modeloDatos.getDatosUbicacion().setParaisoFiscal("");
		modeloDatos.getDatosUbicacion().setDescripcionParaisoFiscal("");

		modeloDatos.getDatosUbicacion().setPaisRelacionadoParaisoFiscal("");
		modeloDatos.getDatosUbicacion().setDescripcionPaisRelacionadoParaisoFiscal("");

		modeloDatos.getDatosUbicacion().setPaisRegimenFiscal("");
		modeloDatos.getDatosUbicacion().setDescripcionPaisRegimenFiscal("");

		modeloDatos.getDatosUbicacion().setDenominacionRegimenFiscal("");
		modeloDatos.getDatosUbicacion().setPais("");
		modeloDatos.getDatosUbicacion().setDescripcionPais("");
		modeloDatos.getDatosUbicacion().setEstado("");
	}

}
