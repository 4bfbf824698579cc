/*
 * A wizard page that shows a related subject's name, identification type, identification number
 * and location in read-only bold labels, and lets the user enter a phone number and email for that
 * subject. createControl builds the widgets and binds them to properties of the SujetoRelacionado
 * model through JFace data binding. It then attaches a validation listener to the model's contact
 * data. The model must be set through setModeloDatos before createControl runs, because both the
 * bindings and procesarModeloDatos read it. reenlazarDatos copies model values back into the
 * widgets, but only once the bindings exist.
 */
package ec.gob.sri.dimm.aps.ui.asistentes.paginas;

import ec.gob.sri.dimm.api.modelo.validacion.ListenerValidacionModeloPaginaAsistente;
import ec.gob.sri.dimm.api.ui.VistaDatosReenlazables;
import ec.gob.sri.dimm.api.ui.VistaModelo;
import ec.gob.sri.dimm.api.ui.asistentes.PaginaAsistente;
import ec.gob.sri.dimm.aps.modelo.obj.DatosContacto;
import ec.gob.sri.dimm.aps.modelo.obj.SujetoRelacionado;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

@SuppressWarnings("restriction")
public class ParticipacionContacto extends PaginaAsistente implements VistaModelo<SujetoRelacionado>, VistaDatosReenlazables {
    
    /**
     * Created by initDataBindings at the end of createControl and reused by reenlazarDatos to
     * refresh the widgets; it stays null until then.
     */
    private DataBindingContext m_bindingContext;
    /**
     * Becomes true only after createControl has built the bindings, so reenlazarDatos can tell
     * whether m_bindingContext is usable.
     */
    private boolean enlaceInicialRealizado;
	
	private SujetoRelacionado modeloDatos;
	private Text txtTelefono;
	private Text txtCorreoElectronico;
	private Label lblValorDenominacion;
	private Label lblValorTipoIdentificacion;
	private Label lblValorIdentificacion;
	private Label lblUbicacion;

	/**
	 * Create the wizard page.
	 */
	public ParticipacionContacto() {
		// The superclass receives the page name, the wizard title and the description shown above
		// the page.
		super("ParticipacionContacto", "Reporte de Beneficiarios Finales y de Composición Societaria (REBEFICS)", "Escriba la información de contacto para el sujeto.");
	}
	
	/**
	 * This method is called to know if navigation button to next wizard page should be enabled
	 * @return boolean true to allow navigation, false otherwise
	 */
	@Override
	public boolean canFlipToNextPage() {
		// Returns false whatever the field values are, so the wizard's Next button stays disabled
		// while this page is shown.
		return false;
	}

	/**
	 * Create contents of the wizard page.
	 * @param parent
	 */
	public void createControl(Composite parent) {
		// The outer composite becomes the page's control; its single column stacks the subject
		// block, the contact heading and the contact form.
		Composite cContacto = new Composite(parent, SWT.NONE);
		setControl(cContacto);
		cContacto.setLayout(new GridLayout(1, false));

		Composite cSujeto = new Composite(cContacto, SWT.NONE);
		GridLayout gl_cSujeto = new GridLayout(2, false);
		// Zero spacing and margins keep the subject labels packed together as one block.
		gl_cSujeto.verticalSpacing = 0;
		gl_cSujeto.marginWidth = 0;
		gl_cSujeto.marginHeight = 0;
		cSujeto.setLayout(gl_cSujeto);
		cSujeto.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));

		lblValorDenominacion = new Label(cSujeto, SWT.WRAP);
		lblValorDenominacion.setFont(SWTResourceManager.getBoldFont(lblValorDenominacion.getFont()));
		GridData gd_lblValorDenominacion = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
		// With SWT.WRAP, this width hint makes long names wrap onto more lines instead of widening
		// the page.
		gd_lblValorDenominacion.widthHint = 569;
		lblValorDenominacion.setLayoutData(gd_lblValorDenominacion);
		// Once initDataBindings binds this label to the model's denominacion property, that value
		// replaces the text set here.
		lblValorDenominacion.setText("EMPRESA XYZ CIA. LTDA.");
		
		lblValorTipoIdentificacion = new Label(cSujeto, SWT.NONE);
		lblValorTipoIdentificacion.setFont(SWTResourceManager.getBoldFont(lblValorTipoIdentificacion.getFont()));
		GridData gd_lblValorTipoIdentificacion = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_lblValorTipoIdentificacion.widthHint = 180;
		lblValorTipoIdentificacion.setLayoutData(gd_lblValorTipoIdentificacion);
		lblValorTipoIdentificacion.setText("IDENTIFICACION DEL EXTERIOR");
		
		lblValorIdentificacion = new Label(cSujeto, SWT.NONE);
		lblValorIdentificacion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		lblValorIdentificacion.setFont(SWTResourceManager.getBoldFont(lblValorIdentificacion.getFont()));
		lblValorIdentificacion.setText("1700000001001");
		
		lblUbicacion = new Label(cSujeto, SWT.WRAP);
		GridData gd_lblUbicacion = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
		gd_lblUbicacion.widthHint = 569;
		lblUbicacion.setLayoutData(gd_lblUbicacion);
		lblUbicacion.setText("AV. 10 DE AGOSTO, N10-100, LUIS TUFIÑO. ECUADOR / PICHINCHA / QUITO / LA RUMIÑAHUI");

		Label lblContacto = new Label(cContacto, SWT.NONE);
		GridData gd_lblContacto = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_lblContacto.verticalIndent = 10;
		lblContacto.setLayoutData(gd_lblContacto);
		lblContacto.setFont(SWTResourceManager.getBoldFont(lblContacto.getFont()));
		lblContacto.setText("Información de Contacto");

		Composite cDatosContacto = new Composite(cContacto, SWT.NONE);
		cDatosContacto.setLayout(new GridLayout(2, false));

		Label lblTelefono = new Label(cDatosContacto, SWT.NONE);
		GridData gd_lblTelefono = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_lblTelefono.widthHint = 125;
		lblTelefono.setLayoutData(gd_lblTelefono);
		lblTelefono.setText("Teléfono:");

		txtTelefono = new Text(cDatosContacto, SWT.BORDER);
		// The phone field accepts at most 12 characters.
		txtTelefono.setTextLimit(12);
		GridData gd_txtTelefono = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtTelefono.widthHint = 150;
		txtTelefono.setLayoutData(gd_txtTelefono);

		Label lblCorreoElectrnico = new Label(cDatosContacto, SWT.NONE);
		lblCorreoElectrnico.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		lblCorreoElectrnico.setText("Correo Electrónico:");

		txtCorreoElectronico = new Text(cDatosContacto, SWT.BORDER);
		// The email field accepts at most 80 characters.
		txtCorreoElectronico.setTextLimit(80);
		GridData gd_txtCorreoElectronico = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_txtCorreoElectronico.widthHint = 200;
		txtCorreoElectronico.setLayoutData(gd_txtCorreoElectronico);

		// Binding has to follow widget creation, since every observable in initDataBindings wraps
		// one of the widget fields assigned above.
		m_bindingContext = initDataBindings();
		
		enlaceInicialRealizado = true;
		// This call needs a non-null modeloDatos whose getDatosContacto returns non-null;
		// otherwise it throws a NullPointerException.
		procesarModeloDatos();
	}
	
    /* (non-Javadoc)
     * @see ec.gob.sri.dimm.api.ui.VistaModelo#setModeloDatos(java.lang.Object)
     */
    @Override
    public void setModeloDatos(SujetoRelacionado modeloDatos) {
        // This only stores the reference. The bindings and the listener are attached to whichever
        // object is held when createControl runs, so it must be called before then.
        this.modeloDatos = modeloDatos;
    }
    
    /* (non-Javadoc)
     * @see ec.gob.sri.dimm.api.ui.VistaModelo#procesarModeloDatos()
     */
    public void procesarModeloDatos() {
        // The listener gets both the contact data and this page, so each property change on the
        // contact data can drive validation of this wizard page.
        DatosContacto datosContacto = modeloDatos.getDatosContacto();
        datosContacto.addPropertyChangeListener(new ListenerValidacionModeloPaginaAsistente(datosContacto, this));
    }
    
    protected DataBindingContext initDataBindings() {
        DataBindingContext bindingContext = new DataBindingContext();
        IObservableValue lblValorDenominacionObserveTextObserveWidget = SWTObservables.observeText(lblValorDenominacion);
        // Observes the bean property by name through its getter and setter.
        IObservableValue modeloDatosSujetodenominacionObserveValue = BeansObservables.observeValue(modeloDatos, "denominacion");
        // Null strategies use the defaults: at bind time the model value is copied into the label,
        // and later changes to the model property update it.
        bindingContext.bindValue(lblValorDenominacionObserveTextObserveWidget, modeloDatosSujetodenominacionObserveValue, null, null);
        IObservableValue lblValorTipoIdentificacionObserveTextObserveWidget = SWTObservables.observeText(lblValorTipoIdentificacion);
        IObservableValue modeloDatosSujetodescripcionTipoIdentificacionObserveValue = BeansObservables.observeValue(modeloDatos, "descripcionTipoIdentificacion");
        bindingContext.bindValue(lblValorTipoIdentificacionObserveTextObserveWidget, modeloDatosSujetodescripcionTipoIdentificacionObserveValue, null, null);
        IObservableValue lblValorIdentificacionObserveTextObserveWidget = SWTObservables.observeText(lblValorIdentificacion);
        IObservableValue modeloDatosSujetoidentificacionObserveValue = BeansObservables.observeValue(modeloDatos, "identificacion");
        bindingContext.bindValue(lblValorIdentificacionObserveTextObserveWidget, modeloDatosSujetoidentificacionObserveValue, null, null);
        IObservableValue lblUbicacionObserveTextObserveWidget = SWTObservables.observeText(lblUbicacion);
        // The dotted path first reads datosUbicacion and then observes
        // descripcionPaisRegimenGeneral on the object found there.
        IObservableValue modeloDatosDatosUbicaciondescripcionPaisRegimenGeneralObserveValue = BeansObservables.observeValue(modeloDatos, "datosUbicacion.descripcionPaisRegimenGeneral");
        bindingContext.bindValue(lblUbicacionObserveTextObserveWidget, modeloDatosDatosUbicaciondescripcionPaisRegimenGeneralObserveValue, null, null);
        // Listening to both Modify and FocusOut sends each keystroke, and the final text on
        // leaving the field, into the model's contact data. This fires the validation listener as
        // the user types.
        IObservableValue txtTelefonoObserveTextObserveWidget = SWTObservables.observeText(txtTelefono, new int[]{SWT.Modify, SWT.FocusOut});
        IObservableValue modeloDatosDatosContactotelefonoObserveValue = BeansObservables.observeValue(modeloDatos, "datosContacto.telefono");
        bindingContext.bindValue(txtTelefonoObserveTextObserveWidget, modeloDatosDatosContactotelefonoObserveValue, null, null);
        IObservableValue txtCorreoElectronicoObserveTextObserveWidget = SWTObservables.observeText(txtCorreoElectronico, new int[]{SWT.Modify, SWT.FocusOut});
        // Like the phone binding, this reads datosContacto and then binds its eMail property to
        // the text field in both directions.
        IObservableValue modeloDatosDatosContactoeMailObserveValue = BeansObservables.observeValue(modeloDatos, "datosContacto.eMail");
        bindingContext.bindValue(txtCorreoElectronicoObserveTextObserveWidget, modeloDatosDatosContactoeMailObserveValue, null, null);
        return bindingContext;
    }
    
    /* (non-Javadoc)
     * @see ec.gob.sri.dimm.api.ui.VistaDatosReenlazables#reenlazarDatos()
     */
    public void reenlazarDatos() {
        // Before createControl the binding context is still null, so the refresh is skipped rather
        // than failing.
        if (enlaceInicialRealizado) {
            // Copies the current value of every bound model property into its widget, for example
            // after the model was changed outside this page.
            m_bindingContext.updateTargets();
        }
    }
}
