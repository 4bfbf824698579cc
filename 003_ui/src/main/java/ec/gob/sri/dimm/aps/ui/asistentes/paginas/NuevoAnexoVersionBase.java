/*
 * Wizard page that lists previously saved reports for the chosen contributor and lets the user
 * pick one as the base of the new report. inicializarModeloValores builds that list from the RUC
 * of the contributor already stored in the shared InformacionNuevoAnexo, so setModeloDatos and a
 * contributor must come first. createControl then binds the table to that list. Picking a row
 * stores it as the version base and marks the page complete only when the selection is non-null.
 * getNextPage deserializes the chosen file into an Informante, copies its period and type settings
 * into the wizard's DatosInformante and stores the whole object on the data model as the base.
 */
package ec.gob.sri.dimm.aps.ui.asistentes.paginas;

import ec.gob.sri.dimm.api.modelo.persistencia.AdministradorPersistencia;
import ec.gob.sri.dimm.api.modelo.persistencia.ArchivoTemporalAnexo;
import ec.gob.sri.dimm.api.ui.VistaModelo;
import ec.gob.sri.dimm.api.ui.VistaValoresPropios;
import ec.gob.sri.dimm.api.ui.asistentes.PaginaAsistente;
import ec.gob.sri.dimm.api.ui.util.eventos.AyudanteSelectionChangedEvent;
import ec.gob.sri.dimm.api.ui.visores.ProveedorEtiquetasTabla;
import ec.gob.sri.dimm.aps.modelo.obj.Informante;
import ec.gob.sri.dimm.aps.modelo.obj.asistente.DatosInformante;
import ec.gob.sri.dimm.aps.modelo.obj.asistente.InformacionNuevoAnexo;
import ec.gob.sri.dimm.aps.modelo.obj.asistente.valores.ModeloValoresVersionesBase;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

import swing2swt.layout.BorderLayout;

public class NuevoAnexoVersionBase extends PaginaAsistente implements VistaValoresPropios, VistaModelo<InformacionNuevoAnexo>{
	
	private DataBindingContext m_bindingContext;
	
	private InformacionNuevoAnexo modeloDatos;
	private ModeloValoresVersionesBase modeloValores;
	
	private Table tVersionBase;
	private TableViewer tvVersionBase;
	

	/**
	 * Create the wizard page.
	 */
	public NuevoAnexoVersionBase() {
		super("NuevoAnexoVersionBase",  "Reporte de Beneficiarios Finales y de Composición Societaria (REBEFICS)", "Seleccione el anexo que se utilizará como base para crear el Anexo nuevo.");
	
	}

	/**
	 * Completeness alone decides whether Next is enabled, and getNextPage is not called here. The
	 * deserialization in getNextPage therefore runs only when the wizard actually asks for the
	 * next page.
	 */
	@Override
	public boolean canFlipToNextPage() {
		return isPageComplete();
	}

	
	
	@Override
	public IWizardPage getNextPage() {
		AdministradorPersistencia<Informante> ap = new AdministradorPersistencia<Informante>();
	
		// Reads the selected ArchivoTemporalAnexo back into an Informante. iBase is dereferenced
		// right after, so a version base must be selected. Page completeness guarantees this,
		// because it is true only for a non-null selection.
		Informante iBase = ap.desSerializarObjeto(modeloDatos.getVersionBase(), Informante.class);
		DatosInformante informante = modeloDatos.getDatosInformante();
		
		// Eight settings are copied onto the existing DatosInformante object rather than replacing
		// it, so any other data it already holds stays as it was.
		informante.setDeclaracionMensual(iBase.isDeclaracionMensual());
		informante.setAnio(iBase.getAnio());
		informante.setMes(iBase.getMes());
		informante.setPeriodicidad(iBase.getPeriodicidad());
		informante.setTipoSociedad(iBase.getTipoSociedad());
		informante.setTipoDeclaracion(iBase.getTipoDeclaracion());
		informante.setPorcentajeNoCotiza(iBase.getPorcentajeNoCotiza());
		informante.setPorcentajeCotiza(iBase.getPorcentajeCotiza());
		
		// The full Informante is kept on modeloDatos as well, so content beyond the eight copied
		// fields remains reachable.
		modeloDatos.setModeloDatosBase(iBase);
		
		return super.getNextPage();
	}

	/**
	 * Create contents of the wizard page.
	 * @param parent
	 */
	public void createControl(Composite parent) {
		Composite cVersionBase = new Composite(parent, SWT.NONE);
		setControl(cVersionBase);
		cVersionBase.setLayout(new BorderLayout(0, 0));
		
		
		tvVersionBase = new TableViewer(cVersionBase, SWT.BORDER | SWT.FULL_SELECTION);
		tvVersionBase.addSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				ArchivoTemporalAnexo versionBase = AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				
				modeloDatos.setVersionBase(versionBase);
				
				// A null selection is also stored as the version base, and in that case the page
				// becomes incomplete, which blocks getNextPage.
				setPageComplete((versionBase != null));
			}
		});
		
		tVersionBase = tvVersionBase.getTable();
		tVersionBase.setHeaderVisible(true);
		tVersionBase.setLinesVisible(true);
		tVersionBase.setLayoutData(BorderLayout.CENTER);
		
		TableColumn tcRUC = new TableColumn(tVersionBase, SWT.NONE);
		tcRUC.setWidth(100);
		tcRUC.setText("RUC");
		
		// Year, month and modification date are centred, while RUC uses the default alignment.
		TableColumn tcAnio = new TableColumn(tVersionBase, SWT.CENTER);
		tcAnio.setWidth(75);
		tcAnio.setText("Año");
		
		TableColumn tcMes = new TableColumn(tVersionBase, SWT.CENTER);
		tcMes.setWidth(100);
		tcMes.setText("Mes");
		
		TableColumn tcFechaModificacion = new TableColumn(tVersionBase, SWT.CENTER);
		tcFechaModificacion.setWidth(125);
		tcFechaModificacion.setText("Fecha Modificación");
		m_bindingContext = initDataBindings();
		
	}

	

	@Override
	public void setModeloDatos(InformacionNuevoAnexo modeloDatos) {
		this.modeloDatos = modeloDatos;
		
		procesarModeloDatos();
	}

	@Override
	public void procesarModeloDatos() {
		
	}

	@Override
	public void inicializarModeloValores() {
		// The list model is built only once. Later calls keep the first list even if the
		// contributor in modeloDatos has changed since then.
		if (modeloValores == null) {
			// getContribuyente() must return non-null here, so this must run after a contributor
			// has been set on modeloDatos.
			modeloValores = new ModeloValoresVersionesBase(modeloDatos.getContribuyente().getRuc());
			modeloValores.inicializar();
		}
	}

	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
		// The four properties identificacion, anio, periodo and fechaModificacion are listed in
		// the same order as the RUC, Año, Mes and Fecha Modificación columns.
		IObservableMap[] observeMaps = PojoObservables.observeMaps(listContentProvider.getKnownElements(), ArchivoTemporalAnexo.class, new String[]{"identificacion", "anio", "periodo", "fechaModificacion"});
		tvVersionBase.setLabelProvider(new ProveedorEtiquetasTabla(observeMaps));
		tvVersionBase.setContentProvider(listContentProvider);
		// Rows come from versionesBase of the modeloValores present when createControl runs, so
		// inicializarModeloValores must have been called by then.
		IObservableList modeloValoresVersionesBaseObserveList = PojoObservables.observeList(Realm.getDefault(), modeloValores, "versionesBase");
		tvVersionBase.setInput(modeloValoresVersionesBaseObserveList);
		return bindingContext;
		}
}
