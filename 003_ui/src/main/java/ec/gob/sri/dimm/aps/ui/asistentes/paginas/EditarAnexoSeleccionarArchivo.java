/*
 * Wizard page that lists stored annex files in a table so the user can pick one to continue, or
 * delete the selected one. The table is bound to the archivosAnexo list of modeloValores in
 * initDataBindings, so inicializarModeloValores has to create that model before createControl
 * runs. A selection listener keeps archivoAnexoSeleccionado and the page-complete flag in step,
 * and callers read the choice through getArchivoAnexoSeleccionado.
 */
package ec.gob.sri.dimm.aps.ui.asistentes.paginas;

import ec.gob.sri.dimm.api.modelo.persistencia.AdministradorPersistencia;
import ec.gob.sri.dimm.api.modelo.persistencia.ArchivoTemporalAnexo;
import ec.gob.sri.dimm.api.ui.VistaValoresPropios;
import ec.gob.sri.dimm.api.ui.asistentes.PaginaAsistente;
import ec.gob.sri.dimm.api.ui.util.eventos.AyudanteSelectionChangedEvent;
import ec.gob.sri.dimm.api.ui.visores.ProveedorEtiquetasTabla;
import ec.gob.sri.dimm.aps.modelo.obj.asistente.valores.ModeloValoresEditarAnexo;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import swing2swt.layout.BorderLayout;

public class EditarAnexoSeleccionarArchivo 
extends PaginaAsistente
implements VistaValoresPropios{
	/**
	 * Set from initDataBindings at the end of createControl; the context it returns holds no
	 * bindings, since the table is wired through its content provider.
	 */
	private DataBindingContext m_bindingContext;

	private ModeloValoresEditarAnexo modeloValores;
	/**
	 * Null before any selection and after the selected file is deleted; the page counts as
	 * complete only while this is non-null.
	 */
	private ArchivoTemporalAnexo archivoAnexoSeleccionado;
	private Table tAnexos;
	private TableViewer tvAnexos;
	
	public EditarAnexoSeleccionarArchivo() {
		super(
				"NuevoAnexoVersionBase", //$NON-NLS-1$
				"Reporte de Beneficiarios Finales y de Composición Societaria (REBEFICS)", //$NON-NLS-1$
				"Seleccione un anexo para continuar.");
		
	}

	/**
	 * Create contents of the wizard.
	 * @param parent
	 */
	public void createControl(Composite parent) {
		Composite cAnexos = new Composite(parent, SWT.NONE);
		setControl(cAnexos);
		// BorderLayout puts the table in the centre and the toolbar along the top edge.
		cAnexos.setLayout(new BorderLayout(0, 0));
		
		tvAnexos = new TableViewer(cAnexos, SWT.BORDER | SWT.FULL_SELECTION);
		tvAnexos.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				archivoAnexoSeleccionado=(ArchivoTemporalAnexo) AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				// Clearing the selection disables moving on, because completion depends only on a
				// non-null selection.
				setPageComplete(archivoAnexoSeleccionado!=null);
			}
		});
		tAnexos = tvAnexos.getTable();
		tAnexos.setHeaderVisible(true);
		tAnexos.setLinesVisible(true);
		tAnexos.setLayoutData(BorderLayout.CENTER);
		
		TableColumn tcRUC = new TableColumn(tAnexos, SWT.NONE);
		tcRUC.setWidth(100);
		tcRUC.setText("RUC"); //$NON-NLS-1$
		
		TableColumn tcAnio = new TableColumn(tAnexos, SWT.CENTER);
		tcAnio.setWidth(75);
		tcAnio.setText("Año"); //$NON-NLS-1$
		
		TableColumn tcMes = new TableColumn(tAnexos, SWT.CENTER);
		tcMes.setWidth(100);
		tcMes.setText("Mes"); //$NON-NLS-1$
		
		TableColumn tcFechaModificacion = new TableColumn(tAnexos, SWT.CENTER);
		tcFechaModificacion.setWidth(125);
		tcFechaModificacion.setText("Fecha Modificación"); //$NON-NLS-1$
		
		ToolBar tbAnexos = new ToolBar(cAnexos, SWT.FLAT | SWT.RIGHT);
		tbAnexos.setLayoutData(BorderLayout.NORTH);
		
		ToolItem tiEliminar = new ToolItem(tbAnexos, SWT.NONE);
		tiEliminar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// A click does nothing when no row is selected or when the user declines the
				// confirmation.
				if (archivoAnexoSeleccionado == null
						|| !mostrarPregunta("¿Está seguro que desea eliminar el anexo seleccionado?")) { //$NON-NLS-1$
					return;
				}
				// Only a reported successful deletion clears the selection, rebuilds the list
				// through inicializar and refreshes the viewer; on failure, the table and
				// selection stay as they were.
				if (AdministradorPersistencia.eliminarArchivoTemporalAnexo(archivoAnexoSeleccionado)) {
					archivoAnexoSeleccionado = null;
					modeloValores.inicializar();
					tvAnexos.refresh();
				}
			}
		});
		tiEliminar.setText("Eliminar"); //$NON-NLS-1$
		
		m_bindingContext = initDataBindings();
	}

	@Override
	public void inicializarModeloValores(){
		// The model is built only once, so later calls keep the existing list instead of reloading
		// it.
		if(modeloValores==null){
			modeloValores=new ModeloValoresEditarAnexo();
			modeloValores.inicializar();
		}
	}
	
	public ArchivoTemporalAnexo getArchivoAnexoSeleccionado() {
		return archivoAnexoSeleccionado;
	}
	
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
		
		// Each label comes from the property at the same position, so identificacion, anio,
		// periodo and fechaModificacion fill the RUC, Año, Mes and Fecha Modificación columns; a
		// new column needs a property at the matching index.
		IObservableMap[] observeMaps = PojoObservables.observeMaps(listContentProvider.getKnownElements(), ArchivoTemporalAnexo.class,new String[]{"identificacion","anio","periodo","fechaModificacion"});
		tvAnexos.setLabelProvider(new ProveedorEtiquetasTabla(observeMaps));
		tvAnexos.setContentProvider(listContentProvider);
		// Pojo observables do not listen for property change events, so the table does not follow
		// model changes by itself.
		IObservableList modeloValoresArchivosAnexoObserveList = PojoObservables.observeList(Realm.getDefault(), modeloValores, "archivosAnexo");//$NON-NLS-1$
		tvAnexos.setInput(modeloValoresArchivosAnexoObserveList);
		return bindingContext;
	}
}
