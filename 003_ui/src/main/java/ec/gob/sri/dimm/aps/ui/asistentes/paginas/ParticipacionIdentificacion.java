/*
 * Wizard page that collects who a related subject is and writes it into a DatosIdentificacion
 * model: subject type, identification type, identification number, and either personal names or a
 * company name. setModeloDatos and inicializarModeloValores must run before createControl, because
 * createControl writes the year and month into modeloDatos and initDataBindings observes the lists
 * held by modeloValores. createControl builds a three-column grid, installs input filters on the
 * text fields, binds them to model properties and then calls procesarModeloDatos. Choosing a
 * subject type reloads the identification types, switches between the name fields and the
 * company-name field, and blanks the model properties of the side that gets disabled.
 */
package ec.gob.sri.dimm.aps.ui.asistentes.paginas;

import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.modelo.validacion.ListenerValidacionModeloPaginaAsistente;
import ec.gob.sri.dimm.api.ui.VistaModelo;
import ec.gob.sri.dimm.api.ui.VistaValoresPropios;
import ec.gob.sri.dimm.api.ui.asistentes.PaginaAsistente;
import ec.gob.sri.dimm.api.ui.util.controles.AyudanteControl;
import ec.gob.sri.dimm.api.ui.util.controles.AyudanteViewer;
import ec.gob.sri.dimm.api.ui.util.eventos.AyudanteSelectionChangedEvent;
import ec.gob.sri.dimm.aps.modelo.obj.DatosIdentificacion;
import ec.gob.sri.dimm.aps.modelo.obj.asistente.valores.ModeloValoresParticipacionIdentificacion;
import ec.gob.sri.dimm.aps.ui.paginas.util.UtilValidacion;
import ec.gob.sri.dimm.aps.ui.recursos.Mensajes;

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
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;

/**
 * Serves both as the view of a DatosIdentificacion model and as the owner of its own value lists
 * (VistaValoresPropios), so the wizard hands it a model and asks it to build its lists.
 */
public class ParticipacionIdentificacion extends PaginaAsistente implements VistaModelo<DatosIdentificacion>, VistaValoresPropios
{
	/**
	 * Holds the bindings created by initDataBindings for as long as the page lives.
	 */
	private DataBindingContext m_bindingContext;	
	/**
	 * Set through setModeloDatos; if it is still null when createControl runs, the first statement
	 * there fails.
	 */
	private DatosIdentificacion modeloDatos;
	/**
	 * Created by inicializarModeloValores; its tiposSujeto and tiposIdentificacion lists feed the
	 * two combo viewers.
	 */
	private ModeloValoresParticipacionIdentificacion modeloValores;

	/**
	 * tipoDeclaracion and tipoSociedad only pass through to modeloValores; anio and mes are also
	 * copied into the model and decide whether the pre-2024 restrictions apply.
	 */
	private String tipoDeclaracion;
	private String tipoSociedad;
	private String anio;
	private String mes;

	private ComboViewer cvTipoIdentificacion;
	private ComboViewer cvTipoSujeto;
	
	/**
	 * Kept as a field so procesarModeloDatos can disable the subject-type combo for earlier
	 * periods.
	 */
	private Combo cboTipoSujeto;

	/**
	 * Labels are fields so they can be enabled and disabled together with their text fields.
	 */
	private Label lblTipoSujeto;
	private Label lblPrimerNombre;
	private Label lblSegundoNombre;
	private Label lblSegundoNombreOpcional;
	private Label lblPrimerApellido;
	private Label lblSegundoApellido;
	private Label lblSegundoApellidoOpcional;
	private Label lblRazonSocial;

	private Text txtIdentificacion;
	private Text txtPrimerNombre;
	private Text txtSegundoNombre;
	private Text txtPrimerApellido;
	private Text txtSegundoApellido;
	private Text txtRazonSocial;
	/**
	 * When true, procesarModeloDatos preselects both combos from the codes already stored in the
	 * model.
	 */
	private boolean editando;
	

	/**
	 * Create the wizard page.
	 */
	public ParticipacionIdentificacion(String tipoDeclaracion, String tipoSociedad, String anio, String mes, boolean editando)
	{
		// Arguments are the page name, title and description shown by the wizard.
		super("ParticipacionIdentificacion", "Reporte de Beneficiarios Finales y de Composición Societaria (REBEFICS)", "Ingrese la identificación del sujeto relacionado.");
		this.tipoDeclaracion = tipoDeclaracion;
		this.tipoSociedad = tipoSociedad;
		this.anio = anio;
		this.mes = mes;
		this.editando = editando;
	}

	@Override
	public boolean canFlipToNextPage() {
		// Next is allowed exactly when the page reports itself complete, so whatever sets page
		// completion alone governs moving forward.
		return isPageComplete();
	}

	/**
	 * Create contents of the wizard page.
	 */
	@Override
	public void createControl(Composite parent)
	{
		// Copied first so the model carries its period before any binding or validation listener
		// is attached.
		modeloDatos.setAnio(this.anio);
		modeloDatos.setMes(this.mes);

		Composite cIdentificacion = new Composite(parent, SWT.NONE);
		setControl(cIdentificacion);
		// Each row is label, input, third cell; the third cell holds the help link, an "Opcional"
		// label or an empty Label placeholder, which keeps the rows aligned.
		cIdentificacion.setLayout(new GridLayout(3, false));

		Label lblInfo = new Label(cIdentificacion, SWT.WRAP);
		// Spans all three columns; the 700 width hint gives the SWT.WRAP label a width at which to
		// break lines.
		GridData gd_lblInfo = new GridData(SWT.FILL, SWT.CENTER, false, false, 3, 1);
		gd_lblInfo.widthHint = 700;

		lblInfo.setLayoutData(gd_lblInfo);
		lblInfo.setText("Ingrese la identificación del sujeto para determinar si su información general ya se encuentra registrada, de tal manera que no sea necesario volver a ingresarla.");
		
		
		lblTipoSujeto = new Label(cIdentificacion, SWT.NONE);
		GridData gd_lblTipoSujeto = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		lblTipoSujeto.setLayoutData(gd_lblTipoSujeto);
		lblTipoSujeto.setText("Tipo de Sujeto:");
		
		

		this.cvTipoSujeto = new ComboViewer(cIdentificacion, SWT.READ_ONLY);
		this.cvTipoSujeto.addSelectionChangedListener(new ISelectionChangedListener(){

			@Override
			public void selectionChanged(SelectionChangedEvent event) 
			{
				// The cast relies on the viewer's input holding ElementoNombreValor<String> items;
				// a null result means nothing is selected and the model is left untouched.
				ElementoNombreValor<String> tipoSujeto = (ElementoNombreValor<String>) AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				if(tipoSujeto != null){
					modeloDatos.setTipoSujeto(tipoSujeto.getValor());
					modeloDatos.setDescripcionTipoSujeto(tipoSujeto.getNombre());
					
					// The identification types depend on the subject type, so the list is reloaded
					// for the chosen code and the viewer refreshed to show it.
					modeloValores.cargarTipoIdentificacionPorTipoSujeto(tipoSujeto.getValor());
					cvTipoIdentificacion.refresh();
					
					// Code "01" enables the four name fields and disables the company name,
					// blanking razonSocial so a hidden field keeps no stale value in the model;
					// code "02" does the reverse and blanks the four name properties. Any other
					// code changes no enablement.
					if(tipoSujeto.getValor().equals("01")) {
						AyudanteControl.habilitar(true, txtPrimerNombre, txtSegundoNombre,
								txtPrimerApellido, txtSegundoApellido, lblPrimerNombre, lblSegundoNombre,
								lblPrimerApellido, lblSegundoApellido, lblSegundoNombreOpcional, lblSegundoApellidoOpcional);
						AyudanteControl.habilitar(false, txtRazonSocial, lblRazonSocial);
						
						modeloDatos.setRazonSocial("");
					}
					if(tipoSujeto.getValor().equals("02")) {
						AyudanteControl.habilitar(true, txtRazonSocial, lblRazonSocial);
						AyudanteControl.habilitar(false, txtPrimerNombre, txtSegundoNombre,
								txtPrimerApellido, txtSegundoApellido, lblPrimerNombre, lblSegundoNombre,
								lblPrimerApellido, lblSegundoApellido, lblSegundoNombreOpcional, 
								lblSegundoApellidoOpcional);
						
						modeloDatos.setPrimerNombre("");
						modeloDatos.setSegundoNombre("");
						modeloDatos.setPrimerApellido("");
						modeloDatos.setSegundoApellido("");
					}
				}
			}
			
		});
		this.cboTipoSujeto = cvTipoSujeto.getCombo();
		GridData gd_cboTipoSujeto = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_cboTipoSujeto.widthHint = 250;
		cboTipoSujeto.setLayoutData(gd_cboTipoSujeto);
		// Empty third cell of the subject-type row.
		new Label(cIdentificacion, SWT.NONE);
		
		Label lblTipoIdentificacin = new Label(cIdentificacion, SWT.NONE);
		GridData gd_lblTipoIdentificacin = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		lblTipoIdentificacin.setLayoutData(gd_lblTipoIdentificacin);
		lblTipoIdentificacin.setText("Tipo de Identificación:");
		
		cvTipoIdentificacion = new ComboViewer(cIdentificacion, SWT.READ_ONLY);
		cvTipoIdentificacion.addSelectionChangedListener(new ISelectionChangedListener(){

			@Override
			public void selectionChanged(SelectionChangedEvent event) 
			{
				ElementoNombreValor<String> tipoIdentificacion = (ElementoNombreValor<String>) AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				if(tipoIdentificacion != null){
					// Both the code and its display name are stored, mirroring the subject-type
					// handling.
					modeloDatos.setTipoIdentificacion(tipoIdentificacion.getValor());
					modeloDatos.setDescripcionTipoIdentificacion(tipoIdentificacion.getNombre());
				}
			}
			
		});
		
		Combo cboTipoIdentificacion = cvTipoIdentificacion.getCombo();
		GridData gd_cboTipoIdentificacion = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_cboTipoIdentificacion.widthHint = 250;		
		cboTipoIdentificacion.setLayoutData(gd_cboTipoIdentificacion);

		Link link = new Link(cIdentificacion, SWT.NONE);
		link.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Opens the help text from Mensajes; String.format is called with no arguments, so
				// the text is used as a format string.
				mostrarInformacion( String.format(Mensajes.ParticipacionIdentificacion_AyudaIdentificacion) );
			}
		});		
		GridData gd_link = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_link.widthHint = 200;		
		link.setLayoutData(gd_link);
		link.setText("<a>Más información...</a>");

		Label lblIdentificacin = new Label(cIdentificacion, SWT.NONE);
		lblIdentificacin.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		lblIdentificacin.setText("Identificación:");

		txtIdentificacion = new Text(cIdentificacion, SWT.BORDER);
		GridData gd_txtIdentificacion = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_txtIdentificacion.widthHint = 125;
		txtIdentificacion.setLayoutData(gd_txtIdentificacion);
		// At most 20 characters.
		txtIdentificacion.setTextLimit(20);
		// An insertion is rejected whole if any character is not a letter or digit; otherwise the
		// inserted text is uppercased. Typing "a" inserts "A"; pasting "AB-12" is refused because
		// of the dash. Deletions arrive with empty text, so the loop does not run and they pass.
		// Character.isLetterOrDigit also accepts non-ASCII letters.
		txtIdentificacion.addVerifyListener(new VerifyListener() {
		    @Override public void verifyText(VerifyEvent e) {
		        for (char c: e.text.toCharArray()) {
		            if (!Character.isLetterOrDigit(c)) {
		                e.doit = false;
		                return;
		            }
		            if (Character.isLetter(c)) {
		            	e.text = e.text.toUpperCase();
		            }
		        }
		    }
		});
		new Label(cIdentificacion, SWT.NONE);

		lblPrimerNombre = new Label(cIdentificacion, SWT.NONE);
		lblPrimerNombre.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		lblPrimerNombre.setText("Primer Nombre:");

		txtPrimerNombre = new Text(cIdentificacion, SWT.BORDER);
		GridData gd_txtPrimerNombre = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_txtPrimerNombre.widthHint = 125;		
		txtPrimerNombre.setLayoutData(gd_txtPrimerNombre);
		txtPrimerNombre.setTextLimit(50);

		// Only ASCII letters and spaces are accepted, so "Ñ" or accented vowels are refused;
		// accepted text is uppercased, and an empty insertion (a deletion) matches the pattern.
		// The same filter is repeated for the other three name fields.
		txtPrimerNombre.addVerifyListener(new VerifyListener() {
			@Override public void verifyText(VerifyEvent e) {
				if(!e.text.matches("[a-zA-Z ]*")) {
					e.doit = false;
					return;
				}
				e.text = e.text.toUpperCase();
			}
		});
		new Label(cIdentificacion, SWT.NONE);

		lblSegundoNombre = new Label(cIdentificacion, SWT.NONE);
		GridData gd_lblSegundoNombre = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		lblSegundoNombre.setLayoutData(gd_lblSegundoNombre);
		lblSegundoNombre.setText("Segundo Nombre:");

		txtSegundoNombre = new Text(cIdentificacion, SWT.BORDER);
		GridData gd_txtSegundoNombre = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_txtSegundoNombre.widthHint = 125;		
		txtSegundoNombre.setLayoutData(gd_txtSegundoNombre);
		txtSegundoNombre.setTextLimit(50);

		txtSegundoNombre.addVerifyListener(new VerifyListener() {
			@Override public void verifyText(VerifyEvent e) {
				if(!e.text.matches("[a-zA-Z ]*")) {
					e.doit = false;
					return;
				}
				e.text = e.text.toUpperCase();
			}
		});

		// Marks the second name as optional; it occupies this row's third cell.
		lblSegundoNombreOpcional = new Label(cIdentificacion, SWT.NONE);
		GridData gd_lblSegundoNombreOpcional = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		lblSegundoNombreOpcional.setLayoutData(gd_lblSegundoNombreOpcional);
		lblSegundoNombreOpcional.setText("Opcional");

		lblPrimerApellido = new Label(cIdentificacion, SWT.NONE);
		lblPrimerApellido.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		lblPrimerApellido.setText("Primer Apellido:");

		txtPrimerApellido = new Text(cIdentificacion, SWT.BORDER);
		GridData gd_txtPrimerApellido = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_txtPrimerApellido.widthHint = 125;		
		txtPrimerApellido.setLayoutData(gd_txtPrimerApellido);
		txtPrimerApellido.setTextLimit(50);

		txtPrimerApellido.addVerifyListener(new VerifyListener() {
			@Override public void verifyText(VerifyEvent e) {
				if(!e.text.matches("[a-zA-Z ]*")) {
					e.doit = false;
					return;
				}
				e.text = e.text.toUpperCase();
			}
		});
		new Label(cIdentificacion, SWT.NONE);

		lblSegundoApellido = new Label(cIdentificacion, SWT.NONE);
		GridData gd_lblSegundoApellido = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		lblSegundoApellido.setLayoutData(gd_lblSegundoApellido);
		lblSegundoApellido.setText("Segundo Apellido:");

		txtSegundoApellido = new Text(cIdentificacion, SWT.BORDER);
		GridData gd_txtSegundoApellido = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_txtSegundoApellido.widthHint = 125;		
		txtSegundoApellido.setLayoutData(gd_txtSegundoApellido);
		txtSegundoApellido.setTextLimit(50);

		txtSegundoApellido.addVerifyListener(new VerifyListener() {
			@Override public void verifyText(VerifyEvent e) {
				if(!e.text.matches("[a-zA-Z ]*")) {
					e.doit = false;
					return;
				}
				e.text = e.text.toUpperCase();
			}
		});

		lblSegundoApellidoOpcional = new Label(cIdentificacion, SWT.NONE);
		GridData gd_lblSegundoApellidoOpcional = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		lblSegundoApellidoOpcional.setLayoutData(gd_lblSegundoApellidoOpcional);
		lblSegundoApellidoOpcional.setText("Opcional");

		lblRazonSocial = new Label(cIdentificacion, SWT.NONE);
		GridData gd_lblRazonSocial = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		lblRazonSocial.setLayoutData(gd_lblRazonSocial);
		lblRazonSocial.setText("Razón Social:");

		// The only input that grabs extra horizontal space, with a 300 width hint and a
		// 200-character limit.
		txtRazonSocial = new Text(cIdentificacion, SWT.BORDER);
		GridData gd_txtRazonSocial = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtRazonSocial.widthHint = 300;		
		txtRazonSocial.setLayoutData(gd_txtRazonSocial);
		txtRazonSocial.setTextLimit(200);

		// Accepts ASCII letters, digits and spaces and uppercases them; punctuation such as "." or
		// "&" is refused.
		txtRazonSocial.addVerifyListener(new VerifyListener() {
			@Override public void verifyText(VerifyEvent e) {
				if(!e.text.matches("[a-zA-Z0-9 ]*")) {
					e.doit = false;
					return;
				}
				e.text = e.text.toUpperCase();
			}
		});
		// Bindings are made only after every widget exists, and procesarModeloDatos comes last
		// because selecting combo elements needs the viewers' content providers and input already
		// set.
		m_bindingContext = initDataBindings();
		procesarModeloDatos();
	}
	
	
	
	@Override
	public void setModeloDatos(DatosIdentificacion modeloDatos)
	{
		// Must be called before createControl.
		this.modeloDatos = modeloDatos;
	}
	
	@Override
	public void procesarModeloDatos()
	{		
		// Each call registers another listener, so this method is meant to run once per page.
		this.modeloDatos.addPropertyChangeListener(new ListenerValidacionModeloPaginaAsistente(this.modeloDatos, this));
		
		// For periods before 2024 the subject-type combo and the name labels and fields are
		// disabled; the company-name field and the identification controls stay as they are.
		boolean esPeriodoDesde2024 = UtilValidacion.esAnexoDesdePeriodo2024( anio, mes );
		if ( ! esPeriodoDesde2024 ) {
			AyudanteControl.habilitar( false, lblTipoSujeto, lblPrimerNombre, lblSegundoNombre, lblSegundoNombreOpcional, 
									   lblPrimerApellido, lblSegundoApellido, lblSegundoApellidoOpcional );	 
			AyudanteControl.habilitar( false, txtPrimerNombre, txtSegundoNombre, txtPrimerApellido, txtSegundoApellido );	 
			cboTipoSujeto.setEnabled(false);
		}

		// Looks up the list elements matching the stored codes and selects them, the
		// identification type first and then the subject type.
		if ( editando ) {
			ElementoNombreValor<String> tipoIdentificacion = this.modeloValores.obtenerTipoIdentificacion(this.modeloDatos.getTipoIdentificacion());
			AyudanteViewer.seleccionarElemento(this.cvTipoIdentificacion, tipoIdentificacion);
			ElementoNombreValor<String> tipoSujeto = this.modeloValores.obtenerTipoSujeto(this.modeloDatos.getTipoSujeto());
			AyudanteViewer.seleccionarElemento(this.cvTipoSujeto, tipoSujeto);
		}
	}
	
	@Override
	public void inicializarModeloValores()
	{
		// Built from the constructor values and initialised at once, since initDataBindings reads
		// its lists during createControl.
		this.modeloValores = new ModeloValoresParticipacionIdentificacion(tipoDeclaracion, tipoSociedad, anio, mes);
		this.modeloValores.inicializar();
	}
	
	
	
	
	/**
	 * Both combos follow the same pattern: an ObservableListContentProvider supplies the elements,
	 * labels come from each element's "etiqueta" property, and the input is a PojoObservables view
	 * of a modeloValores list property. Pojo observables do not subscribe to property changes on
	 * modeloValores.
	 */
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		ObservableListContentProvider listContentProviderTipoSujeto = new ObservableListContentProvider();
		IObservableMap observeMapTipoSujeto = PojoObservables.observeMap(
				listContentProviderTipoSujeto.getKnownElements(), ElementoNombreValor.class, "etiqueta");
		cvTipoSujeto.setLabelProvider(new ObservableMapLabelProvider(observeMapTipoSujeto));
		cvTipoSujeto.setContentProvider(listContentProviderTipoSujeto);
		IObservableList modeloValoresTipoSujetoObserveList = PojoObservables.observeList(
				Realm.getDefault(), modeloValores, "tiposSujeto");
		cvTipoSujeto.setInput(modeloValoresTipoSujetoObserveList);
		// Each text field is bound to a model property with default update strategies in both
		// directions; the widget side reports on Modify and FocusOut, and the BeansObservables
		// side listens for property changes fired by modeloDatos.
		IObservableValue txtIdentificacionObserveTextObserveWidget = SWTObservables.observeText(txtIdentificacion, new int[] {SWT.Modify, SWT.FocusOut});
		IObservableValue modeloDatosIdentificacionObserveValue = BeansObservables.observeValue(modeloDatos, "identificacion");
		bindingContext.bindValue(txtIdentificacionObserveTextObserveWidget, modeloDatosIdentificacionObserveValue, null, null);
		ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
		IObservableMap observeMap = PojoObservables.observeMap(
				listContentProvider.getKnownElements(), ElementoNombreValor.class, "etiqueta");
		cvTipoIdentificacion.setLabelProvider(new ObservableMapLabelProvider(observeMap));
		cvTipoIdentificacion.setContentProvider(listContentProvider);
		IObservableList modeloValoresTiposIdentificacionObserveList = PojoObservables.observeList(
				Realm.getDefault(), modeloValores, "tiposIdentificacion");
		cvTipoIdentificacion.setInput(modeloValoresTiposIdentificacionObserveList);
		IObservableValue txtPrimerNombreObserveTextObserveWidget = SWTObservables.observeText(txtPrimerNombre, new int[] {SWT.Modify, SWT.FocusOut});
		IObservableValue modeloDatosPrimerNombreObserveValue = BeansObservables.observeValue(modeloDatos, "primerNombre");
		bindingContext.bindValue(txtPrimerNombreObserveTextObserveWidget, modeloDatosPrimerNombreObserveValue, null, null);
		IObservableValue txtSegundoNombreObserveTextObserveWidget = SWTObservables.observeText(txtSegundoNombre, new int[] { SWT.Modify, SWT.FocusOut });
		IObservableValue modeloDatosSegundoNombreObserveValue = BeansObservables.observeValue(modeloDatos, "segundoNombre");
		bindingContext.bindValue(txtSegundoNombreObserveTextObserveWidget, modeloDatosSegundoNombreObserveValue, null, null);
		IObservableValue txtPrimerApellidoObserveTextObserveWidget = SWTObservables.observeText(txtPrimerApellido, new int[] { SWT.Modify, SWT.FocusOut });
		IObservableValue modeloDatosPrimerApellidoObserveValue = BeansObservables.observeValue(modeloDatos, "primerApellido");
		bindingContext.bindValue(txtPrimerApellidoObserveTextObserveWidget, modeloDatosPrimerApellidoObserveValue, null, null);
		IObservableValue txtSegundoApellidoObserveTextObserveWidget = SWTObservables.observeText(txtSegundoApellido, new int[] { SWT.Modify, SWT.FocusOut });
		IObservableValue modeloDatosSegundoApellidoObserveValue = BeansObservables.observeValue(modeloDatos, "segundoApellido");
		bindingContext.bindValue(txtSegundoApellidoObserveTextObserveWidget, modeloDatosSegundoApellidoObserveValue, null, null);
		IObservableValue txtRazonSocialObserveTextObserveWidget = SWTObservables.observeText(txtRazonSocial, new int[] { SWT.Modify, SWT.FocusOut });
		IObservableValue modeloDatosRazonSocialObserveValue = BeansObservables.observeValue(modeloDatos, "razonSocial");
		// The razonSocial binding is the last one; each binding passes null for both strategies,
		// so no converters or validators are applied.
		bindingContext.bindValue(txtRazonSocialObserveTextObserveWidget, modeloDatosRazonSocialObserveValue, null, null);
		return bindingContext;
	}

}
