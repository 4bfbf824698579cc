/*
 * Builds and drives an Eclipse Forms editor page that lists the final beneficiaries of the
 * informant held in `modeloDatos` and shows the details of one of them. `setModeloDatos` must run
 * before `createFormContent`: it stores the informant and looks up the matching subject
 * (`sujetoActual`) in the auxiliary-data cache, and form creation reads both. The toolbar handlers
 * add beneficiaries through `AsistenteNuevoBeneficiario` and remove them, keeping `modeloDatos`
 * and `adminDatos` in step. After each change they serialize the informant through the editor's
 * persistence manager. Selecting a table row and opening the details section copies that row into
 * a second field, then rebuilds a data-binding context against it. Each "Modificar" link edits a
 * copy in a wizard and merges it back only when the wizard ends with OK.
 */
package ec.gob.sri.dimm.aps.ui.paginas;

import ec.gob.sri.dimm.api.ui.VistaModelo;
import ec.gob.sri.dimm.api.ui.paginas.PaginaBase;
import ec.gob.sri.dimm.api.ui.util.eventos.AyudanteSelectionChangedEvent;
import ec.gob.sri.dimm.api.ui.visores.ProveedorEtiquetasTabla;
import ec.gob.sri.dimm.aps.modelo.obj.AdaptadorInformanteSujetoRelacionado;
import ec.gob.sri.dimm.aps.modelo.obj.Beneficiario;
import ec.gob.sri.dimm.aps.modelo.obj.Informante;
import ec.gob.sri.dimm.aps.modelo.obj.Participacion;
import ec.gob.sri.dimm.aps.modelo.obj.SujetoRelacionado;
import ec.gob.sri.dimm.aps.ui.asistentes.AsistenteEdicionBeneficiario;
import ec.gob.sri.dimm.aps.ui.asistentes.AsistenteNuevoBeneficiario;
import ec.gob.sri.dimm.aps.ui.asistentes.util.PaginaEdicionBeneficiario;
import ec.gob.sri.dimm.aps.ui.editores.EditorAPS;
import ec.gob.sri.dimm.aps.ui.paginas.util.AdministradorDatosAuxiliares;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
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
 * A form page for `EditorAPS` that receives an `Informante` through `VistaModelo`. It keeps two
 * binding contexts: one for the parent subject and the table, built once, and one for the details
 * panel, rebuilt per shown beneficiary.
 */
public class PaginaBeneficiario extends PaginaBase<EditorAPS> implements VistaModelo<Informante> {

	/**
	 * Binding context created by `initDataBindings` at the end of `createFormContent`. It links
	 * the three parent-subject labels to `sujetoActual`.
	 */
	private DataBindingContext m_bindingContext;
	/**
	 * Binding context for the details panel, tied to one `Beneficiario` instance.
	 * `mostrarDetallesDelBeneficiarioFinal` disposes it and builds a new one each time the shown
	 * beneficiary changes, so it is null until details are first shown.
	 */
	private DataBindingContext m_bindingContextDetalles;
	
	/**
	 * Informant whose `beneficiarios` list feeds the table. It is also the object passed to
	 * `serializarObjeto` after every add, delete or edit.
	 */
	private Informante modeloDatos;
	/**
	 * Subject found in `adminDatos`' cache under the informant's identification. `instanceof
	 * AdaptadorInformanteSujetoRelacionado` on it decides where the parent company type comes from
	 * in every wizard launch.
	 */
	private SujetoRelacionado sujetoActual;
	/**
	 * Beneficiary of the last non-empty table selection. The delete and "see details" handlers act
	 * on it, and it is set to null after an add or a successful delete.
	 */
	private Beneficiario beneficiarioFinalSeleccionado;
	/**
	 * Beneficiary whose data the details panel is bound to. It is copied from
	 * `beneficiarioFinalSeleccionado` only in `mostrarDetallesDelBeneficiarioFinal`, so it can lag
	 * behind the table selection while the details section is disabled.
	 */
	private Beneficiario beneficiarioFinalSeleccionadoDetalles;
	/**
	 * Shared auxiliary-data manager given by the constructor. This page reads its subject cache
	 * and registers or removes beneficiaries in it.
	 */
	private AdministradorDatosAuxiliares adminDatos;
	private Table tBeneficiariosFinales;
	private Label lblValorTipoIdentificacionPadre;
	private Label lblValorIdentificacionPadre;
	private TableViewer tvBeneficiariosFinales;
	private Section sctnDetallesBeneficiarioSeleccionado;
	private Label lblTipoIdentificacionBeneficiario;
	private Label lblValorNombreApellidoBeneficiario;
	private Label lblValorIdentificacionBeneficiario;
	private Label lblValorMCPorPropiedad;
	private Label lblValorMCPorcentaje;
	private Label lblValorMCOtrosMotivos;
	private Label lblValorMCOtrosRelacionados;
	private Label lblValorMCPorAdministracion;
	private Label lblValorUGNacionalidadUno;
	private Label lblValorUGNacionalidadDos;
	private Label lblValorUGNacionalidadTres;
	private Label lblValorUGResidenciaFiscal;
	private Label lblValorUGEstadoJurisdiccion;
	private Label lblValorUGProvincia;
	private Label lblValorUGReferencia;
	private Label lblValorUGCanton;
	private Label lblValorUGCiudad;
	private Label lblValorUGCalle;
	private Label lblValorUGParroquia;
	private Label lblValorUGInterseccion;
	private Label lblValorUGNumero;
	private Label lblValorUGCodigoPostal;
	/**
	 * Tab folder of the details section. `refrescarSeccionDetalles` resets it to index 0 unless
	 * asked to keep the current tab.
	 */
	private CTabFolder tfDetallesBeneficiarioSeleccionado;
	private Label lblValorDPTipoIdBeneficiario;
	private Label lblValorDPPrimerApellidoBeneficiario;
	private Label lblValorDPSegundoApellidoBeneficiario;
	private Label lblValorDPIdBeneficiario;
	private Label lblValorDPPrimerNombreBeneficiario;
	private Label lblValorDPSegundoNombreBeneficiario;
	private Label lblValorDPEsBeneficiario;
	private Label lblValorDPFechaNacimiento;
	private Composite cDatosPersonalesBeneficiarioCnt;
	private Composite cMotivosControl;
	private Link lnkModificarMotivosControl;
	private ToolItem tiEliminaBeneficiarioFinal;
	private ToolItem tiVerDetallesBeneficiarioFinal;
	private Composite cDatosPersonalesBeneficiario;
	private Link lnkModificarDatosPersonalesBeneficiario;
	private Link lnkModificarInfoBeneficiarioFinal;
	private Section sctnInfoSujetoPadre;
	private Label lblValorTipoSociedadSujeto;
	private Composite cInfoSujetoPadre;
	private Composite cResumenBeneficiariosFinales;
	private ToolBar tbBeneficiariosFinales;
	private ToolItem tiNuevoBeneficiarioFinal;
	
	
	
	/**
	 * Only stores the editor wiring and the shared `adminDatos`. The informant arrives later
	 * through `setModeloDatos`, which must happen before the form is created.
	 */
	public PaginaBeneficiario(EditorAPS editor, String id, String title, AdministradorDatosAuxiliares adminDatos) {
		super(editor, id, title);
		this.adminDatos = adminDatos;
	}

	/**
	 * Builds the whole widget tree, wires the toolbar and table listeners, then binds the labels
	 * and table as the last step. Everything runs once, when the forms framework creates this
	 * page's content. It relies on `modeloDatos` and `sujetoActual` being set already, because it
	 * dereferences both before creating any widget.
	 */
	@Override
	protected void createFormContent(IManagedForm managedForm) {
		
		// `FormLayout` on the body lets the single child below be attached to all four edges with
		// fixed offsets.
		managedForm.getForm().getBody().setLayout(new FormLayout());
		
		// Copies the informant's year and month onto the subject. This needs `setModeloDatos` to
		// have run and the cache to hold a subject under the informant's identification, since
		// `sujetoActual` is used directly here.
		sujetoActual.setPeriodo(modeloDatos.getAnio());
		sujetoActual.setMes(modeloDatos.getMes());
		
		// Outer container inset 5 pixels from each edge of the form body. For example, a
		// 1000-pixel-wide body gives it x from 5 to 995.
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
		
		// Main column stretches from the left edge to 275 pixels short of the right edge. The
		// sidebar below starts 270 pixels short, which leaves a 5-pixel gap between them.
		Composite cPrincipal = new Composite(cEditorSujetos, SWT.NONE);
		FormData fd_cPrincipal = new FormData();
		fd_cPrincipal.bottom = new FormAttachment(100);
		fd_cPrincipal.right = new FormAttachment(100, -275);
		fd_cPrincipal.top = new FormAttachment(0);
		fd_cPrincipal.left = new FormAttachment(0);
		cPrincipal.setLayoutData(fd_cPrincipal);
		cPrincipal.setLayout(new FormLayout());
		managedForm.getToolkit().adapt(cPrincipal);
		managedForm.getToolkit().paintBordersFor(cPrincipal);
		
		// Title bar shows the parent subject's `denominacion` as read at creation time. This title
		// is not part of any binding, so later changes to it are not reflected.
		sctnInfoSujetoPadre = managedForm.getToolkit().createSection(cPrincipal, Section.TITLE_BAR);
		FormData fd_sctnInfoSujetoPadre = new FormData();
		fd_sctnInfoSujetoPadre.right = new FormAttachment(100);
		fd_sctnInfoSujetoPadre.top = new FormAttachment(0);
		fd_sctnInfoSujetoPadre.left = new FormAttachment(0);
		
		sctnInfoSujetoPadre.setLayoutData(fd_sctnInfoSujetoPadre);
		sctnInfoSujetoPadre.setText(sujetoActual.getDenominacion());
		sctnInfoSujetoPadre.setBounds(10, 10, 362, 89);
		managedForm.getToolkit().paintBordersFor(sctnInfoSujetoPadre);
		
		// Two-column grid: identification next to its type on the first row, then the "Tipo de
		// Sociedad:" caption next to its value on the second.
		cInfoSujetoPadre = new Composite(sctnInfoSujetoPadre, SWT.NONE);
		managedForm.getToolkit().adapt(cInfoSujetoPadre);
		managedForm.getToolkit().paintBordersFor(cInfoSujetoPadre);
		sctnInfoSujetoPadre.setClient(cInfoSujetoPadre);
		GridLayout gl_cInfoSujetoPadre = new GridLayout(2, false);
		gl_cInfoSujetoPadre.verticalSpacing = 2;
		gl_cInfoSujetoPadre.marginWidth = 0;
		gl_cInfoSujetoPadre.marginHeight = 0;
		cInfoSujetoPadre.setLayout(gl_cInfoSujetoPadre);
		
		
		// The literal texts on this label and the next two are shown only until `initDataBindings`
		// binds them to `sujetoActual`. At that point `bindValue` pushes the model values into the
		// labels.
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
		
		// Beneficiaries section fills the rest of the main column, attached 5 pixels below the
		// parent-subject section and down to the bottom edge.
		Section sctnBeneficiariosFinales = managedForm.getToolkit().createSection(cPrincipal, Section.TITLE_BAR);
		
		FormData fd_sctnBeneficiariosFinales = new FormData();
		fd_sctnBeneficiariosFinales.bottom = new FormAttachment(100);
		fd_sctnBeneficiariosFinales.top = new FormAttachment(sctnInfoSujetoPadre, 5);
		fd_sctnBeneficiariosFinales.right = new FormAttachment(100);
		fd_sctnBeneficiariosFinales.left = new FormAttachment(0);
		sctnBeneficiariosFinales.setLayoutData(fd_sctnBeneficiariosFinales);
		managedForm.getToolkit().paintBordersFor(sctnBeneficiariosFinales);
		sctnBeneficiariosFinales.setText("Beneficiarios Finales");
		
		Composite cBeneficiariosFinales = new Composite(sctnBeneficiariosFinales, SWT.NONE);
		managedForm.getToolkit().adapt(cBeneficiariosFinales);
		managedForm.getToolkit().paintBordersFor(cBeneficiariosFinales);
		sctnBeneficiariosFinales.setClient(cBeneficiariosFinales);
		cBeneficiariosFinales.setLayout(new FormLayout());
		
		// Toolbar spans the full width at the top of the section. The table, summary row and
		// details section are stacked under it through top attachments.
		tbBeneficiariosFinales = new ToolBar(cBeneficiariosFinales, SWT.FLAT | SWT.RIGHT);
		FormData fd_tbBeneficiariosFinales = new FormData();
		fd_tbBeneficiariosFinales.right = new FormAttachment(100);
		fd_tbBeneficiariosFinales.top = new FormAttachment(0);
		fd_tbBeneficiariosFinales.left = new FormAttachment(0);
		tbBeneficiariosFinales.setLayoutData(fd_tbBeneficiariosFinales);
		managedForm.getToolkit().adapt(tbBeneficiariosFinales);
		managedForm.getToolkit().paintBordersFor(tbBeneficiariosFinales);
		
		// "Nuevo" is the only toolbar item enabled from the start. Adding a beneficiary does not
		// depend on a selection.
		tiNuevoBeneficiarioFinal = new ToolItem(tbBeneficiariosFinales, SWT.NONE);
		tiNuevoBeneficiarioFinal.setToolTipText("Permite registrar un nuevo beneficiario final.");
		tiNuevoBeneficiarioFinal.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The parent company type given to the wizard depends on the subject's class. An
				// `AdaptadorInformanteSujetoRelacionado` uses the informant's `tipoSociedad`; any
				// other subject uses its own `tipoSociedadExtranjera`. The two modify handlers
				// make the same choice.
				String tipoSociedadPadre = sujetoActual instanceof AdaptadorInformanteSujetoRelacionado ? 
											modeloDatos.getTipoSociedad():sujetoActual.getTipoSociedadExtranjera();
				String tipoDeclaracion = modeloDatos.getTipoDeclaracion();
				AsistenteNuevoBeneficiario asistenteNuevoBeneficiario = 
						new AsistenteNuevoBeneficiario(sujetoActual, tipoDeclaracion, tipoSociedadPadre, adminDatos);
				WizardDialog dialogoAsistenteNuevoBeneficiario=
						new WizardDialog(getSite().getShell(), asistenteNuevoBeneficiario);
				
				// Nothing is touched when the wizard is cancelled. On OK, the new beneficiary goes
				// into the informant's list and into `adminDatos`, the table is refreshed, and the
				// informant is serialized.
				if(dialogoAsistenteNuevoBeneficiario.open() == WizardDialog.OK) {
					Beneficiario beneficiario = asistenteNuevoBeneficiario.getModeloDatos();
					modeloDatos.agregarBeneficiario(beneficiario);
					adminDatos.registrarBeneficiario(beneficiario);
					tvBeneficiariosFinales.refresh();
					// Clears the tracked selection after the table refresh. A later delete or "see
					// details" then needs a fresh row selection to set the field again.
					beneficiarioFinalSeleccionado=null;
					((EditorAPS)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos);
				}
				
			}
		});
		tiNuevoBeneficiarioFinal.setImage(ResourceManager.getPluginImage("org.eclipse.ui", "/icons/full/obj16/add_obj.gif"));
		tiNuevoBeneficiarioFinal.setText("Nuevo");
		
		
		// Delete starts disabled and is enabled by the table's selection listener only while a row
		// is selected.
		tiEliminaBeneficiarioFinal = new ToolItem(tbBeneficiariosFinales, SWT.NONE);
		tiEliminaBeneficiarioFinal.setToolTipText("Quita el beneficiario final seleccionado.");
		tiEliminaBeneficiarioFinal.setEnabled(false);
		tiEliminaBeneficiarioFinal.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Returns without changes when no beneficiary is tracked or the user declines the
				// confirmation. `mostrarConfirmacion` runs only when the field is non-null,
				// because `||` short-circuits.
				if(beneficiarioFinalSeleccionado==null ||
						!mostrarConfirmacion("¿Está seguro de que desea eliminar el beneficiario final seleccionado?")) {
					return;
				}
				// The informant's list is changed first. Only if that reports success is
				// `adminDatos` asked to drop the beneficiary, and only if that also reports
				// success is the beneficiary's subject removed from the cache by its
				// identification.
				if(modeloDatos.eliminarBeneficiario(beneficiarioFinalSeleccionado)) {
					
					if(adminDatos.quitarBeneficiario(beneficiarioFinalSeleccionado)){
						adminDatos.getCacheSujetos().remove((beneficiarioFinalSeleccionado.getSujeto().getIdentificacion()));
					}					
					tvBeneficiariosFinales.refresh();
					beneficiarioFinalSeleccionado=null;
					// Disabling and collapsing the details section keeps it from showing the
					// deleted beneficiary. It also stops the selection listener from refreshing
					// details until "see details" is pressed again.
					sctnDetallesBeneficiarioSeleccionado.setEnabled(false);
					sctnDetallesBeneficiarioSeleccionado.setExpanded(false);
					
					((EditorAPS)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos);
				}else {
					mostrarError("No ha sido posible eliminar el Beneficiario Final seleccionado.");
				}
				
					
				
			}
		});
		tiEliminaBeneficiarioFinal.setImage(ResourceManager.getPluginImage("org.eclipse.ui", "/icons/full/obj16/delete_obj.gif"));
		tiEliminaBeneficiarioFinal.setText("Eliminar");
		
		new ToolItem(tbBeneficiariosFinales, SWT.SEPARATOR);

		// "Ver o Modificar Detalles" is enabled only while a row is selected. It is the one action
		// that turns the details section on.
		tiVerDetallesBeneficiarioFinal = new ToolItem(tbBeneficiariosFinales, SWT.NONE);
		tiVerDetallesBeneficiarioFinal.setToolTipText("Muestra los detalles del Beneficiario Final y opciones para modificarlos.");
		tiVerDetallesBeneficiarioFinal.setEnabled(false);
		tiVerDetallesBeneficiarioFinal.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Opening details with `false` resets the tab folder to its first tab. From then
				// on, while the section stays enabled, row changes refresh details and keep the
				// current tab.
				if(beneficiarioFinalSeleccionado!=null) {
					sctnDetallesBeneficiarioSeleccionado.setEnabled(true);
					sctnDetallesBeneficiarioSeleccionado.setExpanded(true);
					mostrarDetallesDelBeneficiarioFinal(false);
				}
			}
		});
		tiVerDetallesBeneficiarioFinal.setImage(ResourceManager.getPluginImage("org.eclipse.ui", "/icons/full/eview16/outline_co.gif"));
		tiVerDetallesBeneficiarioFinal.setText("Ver o Modificar Detalles");
		
		// `FULL_SELECTION` highlights whole rows and `BORDER` draws the frame. Rows come from the
		// observable list set as input in `initDataBindings`.
		tvBeneficiariosFinales = new TableViewer(cBeneficiariosFinales, SWT.FULL_SELECTION | SWT.BORDER);
		tvBeneficiariosFinales.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// An empty selection only disables the two selection-dependent buttons.
				// `beneficiarioFinalSeleccionado` keeps its previous value in that case.
				boolean haySeleccion = !event.getSelection().isEmpty();
				
				if(haySeleccion){

					// The selected value is cast to `Beneficiario` because the content provider's
					// input is the informant's `beneficiarios` list.
					beneficiarioFinalSeleccionado = (Beneficiario)AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
					
					tiEliminaBeneficiarioFinal.setEnabled(haySeleccion);
					tiVerDetallesBeneficiarioFinal.setEnabled(haySeleccion);
					
					// An enabled details section means the user opened it with "see details" and
					// no delete has happened since. In that case the new row is shown at once,
					// keeping the current tab.
					if(sctnDetallesBeneficiarioSeleccionado.isEnabled()){
						mostrarDetallesDelBeneficiarioFinal(true);
					}
				}else {
					// With nothing selected, both actions that need a row are greyed out.
					tiEliminaBeneficiarioFinal.setEnabled(false);
					tiVerDetallesBeneficiarioFinal.setEnabled(false);
				}
				
			}
		});
		// The table gets its layout data from the viewer's control. Its height is fixed at 360
		// pixels rather than attached to the bottom, so the summary row and details section below
		// it have room in the section.
		tBeneficiariosFinales = tvBeneficiariosFinales.getTable();
		FormData fd_tBeneficiariosFinales = new FormData();
		fd_tBeneficiariosFinales.top = new FormAttachment(tbBeneficiariosFinales, 5);
		fd_tBeneficiariosFinales.left = new FormAttachment(0);
		fd_tBeneficiariosFinales.right = new FormAttachment(100);
		fd_tBeneficiariosFinales.height = 360;
		tBeneficiariosFinales.setLayoutData(fd_tBeneficiariosFinales);
		tBeneficiariosFinales.setLinesVisible(true);
		tBeneficiariosFinales.setHeaderVisible(true);
		managedForm.getToolkit().paintBordersFor(tBeneficiariosFinales);
		
		// The ten columns line up one-to-one, in the same order, with the ten property names
		// passed to `observeMaps` in `initDataBindings`. Adding or reordering a column means
		// changing that array too.
		TableColumn tcTipoIdBeneficiario = new TableColumn(tBeneficiariosFinales, SWT.CENTER);
		tcTipoIdBeneficiario.setWidth(80);
		tcTipoIdBeneficiario.setText("Tipo ID");
		tcTipoIdBeneficiario.setToolTipText("Tipo de Identificación");
		
		TableColumn tcIdBeneficiario = new TableColumn(tBeneficiariosFinales, SWT.CENTER);
		tcIdBeneficiario.setWidth(120);
		tcIdBeneficiario.setText("ID Beneficiario");
		tcIdBeneficiario.setToolTipText("Identificación Beneficiario Final");
		
		TableColumn tcPrimerNombreBeneficiario = new TableColumn(tBeneficiariosFinales, SWT.CENTER);
		tcPrimerNombreBeneficiario.setWidth(150);
		tcPrimerNombreBeneficiario.setText("Primer Nombre");
		tcPrimerNombreBeneficiario.setToolTipText("Primer Nombre Beneficiario Final");
		
		TableColumn tcSegundoNombreBeneficiario = new TableColumn(tBeneficiariosFinales, SWT.CENTER);
		tcSegundoNombreBeneficiario.setWidth(150);
		tcSegundoNombreBeneficiario.setText("Segundo Nombre");
		tcSegundoNombreBeneficiario.setToolTipText("Segundo Nombre Beneficiario Final");
		
		TableColumn tcPrimerApellidoBeneficiario = new TableColumn(tBeneficiariosFinales, SWT.CENTER);
		tcPrimerApellidoBeneficiario.setWidth(150);
		tcPrimerApellidoBeneficiario.setText("Primer Apellido");
		tcPrimerApellidoBeneficiario.setToolTipText("Primer Apellido Beneficiario Final");
		
		TableColumn tcSegundoApellidoBeneficiario = new TableColumn(tBeneficiariosFinales, SWT.CENTER);
		tcSegundoApellidoBeneficiario.setWidth(150);
		tcSegundoApellidoBeneficiario.setText("Segundo Apellido");
		tcSegundoApellidoBeneficiario.setToolTipText("Segundo Apellido Beneficiario Final");
		
		TableColumn tcResidenciaFiscalBeneficiario = new TableColumn(tBeneficiariosFinales, SWT.CENTER);
		tcResidenciaFiscalBeneficiario.setWidth(180);
		tcResidenciaFiscalBeneficiario.setText("País Residencia Fiscal");
		tcResidenciaFiscalBeneficiario.setToolTipText("País de residencia fiscal del Beneficiario Final");
		
		TableColumn tcBeneficiarioPorPropiedad = new TableColumn(tBeneficiariosFinales, SWT.CENTER);
		tcBeneficiarioPorPropiedad.setWidth(120);
		tcBeneficiarioPorPropiedad.setText("Por Propiedad");
		tcBeneficiarioPorPropiedad.setToolTipText("Beneficiario Final por Propiedad");
		
		TableColumn tcBeneficiarioPorOtrosMotivos = new TableColumn(tBeneficiariosFinales, SWT.CENTER);
		tcBeneficiarioPorOtrosMotivos.setWidth(200);
		tcBeneficiarioPorOtrosMotivos.setText("Por Otros Motivos Control");
		tcBeneficiarioPorOtrosMotivos.setToolTipText("Beneficiario Final por otros motivos de Control");
		
		TableColumn tcBeneficiarioPorAdministracion = new TableColumn(tBeneficiariosFinales, SWT.CENTER);
		tcBeneficiarioPorAdministracion.setWidth(150);
		tcBeneficiarioPorAdministracion.setText("Por Administración");
		tcBeneficiarioPorAdministracion.setToolTipText("Beneficiario Final por Administración");
		
		// A justified horizontal row placed 5 pixels below the table. The details section is
		// attached to its bottom.
		cResumenBeneficiariosFinales = new Composite(cBeneficiariosFinales, SWT.NONE);
		FormData fd_cResumenBeneficiarioFinal = new FormData();
		fd_cResumenBeneficiarioFinal.top = new FormAttachment(tBeneficiariosFinales, 5);
		fd_cResumenBeneficiarioFinal.right = new FormAttachment(100);
		fd_cResumenBeneficiarioFinal.left = new FormAttachment(0);
		cResumenBeneficiariosFinales.setLayoutData(fd_cResumenBeneficiarioFinal);
		managedForm.getToolkit().adapt(cResumenBeneficiariosFinales);
		managedForm.getToolkit().paintBordersFor(cResumenBeneficiariosFinales);
		RowLayout rl_cResumenBeneficiariosFinales = new RowLayout(SWT.HORIZONTAL);
		rl_cResumenBeneficiariosFinales.justify = true;
		cResumenBeneficiariosFinales.setLayout(rl_cResumenBeneficiariosFinales);
		
		
		
		// `TWISTIE` lets the user fold the section. It is created disabled and collapsed, and only
		// the "see details" button enables it.
		sctnDetallesBeneficiarioSeleccionado = managedForm.getToolkit().createSection(cBeneficiariosFinales, 
				Section.TWISTIE | Section.TITLE_BAR);
		FormData fd_sctnDetallesBeneficiarioSeleccionado = new FormData();
		fd_sctnDetallesBeneficiarioSeleccionado.top = new FormAttachment(cResumenBeneficiariosFinales, 5);
		fd_sctnDetallesBeneficiarioSeleccionado.right = new FormAttachment(100);
		fd_sctnDetallesBeneficiarioSeleccionado.left = new FormAttachment(0);
		sctnDetallesBeneficiarioSeleccionado.setLayoutData(fd_sctnDetallesBeneficiarioSeleccionado);
		// While disabled, the section also tells the selection listener not to refresh details.
		// That is why the delete handler disables it again.
		sctnDetallesBeneficiarioSeleccionado.setEnabled(false);
		managedForm.getToolkit().paintBordersFor(sctnDetallesBeneficiarioSeleccionado);
		sctnDetallesBeneficiarioSeleccionado.setText("Detalles del Beneficiario Final");
		
		// The description area under the title holds two vertically stacked rows: the bold full
		// name with a "Modificar" link on its right, then the identification.
		Composite composite = new Composite(sctnDetallesBeneficiarioSeleccionado, SWT.NONE);
		sctnDetallesBeneficiarioSeleccionado.setDescriptionControl(composite);
		managedForm.getToolkit().adapt(composite);
		managedForm.getToolkit().paintBordersFor(composite);
		FillLayout fl_composite = new FillLayout(SWT.VERTICAL);
		fl_composite.spacing = 2;
		composite.setLayout(fl_composite);
		
		Composite cDenominacion = new Composite(composite, SWT.NONE);
		managedForm.getToolkit().adapt(cDenominacion);
		managedForm.getToolkit().paintBordersFor(cDenominacion);
		cDenominacion.setLayout(new BorderLayout(0, 0));
		
		// `WRAP` lets long names break over lines. The bold font is derived from the label's
		// current font.
		lblValorNombreApellidoBeneficiario = new Label(cDenominacion, SWT.WRAP);
		lblValorNombreApellidoBeneficiario.setFont(SWTResourceManager.getBoldFont(lblValorNombreApellidoBeneficiario.getFont()));
		managedForm.getToolkit().adapt(lblValorNombreApellidoBeneficiario, true, true);
		lblValorNombreApellidoBeneficiario.setText("NOMBRE APELLIDO");
		
		// The description "Modificar" link and the one on the personal data tab share the same
		// handler type. Both open the edit wizard on its information page, and
		// `refrescarSeccionDetalles` disables both when the shown beneficiary is the informant
		// itself.
		lnkModificarInfoBeneficiarioFinal = new Link(cDenominacion, SWT.NONE);
		lnkModificarInfoBeneficiarioFinal.addSelectionListener(getModificarInfoBeneficiarioSelectionAdapter());
		lnkModificarInfoBeneficiarioFinal.setLayoutData(BorderLayout.EAST);
		lnkModificarInfoBeneficiarioFinal.setText("<a>Modificar</a>");
		managedForm.getToolkit().adapt(lnkModificarInfoBeneficiarioFinal, true, true);
		
		Composite cInformacionBeneficiario = new Composite(composite, SWT.NONE);
		managedForm.getToolkit().adapt(cInformacionBeneficiario);
		managedForm.getToolkit().paintBordersFor(cInformacionBeneficiario);
		GridLayout gl_cInformacionBeneficiario = new GridLayout(4, false);
		gl_cInformacionBeneficiario.marginWidth = 0;
		gl_cInformacionBeneficiario.marginHeight = 0;
		cInformacionBeneficiario.setLayout(gl_cInformacionBeneficiario);
		
		Label lblIdentificacionBeneficiario = new Label(cInformacionBeneficiario, SWT.NONE);
		GridData gd_lblIdentificacionBeneficiario = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblIdentificacionBeneficiario.widthHint = 100;
		lblIdentificacionBeneficiario.setLayoutData(gd_lblIdentificacionBeneficiario);
		managedForm.getToolkit().adapt(lblIdentificacionBeneficiario, true, true);
		lblIdentificacionBeneficiario.setText("Identificación:");
		
		lblValorIdentificacionBeneficiario = new Label(cInformacionBeneficiario, SWT.NONE);
		GridData gd_lblValorIdentificacionBeneficiario = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblValorIdentificacionBeneficiario.widthHint = 150;
		lblValorIdentificacionBeneficiario.setLayoutData(gd_lblValorIdentificacionBeneficiario);
		managedForm.getToolkit().adapt(lblValorIdentificacionBeneficiario, true, true);
		lblValorIdentificacionBeneficiario.setText("1700000001");
		

		
		
		
		// The client area holds the tab folder, filled horizontally with a 3-pixel top and bottom
		// margin.
		Composite cDetallesBeneficiarioSeleccionado = new Composite(sctnDetallesBeneficiarioSeleccionado, SWT.NONE);
		managedForm.getToolkit().adapt(cDetallesBeneficiarioSeleccionado);
		managedForm.getToolkit().paintBordersFor(cDetallesBeneficiarioSeleccionado);
		sctnDetallesBeneficiarioSeleccionado.setClient(cDetallesBeneficiarioSeleccionado);
		FillLayout fl_cDetallesBeneficiarioSeleccionado = new FillLayout(SWT.HORIZONTAL);
		fl_cDetallesBeneficiarioSeleccionado.marginHeight = 3;
		fl_cDetallesBeneficiarioSeleccionado.spacing = 5;
		cDetallesBeneficiarioSeleccionado.setLayout(fl_cDetallesBeneficiarioSeleccionado);
		
		// Three tabs are added in order: personal data, control reasons, geographic location. The
		// first is disposed at the end of `createFormContent`.
		tfDetallesBeneficiarioSeleccionado = new CTabFolder(cDetallesBeneficiarioSeleccionado, SWT.BORDER);
		managedForm.getToolkit().adapt(tfDetallesBeneficiarioSeleccionado);
		managedForm.getToolkit().paintBordersFor(tfDetallesBeneficiarioSeleccionado);
		tfDetallesBeneficiarioSeleccionado.setSelectionBackground(Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT));
		
		// Personal data tab item. Each tab pairs a toolbar row (NORTH) holding a "Modificar" link
		// with a scrolled area for the read-only values.
		CTabItem tiDatosPersonalesBeneficiario = new CTabItem(tfDetallesBeneficiarioSeleccionado, SWT.NONE);
		tiDatosPersonalesBeneficiario.setText("Datos Personales");
		
		Composite cDatosPersonales = new Composite(tfDetallesBeneficiarioSeleccionado, SWT.NONE);
		tiDatosPersonalesBeneficiario.setControl(cDatosPersonales);
		managedForm.getToolkit().paintBordersFor(cDatosPersonales);
		cDatosPersonales.setLayout(new BorderLayout(0, 5));
		
		Composite cDatosPersonalesBeneficiarioCmd = new Composite(cDatosPersonales, SWT.NONE);
		cDatosPersonalesBeneficiarioCmd.setLayoutData(BorderLayout.NORTH);
		managedForm.getToolkit().adapt(cDatosPersonalesBeneficiarioCmd);
		managedForm.getToolkit().paintBordersFor(cDatosPersonalesBeneficiarioCmd);
		cDatosPersonalesBeneficiarioCmd.setLayout(new FlowLayout(FlowLayout.LEADING, 5, 5));
		
		// Third use of the information-page edit handler, alongside the description link and the
		// control-reasons link.
		lnkModificarDatosPersonalesBeneficiario = new Link(cDatosPersonalesBeneficiarioCmd, SWT.NONE);
		lnkModificarDatosPersonalesBeneficiario.addSelectionListener(getModificarInfoBeneficiarioSelectionAdapter());
		managedForm.getToolkit().adapt(lnkModificarDatosPersonalesBeneficiario, true, true);
		lnkModificarDatosPersonalesBeneficiario.setText("<a>Modificar</a>");
		
		// Scrolls in both directions, and stretches its content to fill the visible area when the
		// content is smaller.
		ScrolledComposite scDatosPersonalesBeneficiario = new ScrolledComposite(cDatosPersonales, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		managedForm.getToolkit().adapt(scDatosPersonalesBeneficiario);
		managedForm.getToolkit().paintBordersFor(scDatosPersonalesBeneficiario);
		scDatosPersonalesBeneficiario.setExpandHorizontal(true);
		scDatosPersonalesBeneficiario.setExpandVertical(true);
		
		cDatosPersonalesBeneficiarioCnt = new Composite(scDatosPersonalesBeneficiario, SWT.NONE);
		managedForm.getToolkit().adapt(cDatosPersonalesBeneficiarioCnt);
		managedForm.getToolkit().paintBordersFor(cDatosPersonalesBeneficiarioCnt);
		RowLayout rl_cDatosPersonalesBeneficiarioCnt = new RowLayout(SWT.HORIZONTAL);
		rl_cDatosPersonalesBeneficiarioCnt.spacing = 0;
		rl_cDatosPersonalesBeneficiarioCnt.marginTop = 0;
		rl_cDatosPersonalesBeneficiarioCnt.marginRight = 0;
		rl_cDatosPersonalesBeneficiarioCnt.marginLeft = 0;
		rl_cDatosPersonalesBeneficiarioCnt.marginBottom = 0;
		cDatosPersonalesBeneficiarioCnt.setLayout(rl_cDatosPersonalesBeneficiarioCnt);
		
		// Personal data values sit inside an `ExpandableComposite` with a short title bar. Unlike
		// the location one, it is not set expanded here.
		ExpandableComposite xcDatosPersonales = managedForm.getToolkit().createExpandableComposite(cDatosPersonalesBeneficiarioCnt, ExpandableComposite.SHORT_TITLE_BAR);
		managedForm.getToolkit().paintBordersFor(xcDatosPersonales);
		xcDatosPersonales.setText("Información de DATOS PERSONALES");
		
		cDatosPersonalesBeneficiario = new Composite(xcDatosPersonales, SWT.NONE);
		managedForm.getToolkit().adapt(cDatosPersonalesBeneficiario);
		managedForm.getToolkit().paintBordersFor(cDatosPersonalesBeneficiario);
		xcDatosPersonales.setClient(cDatosPersonalesBeneficiario);
		cDatosPersonalesBeneficiario.setLayout(new GridLayout(4, false));
		
		Label lblDPTipoIdBeneficiario = new Label(cDatosPersonalesBeneficiario, SWT.NONE);
		managedForm.getToolkit().adapt(lblDPTipoIdBeneficiario, true, true);
		lblDPTipoIdBeneficiario.setText("Tipo de Identificación:");
		
		lblValorDPTipoIdBeneficiario = new Label(cDatosPersonalesBeneficiario, SWT.WRAP);
		managedForm.getToolkit().adapt(lblValorDPTipoIdBeneficiario, true, true);
		lblValorDPTipoIdBeneficiario.setText("TIPO DE SOCIEDAD EXTRANJERA TIPO DE SOCIEDAD EXTRANJERA");
		// The grid has four columns, so these two empty labels finish the row. The identification
		// type ends up on a line of its own.
		new Label(cDatosPersonalesBeneficiario, SWT.NONE);
		new Label(cDatosPersonalesBeneficiario, SWT.NONE);
		
		Label lblDPIdBeneficiario = new Label(cDatosPersonalesBeneficiario, SWT.WRAP);
		managedForm.getToolkit().adapt(lblDPIdBeneficiario, true, true);
		lblDPIdBeneficiario.setText("Identificacion del Beneficiario:");
		
		lblValorDPIdBeneficiario = new Label(cDatosPersonalesBeneficiario, SWT.NONE);
		managedForm.getToolkit().adapt(lblValorDPIdBeneficiario, true, true);
		lblValorDPIdBeneficiario.setText("100.000000");
		new Label(cDatosPersonalesBeneficiario, SWT.NONE);
		new Label(cDatosPersonalesBeneficiario, SWT.NONE);
		
		Label lblDPPrimerNombreBeneficiario = new Label(cDatosPersonalesBeneficiario, SWT.NONE);
		GridData gd_lblDPPrimerNombreBeneficiario = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblDPPrimerNombreBeneficiario.widthHint = 220;
		lblDPPrimerNombreBeneficiario.setLayoutData(gd_lblDPPrimerNombreBeneficiario);
		managedForm.getToolkit().adapt(lblDPPrimerNombreBeneficiario, true, true);
		lblDPPrimerNombreBeneficiario.setText("Primer Nombre:");
		
		lblValorDPPrimerNombreBeneficiario = new Label(cDatosPersonalesBeneficiario, SWT.NONE);
		GridData gd_lblValorDPPrimerNombreBeneficiario = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblValorDPPrimerNombreBeneficiario.widthHint = 200;
		lblValorDPPrimerNombreBeneficiario.setLayoutData(gd_lblValorDPPrimerNombreBeneficiario);
		managedForm.getToolkit().adapt(lblValorDPPrimerNombreBeneficiario, true, true);
		lblValorDPPrimerNombreBeneficiario.setText("100.000000");
		
		Label lblDPSegundoNombreBeneficiario = new Label(cDatosPersonalesBeneficiario, SWT.NONE);
		GridData gd_lblDPSegundoNombreBeneficiario = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblDPSegundoNombreBeneficiario.widthHint = 200;
		lblDPSegundoNombreBeneficiario.setLayoutData(gd_lblDPSegundoNombreBeneficiario);
		managedForm.getToolkit().adapt(lblDPSegundoNombreBeneficiario, true, true);
		lblDPSegundoNombreBeneficiario.setText("Segundo Nombre:");
		
		lblValorDPSegundoNombreBeneficiario = new Label(cDatosPersonalesBeneficiario, SWT.NONE);
		managedForm.getToolkit().adapt(lblValorDPSegundoNombreBeneficiario, true, true);
		lblValorDPSegundoNombreBeneficiario.setText("100.000000");
		
		Label lblDPPrimerApellidoBeneficiario = new Label(cDatosPersonalesBeneficiario, SWT.WRAP);
		managedForm.getToolkit().adapt(lblDPPrimerApellidoBeneficiario, true, true);
		lblDPPrimerApellidoBeneficiario.setText("Primer Apellido:");
		
		lblValorDPPrimerApellidoBeneficiario = new Label(cDatosPersonalesBeneficiario, SWT.NONE);
		managedForm.getToolkit().adapt(lblValorDPPrimerApellidoBeneficiario, true, true);
		lblValorDPPrimerApellidoBeneficiario.setText("100.000000");
		
		Label lblDPSegundoApellidoBeneficiario = new Label(cDatosPersonalesBeneficiario, SWT.NONE);
		managedForm.getToolkit().adapt(lblDPSegundoApellidoBeneficiario, true, true);
		lblDPSegundoApellidoBeneficiario.setText("Segundo Apellido:");
		
		lblValorDPSegundoApellidoBeneficiario = new Label(cDatosPersonalesBeneficiario, SWT.NONE);
		managedForm.getToolkit().adapt(lblValorDPSegundoApellidoBeneficiario, true, true);
		lblValorDPSegundoApellidoBeneficiario.setText("100.000000");
		
		Label lblDPEsBeneficiario = new Label(cDatosPersonalesBeneficiario, SWT.NONE);
		managedForm.getToolkit().adapt(lblDPEsBeneficiario, true, true);
		lblDPEsBeneficiario.setText("Beneficiario Final:");
		
		lblValorDPEsBeneficiario = new Label(cDatosPersonalesBeneficiario, SWT.NONE);
		managedForm.getToolkit().adapt(lblValorDPEsBeneficiario, true, true);
		lblValorDPEsBeneficiario.setText("SI NO");
		new Label(cDatosPersonalesBeneficiario, SWT.NONE);
		new Label(cDatosPersonalesBeneficiario, SWT.NONE);
		
		Label lblDPFechaNacimiento = new Label(cDatosPersonalesBeneficiario, SWT.NONE);
		managedForm.getToolkit().adapt(lblDPFechaNacimiento, true, true);
		lblDPFechaNacimiento.setText("Fecha de Nacimiento:");
		
		lblValorDPFechaNacimiento = new Label(cDatosPersonalesBeneficiario, SWT.NONE);
		managedForm.getToolkit().adapt(lblValorDPFechaNacimiento, true, true);
		lblValorDPFechaNacimiento.setText("SI NO");
		
		

		// The minimum size comes from the content's preferred size at this moment, that is, from
		// the texts the labels hold during construction. Scrollbars appear when the tab is smaller
		// than that.
		scDatosPersonalesBeneficiario.setContent(cDatosPersonalesBeneficiarioCnt);
		scDatosPersonalesBeneficiario.setMinSize(cDatosPersonalesBeneficiarioCnt.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		
		// Control reasons tab. Its link, like the personal data one, opens the edit wizard on the
		// information page.
		CTabItem tiMotivosControl = new CTabItem(tfDetallesBeneficiarioSeleccionado, SWT.NONE);
		tiMotivosControl.setText("Motivos de Control");
		
		cMotivosControl = new Composite(tfDetallesBeneficiarioSeleccionado, SWT.NONE);
		tiMotivosControl.setControl(cMotivosControl);
		managedForm.getToolkit().paintBordersFor(cMotivosControl);
		cMotivosControl.setLayout(new BorderLayout(0, 5));
		
		Composite cMotivosControlCmd = new Composite(cMotivosControl, SWT.NONE);
		cMotivosControlCmd.setLayoutData(BorderLayout.NORTH);
		managedForm.getToolkit().adapt(cMotivosControlCmd);
		managedForm.getToolkit().paintBordersFor(cMotivosControlCmd);
		cMotivosControlCmd.setLayout(new FlowLayout(FlowLayout.LEADING, 5, 5));
		
		lnkModificarMotivosControl = new Link(cMotivosControlCmd, SWT.NONE);
		lnkModificarMotivosControl.addSelectionListener(getModificarInfoBeneficiarioSelectionAdapter());
		managedForm.getToolkit().adapt(lnkModificarMotivosControl, true, true);
		lnkModificarMotivosControl.setText("<a>Modificar</a>");
		
		ScrolledComposite scMotivosControl = new ScrolledComposite(cMotivosControl, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		managedForm.getToolkit().adapt(scMotivosControl);
		managedForm.getToolkit().paintBordersFor(scMotivosControl);
		scMotivosControl.setExpandHorizontal(true);
		scMotivosControl.setExpandVertical(true);
		
		Composite cMotivosControlCnt = new Composite(scMotivosControl, SWT.NONE);
		managedForm.getToolkit().adapt(cMotivosControlCnt);
		managedForm.getToolkit().paintBordersFor(cMotivosControlCnt);
		RowLayout rlCMotivosControlCnt = new RowLayout(SWT.HORIZONTAL);
		rlCMotivosControlCnt.spacing = 0;
		rlCMotivosControlCnt.marginTop = 0;
		rlCMotivosControlCnt.marginRight = 0;
		rlCMotivosControlCnt.marginLeft = 0;
		rlCMotivosControlCnt.marginBottom = 0;
		cMotivosControlCnt.setLayout(rlCMotivosControlCnt);
		
		ExpandableComposite xcMotivosControl = managedForm.getToolkit().createExpandableComposite(cMotivosControlCnt, ExpandableComposite.SHORT_TITLE_BAR);
		managedForm.getToolkit().paintBordersFor(xcMotivosControl);
		xcMotivosControl.setText("Información de BENEFICIARIO FINAL POR MOTIVOS DE CONTROL");
		
		Composite cMotivosControlBeneficiario = new Composite(xcMotivosControl, SWT.NONE);
		xcMotivosControl.setClient(cMotivosControlBeneficiario);
		managedForm.getToolkit().adapt(cMotivosControlBeneficiario);
		managedForm.getToolkit().paintBordersFor(cMotivosControlBeneficiario);
		cMotivosControlBeneficiario.setLayout(new GridLayout(2, false));
		
		// Two-column grid, so each caption and its value form one row, five rows in all. The
		// captions use `WRAP` so long Spanish texts can break.
		Label lblMCPorPropiedad = new Label(cMotivosControlBeneficiario, SWT.WRAP);
		managedForm.getToolkit().adapt(lblMCPorPropiedad, true, true);
		lblMCPorPropiedad.setText("Beneficiario Final por Propiedad:");
		
		lblValorMCPorPropiedad = new Label(cMotivosControlBeneficiario, SWT.NONE);
		managedForm.getToolkit().adapt(lblValorMCPorPropiedad, true, true);
		lblValorMCPorPropiedad.setText("ECUADOR");
		
		Label lblMCPorcentaje = new Label(cMotivosControlBeneficiario, SWT.WRAP);
		managedForm.getToolkit().adapt(lblMCPorcentaje, true, true);
		lblMCPorcentaje.setText("Porcentaje de participación efectiva de propiedad:");
		
		lblValorMCPorcentaje = new Label(cMotivosControlBeneficiario, SWT.NONE);
		managedForm.getToolkit().adapt(lblValorMCPorcentaje, true, true);
		lblValorMCPorcentaje.setText("PICHINCHA");
		
		Label lblMCOtrosMotivos = new Label(cMotivosControlBeneficiario, SWT.WRAP);
		managedForm.getToolkit().adapt(lblMCOtrosMotivos, true, true);
		lblMCOtrosMotivos.setText("Beneficiario Final por otros motivos de control:");
		
		lblValorMCOtrosMotivos = new Label(cMotivosControlBeneficiario, SWT.NONE);
		managedForm.getToolkit().adapt(lblValorMCOtrosMotivos, true, true);
		lblValorMCOtrosMotivos.setText("QUITO");
		
		Label lblMCOtrosRelacionados = new Label(cMotivosControlBeneficiario, SWT.WRAP);
		managedForm.getToolkit().adapt(lblMCOtrosRelacionados, true, true);
		lblMCOtrosRelacionados.setText("Otros relacionados al control de la entidad:");
		
		lblValorMCOtrosRelacionados = new Label(cMotivosControlBeneficiario, SWT.NONE);
		managedForm.getToolkit().adapt(lblValorMCOtrosRelacionados, true, true);
		lblValorMCOtrosRelacionados.setText("COTOCOLLAO");
		
		Label lblMCPorAdministracion = new Label(cMotivosControlBeneficiario, SWT.WRAP);
		managedForm.getToolkit().adapt(lblMCPorAdministracion, true, true);
		lblMCPorAdministracion.setText("Beneficiario final por administración:");
		
		lblValorMCPorAdministracion = new Label(cMotivosControlBeneficiario, SWT.NONE);
		managedForm.getToolkit().adapt(lblValorMCPorAdministracion, true, true);
		lblValorMCPorAdministracion.setText("COTOCOLLAO");
		// As with the personal data tab, the scroll minimum is measured once, from the initial
		// label texts.
		scMotivosControl.setContent(cMotivosControlCnt);
		scMotivosControl.setMinSize(cMotivosControlCnt.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		
		CTabItem tiUbicacionGeografica = new CTabItem(tfDetallesBeneficiarioSeleccionado, SWT.NONE);
		tiUbicacionGeografica.setText("Ubicación Geografica");
		
		Composite cUbicacionGeografica = new Composite(tfDetallesBeneficiarioSeleccionado, SWT.NONE);
		tiUbicacionGeografica.setControl(cUbicacionGeografica);
		managedForm.getToolkit().paintBordersFor(cUbicacionGeografica);
		cUbicacionGeografica.setLayout(new BorderLayout(0, 5));
		
		Composite cUbicacionGeograficaCmd = new Composite(cUbicacionGeografica, SWT.NONE);
		cUbicacionGeograficaCmd.setLayoutData(BorderLayout.NORTH);
		managedForm.getToolkit().adapt(cUbicacionGeograficaCmd);
		managedForm.getToolkit().paintBordersFor(cUbicacionGeograficaCmd);
		cUbicacionGeograficaCmd.setLayout(new FlowLayout(FlowLayout.LEADING, 5, 5));
		
		
		// The only link wired to the location handler. It opens the wizard on its location page
		// instead of the information page.
		Link lnkModificarUbicacionGeografica = new Link(cUbicacionGeograficaCmd, SWT.NONE);
		lnkModificarUbicacionGeografica.addSelectionListener(getModificarUbicacionBeneficiarioSelectionAdapter());
		lnkModificarUbicacionGeografica.setText("<a>Modificar</a>");
		managedForm.getToolkit().adapt(lnkModificarUbicacionGeografica, true, true);
		
		ScrolledComposite scUbicacionGeografica = new ScrolledComposite(cUbicacionGeografica, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		managedForm.getToolkit().adapt(scUbicacionGeografica);
		managedForm.getToolkit().paintBordersFor(scUbicacionGeografica);
		scUbicacionGeografica.setExpandHorizontal(true);
		scUbicacionGeografica.setExpandVertical(true);
		
		Composite cUbicacionGeograficaCnt = new Composite(scUbicacionGeografica, SWT.NONE);
		managedForm.getToolkit().adapt(cUbicacionGeograficaCnt);
		managedForm.getToolkit().paintBordersFor(cUbicacionGeograficaCnt);
		RowLayout rl_cUbicacionGeograficaCnt = new RowLayout(SWT.HORIZONTAL);
		rl_cUbicacionGeograficaCnt.spacing = 0;
		rl_cUbicacionGeograficaCnt.marginTop = 0;
		rl_cUbicacionGeograficaCnt.marginRight = 0;
		rl_cUbicacionGeograficaCnt.marginLeft = 0;
		rl_cUbicacionGeograficaCnt.marginBottom = 0;
		cUbicacionGeograficaCnt.setLayout(rl_cUbicacionGeograficaCnt);
				
		
		ExpandableComposite xcUbicacionGeografica = managedForm.getToolkit().createExpandableComposite(cUbicacionGeograficaCnt, ExpandableComposite.SHORT_TITLE_BAR);
		managedForm.getToolkit().paintBordersFor(xcUbicacionGeografica);
		xcUbicacionGeografica.setText("Información de UBICACION GEOGRAFICA");
		// Only the location block starts expanded. The personal data and control-reasons blocks
		// are left in the `ExpandableComposite` default state.
		xcUbicacionGeografica.setExpanded(true);
		
		Composite cUbicacionGeograficaBeneficiario = new Composite(xcUbicacionGeografica, SWT.NONE);
		xcUbicacionGeografica.setClient(cUbicacionGeograficaBeneficiario);
		managedForm.getToolkit().adapt(cUbicacionGeograficaBeneficiario);
		managedForm.getToolkit().paintBordersFor(cUbicacionGeograficaBeneficiario);
		// Six columns hold three caption/value pairs per row. The fourteen pairs give rows
		// (Nacionalidad 1, Provincia, Referencia), (Nacionalidad 2, Canton, Ciudad), (Nacionalidad
		// 3, Calle, Parroquia), (Residencia Fiscal, Interseccion, Numero), then
		// Estado/Jurisdicción and Código Postal on a shorter last row.
		cUbicacionGeograficaBeneficiario.setLayout(new GridLayout(6, false));
		
		Label lblUGNacionalidadUno = new Label(cUbicacionGeograficaBeneficiario, SWT.NONE);
		managedForm.getToolkit().adapt(lblUGNacionalidadUno, true, true);
		lblUGNacionalidadUno.setText("Nacionalidad 1:");
		
		lblValorUGNacionalidadUno = new Label(cUbicacionGeograficaBeneficiario, SWT.NONE);
		GridData gd_lblValorUGNacionalidadUno = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblValorUGNacionalidadUno.widthHint = 250;
		lblValorUGNacionalidadUno.setLayoutData(gd_lblValorUGNacionalidadUno);		
		managedForm.getToolkit().adapt(lblValorUGNacionalidadUno, true, true);
		lblValorUGNacionalidadUno.setText("ACCIONISTA");
		
		Label lblUGProvincia = new Label(cUbicacionGeograficaBeneficiario, SWT.NONE);
		managedForm.getToolkit().adapt(lblUGProvincia, true, true);
		lblUGProvincia.setText("Provincia:");
		
		lblValorUGProvincia = new Label(cUbicacionGeograficaBeneficiario, SWT.NONE);
		GridData gd_lblValorUGProvincia = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblValorUGProvincia.widthHint = 250;
		lblValorUGProvincia.setLayoutData(gd_lblValorUGProvincia);
		managedForm.getToolkit().adapt(lblValorUGProvincia, true, true);
		lblValorUGProvincia.setText("ACCIONISTA");
		
		Label lblUGReferencia = new Label(cUbicacionGeograficaBeneficiario, SWT.NONE);
		managedForm.getToolkit().adapt(lblUGReferencia, true, true);
		lblUGReferencia.setText("Referencia:");
		
		lblValorUGReferencia = new Label(cUbicacionGeograficaBeneficiario, SWT.NONE);
		GridData gd_lblValorUGReferencia = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblValorUGReferencia.widthHint = 250;
		lblValorUGReferencia.setLayoutData(gd_lblValorUGReferencia);
		managedForm.getToolkit().adapt(lblValorUGReferencia, true, true);
		lblValorUGReferencia.setText("ACCIONISTA");
		
		Label lblUGNacionalidadDos = new Label(cUbicacionGeograficaBeneficiario, SWT.NONE);
		managedForm.getToolkit().adapt(lblUGNacionalidadDos, true, true);
		lblUGNacionalidadDos.setText("Nacionalidad 2:");
		
		lblValorUGNacionalidadDos = new Label(cUbicacionGeograficaBeneficiario, SWT.NONE);
		GridData gd_lblValorUGNacionalidadDos = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblValorUGNacionalidadDos.widthHint = 250;
		lblValorUGNacionalidadDos.setLayoutData(gd_lblValorUGNacionalidadDos);
		managedForm.getToolkit().adapt(lblValorUGNacionalidadDos, true, true);
		lblValorUGNacionalidadDos.setText("45.25");
		
		Label lblUGCanton = new Label(cUbicacionGeograficaBeneficiario, SWT.NONE);
		managedForm.getToolkit().adapt(lblUGCanton, true, true);
		lblUGCanton.setText("Canton:");
		
		lblValorUGCanton = new Label(cUbicacionGeograficaBeneficiario, SWT.NONE);
		GridData gd_lblValorUGCanton = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblValorUGCanton.widthHint = 250;
		lblValorUGCanton.setLayoutData(gd_lblValorUGCanton);
		managedForm.getToolkit().adapt(lblValorUGCanton, true, true);
		lblValorUGCanton.setText("ACCIONISTA");
		
		Label lblUGCiudad = new Label(cUbicacionGeograficaBeneficiario, SWT.NONE);
		managedForm.getToolkit().adapt(lblUGCiudad, true, true);
		lblUGCiudad.setText("Ciudad:");
		
		lblValorUGCiudad = new Label(cUbicacionGeograficaBeneficiario, SWT.NONE);
		GridData gd_lblValorUGCiudad = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblValorUGCiudad.widthHint = 250;
		lblValorUGCiudad.setLayoutData(gd_lblValorUGCiudad);
		managedForm.getToolkit().adapt(lblValorUGCiudad, true, true);
		lblValorUGCiudad.setText("45.25");
		
		Label lblUGNacionalidadTres = new Label(cUbicacionGeograficaBeneficiario, SWT.NONE);
		managedForm.getToolkit().adapt(lblUGNacionalidadTres, true, true);
		lblUGNacionalidadTres.setText("Nacionalidad 3:");
		
		lblValorUGNacionalidadTres = new Label(cUbicacionGeograficaBeneficiario, SWT.NONE);
		GridData gd_lblValorUGNacionalidadTres = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblValorUGNacionalidadTres.widthHint = 250;
		lblValorUGNacionalidadTres.setLayoutData(gd_lblValorUGNacionalidadTres);
		managedForm.getToolkit().adapt(lblValorUGNacionalidadTres, true, true);
		lblValorUGNacionalidadTres.setText("45.25");
		
		Label lblUGCalle = new Label(cUbicacionGeograficaBeneficiario, SWT.NONE);
		managedForm.getToolkit().adapt(lblUGCalle, true, true);
		lblUGCalle.setText("Calle:");
		
		lblValorUGCalle = new Label(cUbicacionGeograficaBeneficiario, SWT.NONE);
		GridData gd_lblValorUGCalle = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblValorUGCalle.widthHint = 250;
		lblValorUGCalle.setLayoutData(gd_lblValorUGCalle);
		managedForm.getToolkit().adapt(lblValorUGCalle, true, true);
		lblValorUGCalle.setText("45.25");
		
		Label lblUGParroquia = new Label(cUbicacionGeograficaBeneficiario, SWT.NONE);
		managedForm.getToolkit().adapt(lblUGParroquia, true, true);
		lblUGParroquia.setText("Parroquia:");
		
		lblValorUGParroquia = new Label(cUbicacionGeograficaBeneficiario, SWT.NONE);
		GridData gd_lblValorUGParroquia = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblValorUGParroquia.widthHint = 250;
		lblValorUGParroquia.setLayoutData(gd_lblValorUGParroquia);
		managedForm.getToolkit().adapt(lblValorUGParroquia, true, true);
		lblValorUGParroquia.setText("45.25");
		
		Label lblUGResidenciaFiscal = new Label(cUbicacionGeograficaBeneficiario, SWT.NONE);
		managedForm.getToolkit().adapt(lblUGResidenciaFiscal, true, true);
		lblUGResidenciaFiscal.setText("Residencia Fiscal:");
		
		lblValorUGResidenciaFiscal = new Label(cUbicacionGeograficaBeneficiario, SWT.NONE);
		GridData gd_lblValorUGResidenciaFiscal = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblValorUGResidenciaFiscal.widthHint = 250;
		lblValorUGResidenciaFiscal.setLayoutData(gd_lblValorUGResidenciaFiscal);
		managedForm.getToolkit().adapt(lblValorUGResidenciaFiscal, true, true);
		lblValorUGResidenciaFiscal.setText("45.25");
		
		Label lblUGInterseccion = new Label(cUbicacionGeograficaBeneficiario, SWT.NONE);
		managedForm.getToolkit().adapt(lblUGInterseccion, true, true);
		lblUGInterseccion.setText("Interseccion:");
		
		lblValorUGInterseccion = new Label(cUbicacionGeograficaBeneficiario, SWT.NONE);
		GridData gd_lblValorUGInterseccion = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblValorUGInterseccion.widthHint = 250;
		lblValorUGInterseccion.setLayoutData(gd_lblValorUGInterseccion);
		managedForm.getToolkit().adapt(lblValorUGInterseccion, true, true);
		lblValorUGInterseccion.setText("45.25");
		
		Label lblUGNumero = new Label(cUbicacionGeograficaBeneficiario, SWT.NONE);
		managedForm.getToolkit().adapt(lblUGNumero, true, true);
		lblUGNumero.setText("Numero:");
		
		lblValorUGNumero = new Label(cUbicacionGeograficaBeneficiario, SWT.NONE);
		GridData gd_lblValorUGNumero = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblValorUGNumero.widthHint = 250;
		lblValorUGNumero.setLayoutData(gd_lblValorUGNumero);
		managedForm.getToolkit().adapt(lblValorUGNumero, true, true);
		lblValorUGNumero.setText("45.25");
		
		Label lblUGEstadoJurisdiccion = new Label(cUbicacionGeograficaBeneficiario, SWT.NONE);
		managedForm.getToolkit().adapt(lblUGEstadoJurisdiccion, true, true);
		lblUGEstadoJurisdiccion.setText("Estado/Jurisdicción:");
		
		lblValorUGEstadoJurisdiccion = new Label(cUbicacionGeograficaBeneficiario, SWT.NONE);
		GridData gd_lblValorUGJurisdiccion = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblValorUGJurisdiccion.widthHint = 250;
		lblValorUGEstadoJurisdiccion.setLayoutData(gd_lblValorUGJurisdiccion);
		managedForm.getToolkit().adapt(lblValorUGEstadoJurisdiccion, true, true);
		lblValorUGEstadoJurisdiccion.setText("45.25");
		
		Label lblUGCodigoPostal = new Label(cUbicacionGeograficaBeneficiario, SWT.NONE);
		managedForm.getToolkit().adapt(lblUGCodigoPostal, true, true);
		lblUGCodigoPostal.setText("Código Postal:");
		
		lblValorUGCodigoPostal = new Label(cUbicacionGeograficaBeneficiario, SWT.NONE);
		GridData gd_lblValorUGCodigoPostal = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblValorUGCodigoPostal.widthHint = 250;
		lblValorUGCodigoPostal.setLayoutData(gd_lblValorUGCodigoPostal);
		managedForm.getToolkit().adapt(lblValorUGCodigoPostal, true, true);
		lblValorUGCodigoPostal.setText("45.25");

		scUbicacionGeografica.setContent(cUbicacionGeograficaCnt);
		scUbicacionGeografica.setMinSize(cUbicacionGeograficaCnt.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	
				
				// Right-hand column 270 pixels wide, from 270 pixels short of the right edge to
				// the edge. It is filled vertically with 5-pixel spacing, and no children are
				// added to it here.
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
		
		// Disposing the "Datos Personales" item removes that tab from the folder. After this,
		// index 0 in `refrescarSeccionDetalles`' `setSelection(0)` refers to the "Motivos de
		// Control" tab.
		tiDatosPersonalesBeneficiario.dispose();
		
		// Bindings are built last because they read the parent labels and
		// `tvBeneficiariosFinales`, and all of them must exist by then.
		m_bindingContext = initDataBindings();
		
	}

	/**
	 * Adjusts the details panel after it is rebound. The links that open the information page are
	 * disabled when the shown beneficiary's identification number equals the informant's. Passing
	 * `false` also resets the tab folder.
	 */
	private void refrescarSeccionDetalles(boolean conservarPestanaActiva) {
		// Compares by `equals` on the identification strings. For example, a beneficiary numbered
		// the same as the informant disables both links, while the control-reasons and location
		// links stay as they were.
		boolean esInformante = beneficiarioFinalSeleccionadoDetalles.getNumeroIdentificacion()
				.equals(modeloDatos.getIdentificacion());
		lnkModificarDatosPersonalesBeneficiario.setEnabled(!esInformante);
		lnkModificarInfoBeneficiarioFinal.setEnabled(!esInformante);
		
		// `false` comes from "see details", which starts at the first remaining tab. `true` comes
		// from selection changes and completed edits, which keep whatever tab the user is on.
		if(!conservarPestanaActiva){
			tfDetallesBeneficiarioSeleccionado.setSelection(0);
		}
		
		// Re-lays out the personal data grid so its labels resize to the newly bound texts.
		cDatosPersonalesBeneficiario.layout();
	}

	/**
	 * Entry point from `VistaModelo`. It stores the informant and immediately resolves
	 * `sujetoActual` from it, which `createFormContent` and every wizard launch depend on.
	 */
	@Override
	public void setModeloDatos(Informante modeloDatos) {
		this.modeloDatos = modeloDatos;
		procesarModeloDatos();
	}
	
	/**
	 * Resolves the page's subject from `adminDatos`' cache, keyed by the informant's
	 * identification. If the cache has no entry for that key, `sujetoActual` becomes null.
	 */
	public void procesarModeloDatos() {
		sujetoActual = adminDatos.getCacheSujetos().get(modeloDatos.getIdentificacion());
		
		// Static call on `Participacion`. Whatever it sets is not held by this page instance.
		Participacion.setNivelVisual(1);
	}
	
	/**
	 * Creates a fresh context that binds every details label to a property of the current
	 * `beneficiarioFinalSeleccionadoDetalles`. The bean observables capture that object reference,
	 * so showing another beneficiary needs a new context. The caller disposes the old context
	 * first.
	 */
	protected DataBindingContext initDataBindingsDetalles() {
		DataBindingContext bindingContext = new DataBindingContext();
		// Target-first argument order: each `bindValue` call passes the widget text observable,
		// then the bean property. With the default strategies, the bean value is copied into the
		// label when the binding is made.
		IObservableValue lblValorNombreApellidoBeneficiarioObserveWidget = SWTObservables.observeText(lblValorNombreApellidoBeneficiario);
		IObservableValue beneficiarioSeleccionadoNombreApellidoObserveValue = BeansObservables.observeValue(beneficiarioFinalSeleccionadoDetalles, "nombreApellido");
		bindingContext.bindValue(lblValorNombreApellidoBeneficiarioObserveWidget, beneficiarioSeleccionadoNombreApellidoObserveValue, null, null);
		IObservableValue lblValorIdBeneficiarioObserveWidget = SWTObservables.observeText(lblValorIdentificacionBeneficiario);
		IObservableValue beneficiarioSeleccionadoIdObserveValue = BeansObservables.observeValue(beneficiarioFinalSeleccionadoDetalles, "numeroIdentificacion");
		bindingContext.bindValue(lblValorIdBeneficiarioObserveWidget, beneficiarioSeleccionadoIdObserveValue, null, null);
		IObservableValue lblValorDPTipoIdBeneficiarioObserveWidget = SWTObservables.observeText(lblValorDPTipoIdBeneficiario);
		IObservableValue beneficiarioSeleccionadoDPTipoIdObserveValue = BeansObservables.observeValue(beneficiarioFinalSeleccionadoDetalles, "tipoIdentificacion");
		bindingContext.bindValue(lblValorDPTipoIdBeneficiarioObserveWidget, beneficiarioSeleccionadoDPTipoIdObserveValue, null, null);
		// `numeroIdentificacion` is bound twice: to the description-area identification label and
		// to the one in the personal data grid. A change to the property updates both.
		IObservableValue lblValorDPIdBeneficiarioObserveWidget = SWTObservables.observeText(lblValorDPIdBeneficiario);
		IObservableValue beneficiarioSeleccionadoDPIdObserveValue = BeansObservables.observeValue(beneficiarioFinalSeleccionadoDetalles, "numeroIdentificacion");
		bindingContext.bindValue(lblValorDPIdBeneficiarioObserveWidget, beneficiarioSeleccionadoDPIdObserveValue, null, null);
		IObservableValue lblValorDPPrimerNombreObserveWidget = SWTObservables.observeText(lblValorDPPrimerNombreBeneficiario);
		IObservableValue beneficiarioSeleccionadoDPPrimerNombreObserveValue = BeansObservables.observeValue(beneficiarioFinalSeleccionadoDetalles, "primerNombre");
		bindingContext.bindValue(lblValorDPPrimerNombreObserveWidget, beneficiarioSeleccionadoDPPrimerNombreObserveValue, null, null);
		IObservableValue lblValorDPSegundoNombreObserveWidget = SWTObservables.observeText(lblValorDPSegundoNombreBeneficiario);
		IObservableValue beneficiarioSeleccionadoDPSegundoNombreObserveValue = BeansObservables.observeValue(beneficiarioFinalSeleccionadoDetalles, "segundoNombre");
		bindingContext.bindValue(lblValorDPSegundoNombreObserveWidget, beneficiarioSeleccionadoDPSegundoNombreObserveValue, null, null);
		IObservableValue lblValorDPPrimerApellidoObserveWidget = SWTObservables.observeText(lblValorDPPrimerApellidoBeneficiario);
		IObservableValue beneficiarioSeleccionadoDPPrimerApellidoObserveValue = BeansObservables.observeValue(beneficiarioFinalSeleccionadoDetalles, "primerApellido");
		bindingContext.bindValue(lblValorDPPrimerApellidoObserveWidget, beneficiarioSeleccionadoDPPrimerApellidoObserveValue, null, null);
		IObservableValue lblValorDPSegundoApellidoObserveWidget = SWTObservables.observeText(lblValorDPSegundoApellidoBeneficiario);
		IObservableValue beneficiarioSeleccionadoDPSegundoApellidoObserveValue = BeansObservables.observeValue(beneficiarioFinalSeleccionadoDetalles, "segundoApellido");
		bindingContext.bindValue(lblValorDPSegundoApellidoObserveWidget, beneficiarioSeleccionadoDPSegundoApellidoObserveValue, null, null);
		IObservableValue lblValorDPFechaNacimientoObserveWidget = SWTObservables.observeText(lblValorDPFechaNacimiento);
		IObservableValue beneficiarioSeleccionadoDPFechaNacimientoObserveValue = BeansObservables.observeValue(beneficiarioFinalSeleccionadoDetalles, "fechaNacimiento");
		bindingContext.bindValue(lblValorDPFechaNacimientoObserveWidget, beneficiarioSeleccionadoDPFechaNacimientoObserveValue, null, null);
		IObservableValue lblValorMCPorPropiedadObserveWidget = SWTObservables.observeText(lblValorMCPorPropiedad);
		IObservableValue beneficiarioSeleccionadoMCPorPropiedadObserveValue = BeansObservables.observeValue(beneficiarioFinalSeleccionadoDetalles, "porPropiedad");
		bindingContext.bindValue(lblValorMCPorPropiedadObserveWidget, beneficiarioSeleccionadoMCPorPropiedadObserveValue, null, null);
		IObservableValue lblValorMCPorcentajeObserveWidget = SWTObservables.observeText(lblValorMCPorcentaje);
		IObservableValue beneficiarioSeleccionadoMCPorcentajeObserveValue = BeansObservables.observeValue(beneficiarioFinalSeleccionadoDetalles, "porcentajePropiedad");
		bindingContext.bindValue(lblValorMCPorcentajeObserveWidget, beneficiarioSeleccionadoMCPorcentajeObserveValue, null, null);
		IObservableValue lblValorMCOtrosMotivosObserveWidget = SWTObservables.observeText(lblValorMCOtrosMotivos);
		IObservableValue beneficiarioSeleccionadoMCOtrosMotivosObserveValue = BeansObservables.observeValue(beneficiarioFinalSeleccionadoDetalles, "porOtrosMotivos");
		bindingContext.bindValue(lblValorMCOtrosMotivosObserveWidget, beneficiarioSeleccionadoMCOtrosMotivosObserveValue, null, null);
		IObservableValue lblValorMCOtrosRelacionadosObserveWidget = SWTObservables.observeText(lblValorMCOtrosRelacionados);
		IObservableValue beneficiarioSeleccionadoMCOtrosRelacionadosObserveValue = BeansObservables.observeValue(beneficiarioFinalSeleccionadoDetalles, "porOtrosRelacionados");
		bindingContext.bindValue(lblValorMCOtrosRelacionadosObserveWidget, beneficiarioSeleccionadoMCOtrosRelacionadosObserveValue, null, null);
		IObservableValue lblValorMCPorAdministracionObserveWidget = SWTObservables.observeText(lblValorMCPorAdministracion);
		IObservableValue beneficiarioSeleccionadoMCPorAdministracionObserveValue = BeansObservables.observeValue(beneficiarioFinalSeleccionadoDetalles, "porAdministracion");
		bindingContext.bindValue(lblValorMCPorAdministracionObserveWidget, beneficiarioSeleccionadoMCPorAdministracionObserveValue, null, null);
		// Dotted names such as `ubicacionBeneficiarioFinal.nacionalidadUno` read the property from
		// the object that `ubicacionBeneficiarioFinal` returns. The fourteen location labels all
		// bind through that nested object.
		IObservableValue lblValorUGNacionalidadUnoObserveWidget = SWTObservables.observeText(lblValorUGNacionalidadUno);
		IObservableValue beneficiarioSeleccionadoUGNacionalidadUnoObserveValue = BeansObservables.observeValue(beneficiarioFinalSeleccionadoDetalles, "ubicacionBeneficiarioFinal.nacionalidadUno");
		bindingContext.bindValue(lblValorUGNacionalidadUnoObserveWidget, beneficiarioSeleccionadoUGNacionalidadUnoObserveValue, null, null);
		IObservableValue lblValorUGNacionalidadDosObserveWidget = SWTObservables.observeText(lblValorUGNacionalidadDos);
		IObservableValue beneficiarioSeleccionadoUGNacionalidadDosObserveValue = BeansObservables.observeValue(beneficiarioFinalSeleccionadoDetalles, "ubicacionBeneficiarioFinal.nacionalidadDos");
		bindingContext.bindValue(lblValorUGNacionalidadDosObserveWidget, beneficiarioSeleccionadoUGNacionalidadDosObserveValue, null, null);
		IObservableValue lblValorUGNacionalidadTresObserveWidget = SWTObservables.observeText(lblValorUGNacionalidadTres);
		IObservableValue beneficiarioSeleccionadoUGNacionalidadTresObserveValue = BeansObservables.observeValue(beneficiarioFinalSeleccionadoDetalles, "ubicacionBeneficiarioFinal.nacionalidadTres");
		bindingContext.bindValue(lblValorUGNacionalidadTresObserveWidget, beneficiarioSeleccionadoUGNacionalidadTresObserveValue, null, null);
		IObservableValue lblValorUGResidenciaObserveWidget = SWTObservables.observeText(lblValorUGResidenciaFiscal);
		IObservableValue beneficiarioSeleccionadoUGResidenciaObserveValue = BeansObservables.observeValue(beneficiarioFinalSeleccionadoDetalles, "ubicacionBeneficiarioFinal.residenciaFiscal");
		bindingContext.bindValue(lblValorUGResidenciaObserveWidget, beneficiarioSeleccionadoUGResidenciaObserveValue, null, null);
		IObservableValue lblValorUGJurisdiccionObserveWidget = SWTObservables.observeText(lblValorUGEstadoJurisdiccion);
		IObservableValue beneficiarioSeleccionadoUGJurisdiccionObserveValue = BeansObservables.observeValue(beneficiarioFinalSeleccionadoDetalles, "ubicacionBeneficiarioFinal.jurisdiccion");
		bindingContext.bindValue(lblValorUGJurisdiccionObserveWidget, beneficiarioSeleccionadoUGJurisdiccionObserveValue, null, null);
		IObservableValue lblValorUGProvinciaObserveWidget = SWTObservables.observeText(lblValorUGProvincia);
		IObservableValue beneficiarioSeleccionadoUGProvinciaObserveValue = BeansObservables.observeValue(beneficiarioFinalSeleccionadoDetalles, "ubicacionBeneficiarioFinal.provincia");
		bindingContext.bindValue(lblValorUGProvinciaObserveWidget, beneficiarioSeleccionadoUGProvinciaObserveValue, null, null);
		IObservableValue lblValorUGCiudadObserveWidget = SWTObservables.observeText(lblValorUGCiudad);
		IObservableValue beneficiarioSeleccionadoUGCiudadObserveValue = BeansObservables.observeValue(beneficiarioFinalSeleccionadoDetalles, "ubicacionBeneficiarioFinal.ciudad");
		bindingContext.bindValue(lblValorUGCiudadObserveWidget, beneficiarioSeleccionadoUGCiudadObserveValue, null, null);
		IObservableValue lblValorUGCantonObserveWidget = SWTObservables.observeText(lblValorUGCanton);
		IObservableValue beneficiarioSeleccionadoUGCantonObserveValue = BeansObservables.observeValue(beneficiarioFinalSeleccionadoDetalles, "ubicacionBeneficiarioFinal.canton");
		bindingContext.bindValue(lblValorUGCantonObserveWidget, beneficiarioSeleccionadoUGCantonObserveValue, null, null);
		IObservableValue lblValorUGParroquiaObserveWidget = SWTObservables.observeText(lblValorUGParroquia);
		IObservableValue beneficiarioSeleccionadoUGParroquiaObserveValue = BeansObservables.observeValue(beneficiarioFinalSeleccionadoDetalles, "ubicacionBeneficiarioFinal.parroquia");
		bindingContext.bindValue(lblValorUGParroquiaObserveWidget, beneficiarioSeleccionadoUGParroquiaObserveValue, null, null);
		IObservableValue lblValorUGCalleObserveWidget = SWTObservables.observeText(lblValorUGCalle);
		IObservableValue beneficiarioSeleccionadoUGCalleObserveValue = BeansObservables.observeValue(beneficiarioFinalSeleccionadoDetalles, "ubicacionBeneficiarioFinal.calle");
		bindingContext.bindValue(lblValorUGCalleObserveWidget, beneficiarioSeleccionadoUGCalleObserveValue, null, null);
		IObservableValue lblValorUGNumeroObserveWidget = SWTObservables.observeText(lblValorUGNumero);
		IObservableValue beneficiarioSeleccionadoUGNumeroObserveValue = BeansObservables.observeValue(beneficiarioFinalSeleccionadoDetalles, "ubicacionBeneficiarioFinal.numero");
		bindingContext.bindValue(lblValorUGNumeroObserveWidget, beneficiarioSeleccionadoUGNumeroObserveValue, null, null);
		IObservableValue lblValorUGInterseccionObserveWidget = SWTObservables.observeText(lblValorUGInterseccion);
		IObservableValue beneficiarioSeleccionadoUGInterseccionObserveValue = BeansObservables.observeValue(beneficiarioFinalSeleccionadoDetalles, "ubicacionBeneficiarioFinal.interseccion");
		bindingContext.bindValue(lblValorUGInterseccionObserveWidget, beneficiarioSeleccionadoUGInterseccionObserveValue, null, null);
		IObservableValue lblValorUGCodigoPostalObserveWidget = SWTObservables.observeText(lblValorUGCodigoPostal);
		IObservableValue beneficiarioSeleccionadoUGCodigoPostalObserveValue = BeansObservables.observeValue(beneficiarioFinalSeleccionadoDetalles, "ubicacionBeneficiarioFinal.codigoPostal");
		bindingContext.bindValue(lblValorUGCodigoPostalObserveWidget, beneficiarioSeleccionadoUGCodigoPostalObserveValue, null, null);
		IObservableValue lblValorUGReferenciaObserveWidget = SWTObservables.observeText(lblValorUGReferencia);
		IObservableValue beneficiarioSeleccionadoUGReferenciaObserveValue = BeansObservables.observeValue(beneficiarioFinalSeleccionadoDetalles, "ubicacionBeneficiarioFinal.referencia");
		bindingContext.bindValue(lblValorUGReferenciaObserveWidget, beneficiarioSeleccionadoUGReferenciaObserveValue, null, null);
		// The caller stores this context in `m_bindingContextDetalles`, so it can dispose it
		// before the next rebuild.
		return bindingContext;
		

	}
	
	
	/**
	 * Builds the handler for the location tab's link. It edits the shown beneficiary in
	 * `AsistenteEdicionBeneficiario`, opened on the `UBICACION` page.
	 */
	private SelectionAdapter getModificarUbicacionBeneficiarioSelectionAdapter() {
		
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Same parent-company-type choice as the "Nuevo" handler. It is made again on each
				// click from the current `sujetoActual` and `modeloDatos`.
				String tipoSociedadPadre = sujetoActual instanceof AdaptadorInformanteSujetoRelacionado ? 
						modeloDatos.getTipoSociedad():sujetoActual.getTipoSociedadExtranjera();
				String tipoDeclaracion = modeloDatos.getTipoDeclaracion();
				// The wizard works on the object returned by `crearCopiaEdicion`. The shown
				// beneficiary receives the edits only through `actualizarInformacion`, and only on
				// OK.
				Beneficiario copiaEdicion = beneficiarioFinalSeleccionadoDetalles.crearCopiaEdicion();
				AsistenteEdicionBeneficiario asistenteEdicion = new AsistenteEdicionBeneficiario(tipoDeclaracion, tipoSociedadPadre, copiaEdicion, PaginaEdicionBeneficiario.UBICACION); 
				WizardDialog dialogoAsistenteEdicion=
						new WizardDialog(getSite().getShell(), asistenteEdicion);
				
				// On OK the edits are merged, the informant is serialized, the details are rebound
				// keeping the current tab, and the table is refreshed so row texts follow the
				// change.
				if(dialogoAsistenteEdicion.open() == WizardDialog.OK) {
					beneficiarioFinalSeleccionadoDetalles.actualizarInformacion(copiaEdicion);
					((EditorAPS)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos);
					
					// Rebinding uses `beneficiarioFinalSeleccionado`, not the edited
					// `beneficiarioFinalSeleccionadoDetalles`. The two refer to the same object as
					// long as the table selection has not changed while details were disabled.
					mostrarDetallesDelBeneficiarioFinal(true);
					tvBeneficiariosFinales.refresh();
				}
				
				

			}
		};

	}
	
	/**
	 * Builds the handler shared by the three "Modificar" links on the description row, the
	 * personal data tab and the control-reasons tab. It opens the same edit wizard on its
	 * `INFORMACION` page.
	 */
	private SelectionAdapter getModificarInfoBeneficiarioSelectionAdapter() {
		
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String tipoSociedadPadre = sujetoActual instanceof AdaptadorInformanteSujetoRelacionado ? 
						modeloDatos.getTipoSociedad():sujetoActual.getTipoSociedadExtranjera();
				String tipoDeclaracion = modeloDatos.getTipoDeclaracion();
				Beneficiario copiaEdicion = beneficiarioFinalSeleccionadoDetalles.crearCopiaEdicion();
				// `PaginaEdicionBeneficiario.INFORMACION` selects which wizard page the edit
				// starts on. This is the only difference from the location handler's constructor
				// call.
				AsistenteEdicionBeneficiario asistenteEdicion = new AsistenteEdicionBeneficiario(tipoDeclaracion, tipoSociedadPadre, copiaEdicion, PaginaEdicionBeneficiario.INFORMACION); 
				WizardDialog dialogoAsistenteEdicion=
						new WizardDialog(getSite().getShell(), asistenteEdicion);
				
				if(dialogoAsistenteEdicion.open() == WizardDialog.OK) {
					
					// Rebuilds the display name on the edited copy before merging: first name, one
					// space, first surname. For example, ANA and VEGA give "ANA VEGA". Second
					// names and surnames are left out, and a null first name or surname would fail
					// `concat`.
					copiaEdicion.setNombreApellido(copiaEdicion.getPrimerNombre().concat(" ").concat(copiaEdicion.getPrimerApellido()));
					beneficiarioFinalSeleccionadoDetalles.actualizarInformacion(copiaEdicion);
					
					((EditorAPS)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos);
					
					mostrarDetallesDelBeneficiarioFinal(true);
					tvBeneficiariosFinales.refresh();
				}

			}
		};

	}
	
	/**
	 * Makes the current table selection the bound details object, replaces the details binding
	 * context, then adjusts links, the tab and the layout. Callers pass `true` to keep the active
	 * tab.
	 */
	private void mostrarDetallesDelBeneficiarioFinal(boolean conservarPestanaActiva) {
		// Both fields refer to the same object after this line, until the table selection changes.
		beneficiarioFinalSeleccionadoDetalles = beneficiarioFinalSeleccionado;
		// The previous context is disposed before a new one is built. Otherwise its bindings would
		// keep writing the old beneficiary's values into the same labels.
		if(m_bindingContextDetalles!=null) {
			m_bindingContextDetalles.dispose();
		}
		// Must precede `refrescarSeccionDetalles`, which reads the identification of the
		// beneficiary now being shown.
		m_bindingContextDetalles = initDataBindingsDetalles();
		refrescarSeccionDetalles(conservarPestanaActiva);
		// Requests a repaint of the personal data content after the labels have received their new
		// texts.
		cDatosPersonalesBeneficiarioCnt.redraw();
	}
	
	/**
	 * Binds the three parent-subject labels to `sujetoActual`, then wires the table to the
	 * informant's `beneficiarios` list. It is called once, at the end of `createFormContent`, and
	 * the returned context becomes `m_bindingContext`.
	 */
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		// Each pair links a label's text to a `sujetoActual` property: type-of-identification
		// description, identification, and type-of-company description.
		IObservableValue lblValorTipoIdentificacionPadreObserveTextObserveWidget = SWTObservables.observeText(lblValorTipoIdentificacionPadre);
		IObservableValue sujetoActualDescripcionTipoIdentificacionObserveValue = BeansObservables.observeValue(sujetoActual, "descripcionTipoIdentificacion");
		bindingContext.bindValue(lblValorTipoIdentificacionPadreObserveTextObserveWidget, sujetoActualDescripcionTipoIdentificacionObserveValue, null, null);
		IObservableValue lblValorIdentificacionPadreObserveTextObserveWidget = SWTObservables.observeText(lblValorIdentificacionPadre);
		IObservableValue sujetoActualIdentificacionObserveValue = BeansObservables.observeValue(sujetoActual, "identificacion");
		bindingContext.bindValue(lblValorIdentificacionPadreObserveTextObserveWidget, sujetoActualIdentificacionObserveValue, null, null);
		IObservableValue lblValorTipoSociedadSujetoObserveTextObserveWidget = SWTObservables.observeText(lblValorTipoSociedadSujeto);
		IObservableValue sujetoActualDescripcionTipoSociedadObserveValue = BeansObservables.observeValue(sujetoActual, "descripcionTipoSociedad");
		bindingContext.bindValue(lblValorTipoSociedadSujetoObserveTextObserveWidget, sujetoActualDescripcionTipoSociedadObserveValue, null, null);
		// The content provider tracks which beneficiaries are currently in the table.
		// `getKnownElements` is the set the attribute maps below observe, so rows added later are
		// observed as they appear.
		ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
		// Ten per-element maps, one for each column in creation order, from identification type to
		// "por administración". The residence entry reads through the nested location object, like
		// the details bindings.
		IObservableMap[] observeMaps = BeansObservables.observeMaps(listContentProvider.getKnownElements(), Beneficiario.class, 
				new String[]{ "tipoIdentificacion", 
						"numeroIdentificacion", 
						"primerNombre", 
						"segundoNombre", 
						"primerApellido", 
						"segundoApellido", 
						"ubicacionBeneficiarioFinal.residenciaFiscal", 
						"porPropiedad", 
						"porOtrosMotivos", 
						"porAdministracion" });
		// The label provider must be set before the content provider and input, so that the maps
		// exist when the first rows are shown.
		tvBeneficiariosFinales.setLabelProvider(new ProveedorEtiquetasTabla(observeMaps));
		tvBeneficiariosFinales.setContentProvider(listContentProvider);
		// Observes the informant's `beneficiarios` property in the default realm. The add and
		// delete handlers also call `tvBeneficiariosFinales.refresh()` after changing that list.
		IObservableList modeloDatosBeneficiariosObserveList = BeansObservables.observeList(Realm.getDefault(), modeloDatos, "beneficiarios");
		tvBeneficiariosFinales.setInput(modeloDatosBeneficiariosObserveList);
		return bindingContext;
	}
}
