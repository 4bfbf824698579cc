/*
 * Wizard page that shows contributors from a ModeloValoresInformantes in a two-column table and
 * writes the row the user selects into the shared InformacionNuevoAnexo as its contributor. The
 * page needs two inputs before it is used. inicializarModeloValores creates and loads the list
 * model, which initDataBindings reads when createControl builds the table. setModeloDatos supplies
 * the data model, which the selection listener writes to, and it also registers a validation
 * listener on that model for this page, so contributor changes reach the listener as property
 * change events.
 */
package ec.gob.sri.dimm.aps.ui.asistentes.paginas;

import ec.gob.sri.dimm.api.modelo.validacion.ListenerValidacionModeloPaginaAsistente;
import ec.gob.sri.dimm.api.ui.VistaModelo;
import ec.gob.sri.dimm.api.ui.VistaValoresPropios;
import ec.gob.sri.dimm.api.ui.asistentes.PaginaAsistente;
import ec.gob.sri.dimm.api.ui.util.eventos.AyudanteSelectionChangedEvent;
import ec.gob.sri.dimm.aps.modelo.obj.asistente.InformacionNuevoAnexo;
import ec.gob.sri.dimm.aps.modelo.obj.asistente.valores.ModeloValoresInformantes;
import ec.gov.sri.dimm.principal.persistencia.Contribuyente;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

import swing2swt.layout.BorderLayout;

public class NuevoAnexoInformante extends PaginaAsistente implements  VistaValoresPropios, VistaModelo<InformacionNuevoAnexo>{
	
	private DataBindingContext m_bindingContext;
	
	private InformacionNuevoAnexo modeloDatos;
	private ModeloValoresInformantes modeloValores;
	
	private Table tInformantes;
	private TableViewer tvInformantes;
	
	/**
	 * Create the wizard page.
	 */
	public NuevoAnexoInformante() {
		super("NuevoAnexoInformante", "Reporte de Beneficiarios Finales y de Composición Societaria (REBEFICS)", "Seleccione el informante del Anexo.");	
	}

	/**
	 * Create contents of the wizard page.
	 * @param parent
	 */
	public void createControl(Composite parent) {
		Composite cInformantes = new Composite(parent, SWT.NONE);
		setControl(cInformantes);
		cInformantes.setLayout(new BorderLayout(0, 0));
		
		// Full-row selection. Each selection change stores the chosen Contribuyente on
		// modeloDatos, so setModeloDatos must have been called before the user can click a row.
		tvInformantes = new TableViewer(cInformantes, SWT.BORDER | SWT.FULL_SELECTION);
		tvInformantes.addSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				Contribuyente contribuyenteSeleccionado = AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				
				// The page does not set its own completeness here, unlike the version-base page.
				// Any effect on completeness goes through the property change listener added in
				// procesarModeloDatos.
				modeloDatos.setContribuyente(contribuyenteSeleccionado);
						
			}
		});
		
		
		tInformantes = tvInformantes.getTable();
		tInformantes.setHeaderVisible(true);
		tInformantes.setLinesVisible(true);
		tInformantes.setLayoutData(BorderLayout.CENTER);
		
		TableColumn tcRUC = new TableColumn(tInformantes, SWT.NONE);
		tcRUC.setWidth(100);
		tcRUC.setText("RUC");
		
		TableColumn tcRazonSocial = new TableColumn(tInformantes, SWT.NONE);
		tcRazonSocial.setWidth(450);
		tcRazonSocial.setText("Razón Social");
		
		// The bottom strip holds a wrapping hint label. A widthHint of 560 with SWT.WRAP makes the
		// text break at about that width instead of widening the page.
		Composite cMensajes = new Composite(cInformantes, SWT.NONE);
		cMensajes.setLayoutData(BorderLayout.SOUTH);
		cMensajes.setLayout(new GridLayout(1, false));
		
		Label lblConsejoNuevoEdicion = new Label(cMensajes, SWT.WRAP);
		GridData gd_lblConsejoNuevoEdicion = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblConsejoNuevoEdicion.widthHint = 560;
		lblConsejoNuevoEdicion.setLayoutData(gd_lblConsejoNuevoEdicion);
		lblConsejoNuevoEdicion.setText("Para agregar un nuevo contribuyente o modificar la información de los contribuyentes que aparecen en esta lista, puede utilizar las opciones de creación o modificación de RUC disponibles en las secciones \"Nuevo\" o \"Editar\" del menú \"Archivo\".");
		// Bindings are created last because initDataBindings configures tvInformantes, which
		// exists only from this point.
		m_bindingContext = initDataBindings();
		
	}

	

	@Override
	public void inicializarModeloValores() {
		// Each call builds a new list model and replaces any earlier one, whereas
		// NuevoAnexoVersionBase creates its model only once.
		modeloValores = new ModeloValoresInformantes();
		
		modeloValores.inicializar();
		
	}

	

	@Override
	public void setModeloDatos(InformacionNuevoAnexo modeloDatos) {
		this.modeloDatos = modeloDatos;
		
		procesarModeloDatos();
	}

	@Override
	public void procesarModeloDatos() {
		// Each call adds another listener, so calling setModeloDatos twice with the same model
		// registers two listeners on it.
		this.modeloDatos.addPropertyChangeListener(new ListenerValidacionModeloPaginaAsistente(modeloDatos, this));
	}

	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
		// The label maps observe ruc and razonSocial on every element the content provider knows,
		// listed in the same order as the RUC and Razón Social columns. ObservableMapLabelProvider
		// takes the text for column i from map i.
		IObservableMap[] observeMaps = PojoObservables.observeMaps(listContentProvider.getKnownElements(), Contribuyente.class, new String[]{"ruc", "razonSocial"});
		tvInformantes.setLabelProvider(new ObservableMapLabelProvider(observeMaps));
		tvInformantes.setContentProvider(listContentProvider);
		// Rows come from the contribuyentes property of whatever modeloValores holds at this
		// moment, so inicializarModeloValores has to run before createControl.
		IObservableList modeloValoresContribuyentesObserveList = PojoObservables.observeList(Realm.getDefault(), modeloValores, "contribuyentes");
		tvInformantes.setInput(modeloValoresContribuyentesObserveList);
		return bindingContext;
		}
}
