/*
 * Builds one wizard page that collects a final beneficiary's nationalities, fiscal residence and
 * address, and writes each choice into a UbicacionBeneficiarioFinal data model. The four country
 * combos and the province, canton and parish combos take their items from a
 * ModeloValoresParticipacionUbicacion value model, and their selection listeners copy the chosen
 * code into the data model. The seven text boxes are kept in step with the data model through an
 * Eclipse data binding context. Picking the country whose code equals Constantes.ID_ECUADOR as
 * fiscal residence switches the form to the province/canton/parish cascade; any other country
 * switches it to free-text jurisdiction and city. setModeloDatos and inicializarModeloValores have
 * to run before createControl, which builds the widgets, binds them and, when editing, preselects
 * the stored values.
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
import ec.gob.sri.dimm.aps.modelo.obj.UbicacionBeneficiarioFinal;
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
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

/**
 * The overridden methods setModeloDatos, inicializarModeloValores, procesarModeloDatos and
 * reenlazarDatos are the page's entry points from outside; all other behavior hangs off listeners
 * registered in createControl.
 */
public class ParticipacionUbicacionBeneficiarioFinal extends PaginaAsistente implements VistaModelo<UbicacionBeneficiarioFinal>, VistaValoresPropios, VistaDatosReenlazables {

    /**
     * Binding context for the seven text boxes. It is created at the end of createControl and
     * replaced wholesale by reenlazarDatos, so it stays null until the controls exist.
     */
    private DataBindingContext m_bindingContext;    

    /**
     * Data model being edited. It is set through setModeloDatos before the controls are built,
     * then written by the combo listeners and by the text bindings. Every listener dereferences it
     * without a null check.
     */
    private UbicacionBeneficiarioFinal modeloDatos;

    /**
     * Value model that supplies the country, province, canton and parish lists. It is created by
     * inicializarModeloValores and reloaded by the province and canton listeners as the cascade
     * changes.
     */
    private ModeloValoresParticipacionUbicacion modeloValoresUbicacion;

    /**
     * When true, procesarModeloDatos preselects the combos from the codes already stored in the
     * data model; when false the combos start empty.
     */
    private boolean editando;    
    
    /**
     * Labels are kept as fields so that the residence listener and habilitarTodosComponentes can
     * enable or disable them together with their inputs.
     */
    private Label lblNacionalidadUno;
    private Label lblNacionalidadDos;
    private Label lblNacionalidadTres;
    private Label lblResidenciaFiscal;
    private Label lblEstadoJurisdiccion;
    private Label lblProvincia;
    private Label lblCiudad;
    private Label lblCanton;
    private Label lblParroquia;
    private Label lblCalle;
    private Label lblNumero;
    private Label lblInterseccion;
    private Label lblCodigoPostal;
    private Label lblReferencia;
    
    /**
     * Each combo is held both as its ComboViewer, used for items and selection, and as the
     * underlying Combo, used for layout and enabling. Residencia fiscal keeps only the viewer; its
     * Combo is a local variable in createControl.
     */
    private Combo cmbNacionalidadUno;
    private ComboViewer cvNacionalidadUno;
    private Combo cmbNacionalidadDos;
    private ComboViewer cvNacionalidadDos;
    private Combo cmbNacionalidadTres;
    private ComboViewer cvNacionalidadTres;
    private ComboViewer cvResidenciaFiscal;
    private Text txtEstadoJurisdiccion;
    private ComboViewer cvProvincia;
    private Combo cmbProvincia;
    private Text txtCiudad;
    private ComboViewer cvCanton;
    private Combo cmbCanton;
    private ComboViewer cvParroquia;
    private Combo cmbParroquia;
    private Text txtCalle;
    private Text txtNumero;
    private Text txtInterseccion;
    private Text txtCodigoPostal;
    private Text txtReferencia;
    

    /**
     * Set once the first binding context exists. reenlazarDatos checks it, so it never disposes a
     * context that was never created.
     */
    private boolean enlaceInicialRealizado;

    /**
     * tipoDeclaracion and tipoSociedad are passed unchanged to the value model in
     * inicializarModeloValores; the page itself reads neither value anywhere else.
     */
    private String tipoDeclaracion;

    private String tipoSociedad;   
    
    
    /**
     * Fixes the page name, title and description passed to the superclass and keeps the three
     * arguments for later. No widget or model is touched here.
     */
    public ParticipacionUbicacionBeneficiarioFinal(String tipoDeclaracion, String tipoSociedad, boolean editando) {

        super("ParticipacionUbicacionBeneficiarioFinal",
                "Reporte de Beneficiarios Finales y de Composición Societaria (REBEFICS)",
                "Ingreso de información de Beneficiarios Finales.");
        
        this.tipoDeclaracion = tipoDeclaracion;
        this.tipoSociedad = tipoSociedad;
        this.editando = editando;
    }
    
    
    @Override
    public void createControl(Composite parent) {

        // Every row of the page fills three grid cells: a label, the input, and either an
        // "Opcional" label or an empty filler Label. Removing a filler shifts every later widget
        // one cell to the left and breaks the row alignment.
        Composite cUbicacionBeneficiarioFinal = new Composite(parent, SWT.NONE);
        setControl(cUbicacionBeneficiarioFinal);
        cUbicacionBeneficiarioFinal.setLayout(new GridLayout(3, false));
        
        // The information label spans all three columns. The 700-pixel width hint gives the
        // SWT.WRAP label a line width to wrap at.
        Label lblInfo = new Label(cUbicacionBeneficiarioFinal, SWT.WRAP);
		GridData gd_lblInfo = new GridData(SWT.FILL, SWT.CENTER, false, false, 3, 1);
		gd_lblInfo.widthHint = 700;
		lblInfo.setLayoutData(gd_lblInfo);
		lblInfo.setText("Ingrese la identificación del sujeto para determinar si su información general ya"
				+ " se encuentra registrada, de tal manera que no sea necesario volver a ingresarla.");
                
        lblNacionalidadUno = new Label(cUbicacionBeneficiarioFinal, SWT.NONE);
        GridData gd_lblNacionalidadUno = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
        lblNacionalidadUno.setLayoutData(gd_lblNacionalidadUno);
        lblNacionalidadUno.setText("Nacionalidad Uno:");
        
        cvNacionalidadUno = new ComboViewer(cUbicacionBeneficiarioFinal, SWT.READ_ONLY);
        // Copies the selected country's code (getValor) into nacionalidadUno. A null value from
        // the helper leaves the model as it is.
        cvNacionalidadUno.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {

                ElementoNombreValor<String> nacionalidadUno = (ElementoNombreValor<String>) AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
                if (nacionalidadUno != null) {
                    modeloDatos.setNacionalidadUno(nacionalidadUno.getValor());
                }
            }
        });
        cmbNacionalidadUno = cvNacionalidadUno.getCombo();
        GridData gd_cmbNacionalidadUno = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
        gd_cmbNacionalidadUno.widthHint = 260;
        cmbNacionalidadUno.setLayoutData(gd_cmbNacionalidadUno);
        // Empty filler for the third cell of this row.
        new Label(cUbicacionBeneficiarioFinal, SWT.NONE);
        
        lblNacionalidadDos = new Label(cUbicacionBeneficiarioFinal, SWT.NONE);
        GridData gd_lblNacionalidadDos = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
        lblNacionalidadDos.setLayoutData(gd_lblNacionalidadDos);
        lblNacionalidadDos.setText("Nacionalidad Dos:");
        
        cvNacionalidadDos = new ComboViewer(cUbicacionBeneficiarioFinal, SWT.READ_ONLY);
        // Same pattern for nacionalidadDos. This listener is registered before the duplicate check
        // further down, so the model already holds the new code when that check runs and may reset
        // it.
        cvNacionalidadDos.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {

                ElementoNombreValor<String> nacionalidadDos = (ElementoNombreValor<String>) AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
                if (nacionalidadDos != null) {
                    modeloDatos.setNacionalidadDos(nacionalidadDos.getValor());
                }
            }
        });
        cmbNacionalidadDos = cvNacionalidadDos.getCombo();
        GridData gd_cmbNacionalidadDos = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
        gd_cmbNacionalidadDos.widthHint = 260;
        cmbNacionalidadDos.setLayoutData(gd_cmbNacionalidadDos);
        
        Label lblOpcionalDos = new Label(cUbicacionBeneficiarioFinal, SWT.NONE);
        GridData gd_lblOpcionalDos = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_lblOpcionalDos.widthHint = 75;
        lblOpcionalDos.setLayoutData(gd_lblOpcionalDos);
        lblOpcionalDos.setText("Opcional");
        
        lblNacionalidadTres = new Label(cUbicacionBeneficiarioFinal, SWT.NONE);
        lblNacionalidadTres.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        lblNacionalidadTres.setText("Nacionalidad Tres:");
        
        cvNacionalidadTres = new ComboViewer(cUbicacionBeneficiarioFinal, SWT.READ_ONLY);
        // Third nationality, with the same listener pattern as the two above.
        cvNacionalidadTres.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {

                ElementoNombreValor<String> nacionalidadTres = (ElementoNombreValor<String>) AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
                if (nacionalidadTres != null) {
                    modeloDatos.setNacionalidadTres(nacionalidadTres.getValor());
                }
            }
        });
        cmbNacionalidadTres = cvNacionalidadTres.getCombo();
        GridData gd_cmbNacionalidadTres = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
        gd_cmbNacionalidadTres.widthHint = 260;
        cmbNacionalidadTres.setLayoutData(gd_cmbNacionalidadTres);               
        
        // Evita que se repita una misma nacionalidad en los tres combos
        ISelectionChangedListener validarNacionalidad = new ISelectionChangedListener() {

            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                String nacionalidadUno = getSelectedText(cvNacionalidadUno);
                String nacionalidadDos = getSelectedText(cvNacionalidadDos);
                String nacionalidadTres = getSelectedText(cvNacionalidadTres);

                // The three comparisons cover every pair of the three combos. Null on the left is
                // checked explicitly, and null on the right simply makes equals return false.
                if ((nacionalidadUno != null && nacionalidadUno.equals(nacionalidadDos))
                        || (nacionalidadUno != null && nacionalidadUno.equals(nacionalidadTres))
                        || (nacionalidadDos != null && nacionalidadDos.equals(nacionalidadTres))) {

                    MessageBox messageBox = new MessageBox(cmbNacionalidadUno.getShell(), SWT.ICON_ERROR | SWT.OK);
                    messageBox.setMessage("La nacionalidad seleccionada ya se encuentra registrada, por favor seleccione otra nacionalidad.");
                    messageBox.open();

                    // The event source decides which combo is reset, so the value already chosen
                    // in the other combo is kept. deselectAll acts on the raw Combo, and SWT
                    // raises no selection event for programmatic changes, so this reset does not
                    // re-enter the listener.
                    if (event.getSelectionProvider() == cvNacionalidadUno) {

                        cmbNacionalidadUno.deselectAll();
                        modeloDatos.setNacionalidadUno("");

                    } else if (event.getSelectionProvider() == cvNacionalidadDos) {

                        cmbNacionalidadDos.deselectAll();
                        modeloDatos.setNacionalidadDos("");

                    } else if (event.getSelectionProvider() == cvNacionalidadTres) {

                        cmbNacionalidadTres.deselectAll();
                        modeloDatos.setNacionalidadTres("");
                    }
                }
            }

            // Returns null for an empty selection, otherwise the toString of the first selected
            // element. The duplicate check above therefore compares countries by that string form.
            private String getSelectedText(ComboViewer cv) {

                IStructuredSelection sel = (IStructuredSelection) cv.getSelection();
                if (sel.isEmpty()) {
                    return null;
                } else {
                    return sel.getFirstElement().toString();
                }
            }
        };

        // Added after each combo's own listener, so for a given viewer the model setter runs first
        // and this check runs second.
        cvNacionalidadUno.addSelectionChangedListener(validarNacionalidad);
        cvNacionalidadDos.addSelectionChangedListener(validarNacionalidad);
        cvNacionalidadTres.addSelectionChangedListener(validarNacionalidad);
        
        // This label still lands in the third cell of the Nacionalidad Tres row, because grid
        // position follows widget creation order and the listener code above creates no widgets.
        Label lblOpcionalTres = new Label(cUbicacionBeneficiarioFinal, SWT.NONE);
        GridData gd_lblOpcionalTres = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        lblOpcionalTres.setLayoutData(gd_lblOpcionalTres);
        lblOpcionalTres.setText("Opcional");
        
        lblResidenciaFiscal = new Label(cUbicacionBeneficiarioFinal, SWT.NONE);
        GridData gd_lblResidenciaFiscal = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
        lblResidenciaFiscal.setLayoutData(gd_lblResidenciaFiscal);
        lblResidenciaFiscal.setText("Residencia Fiscal:");
        
        cvResidenciaFiscal = new ComboViewer(cUbicacionBeneficiarioFinal, SWT.READ_ONLY);
        // Switches the form between the two address modes. The viewer and combo arrays are built
        // inside the handler rather than at registration, because the province, canton and parish
        // widgets are created later in createControl and those fields are still null when this
        // listener is added.
        cvResidenciaFiscal.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                
                final ComboViewer[] cws = {cvProvincia, cvCanton, cvParroquia};
                final Combo[] cbs = {cmbProvincia, cmbCanton, cmbParroquia};

                ElementoNombreValor<String> residenciaFiscal = (ElementoNombreValor<String>) AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);                
                if (residenciaFiscal != null) {                
                    // Stores the country code; the branch below compares that same code with
                    // Constantes.ID_ECUADOR.
                    modeloDatos.setResidenciaFiscal(residenciaFiscal.getValor());
                                                            
                    // Residencia en Ecuador: se usan provincia, cantón y parroquia
                    if (residenciaFiscal.getValor().equals(Constantes.ID_ECUADOR)) {
                                       
                        // Blanks the two values that apply only outside Ecuador. jurisdiccion and
                        // ciudad are the properties the jurisdiction and city boxes are bound to
                        // in initDataBindings.
                        modeloDatos.setJurisdiccion("");
                        modeloDatos.setCiudad("");
                        
                        AyudanteControl.habilitar(false, new Control[]{txtEstadoJurisdiccion, lblEstadoJurisdiccion, txtCiudad, lblCiudad});
                        AyudanteControl.habilitar(true, new Control[]{lblProvincia, lblCanton, lblParroquia, lblCalle, lblNumero, lblInterseccion, lblCodigoPostal, lblReferencia});
                        AyudanteControl.habilitar(true, new Control[]{txtCalle, txtNumero, txtInterseccion, txtCodigoPostal, txtReferencia});
                        // Re-enables the three cascade combos. habilitarComponentes also clears
                        // their selection, so the user starts the cascade from a blank province.
                        habilitarComponentes(cws, cbs, true);
                        
                    } else {
                   
                        // For any other country, the stored province, canton and parish are
                        // discarded as empty strings before the cascade is disabled.
                        modeloDatos.setProvincia("");
                        modeloDatos.setCanton("");
                        modeloDatos.setParroquia("");
                        
                        AyudanteControl.habilitar(true, new Control[]{lblEstadoJurisdiccion, lblCiudad, lblCalle, lblNumero, lblInterseccion, lblCodigoPostal, lblReferencia});
                        AyudanteControl.habilitar(true, new Control[]{txtEstadoJurisdiccion, txtCiudad, txtCalle, txtNumero, txtInterseccion, txtCodigoPostal, txtReferencia});
                        AyudanteControl.habilitar(false, new Control[]{lblProvincia, lblCanton, lblParroquia});
                        // Disables the cascade and clears its viewer selections; the model values
                        // were already blanked just above.
                        habilitarComponentes(cws, cbs, false);
                    }
                }
            }
        });
        Combo cmbResidenciaFiscal = cvResidenciaFiscal.getCombo();
        GridData gd_cmbResidenciaFiscal = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
        gd_cmbResidenciaFiscal.widthHint = 260;
        cmbResidenciaFiscal.setLayoutData(gd_cmbResidenciaFiscal);
        new Label(cUbicacionBeneficiarioFinal, SWT.NONE);
        
        lblEstadoJurisdiccion = new Label(cUbicacionBeneficiarioFinal, SWT.NONE);
        lblEstadoJurisdiccion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        lblEstadoJurisdiccion.setText("Estado/Jurisdicción:");
        
        txtEstadoJurisdiccion = new Text(cUbicacionBeneficiarioFinal, SWT.BORDER);
        GridData gd_txtEstadoJurisdiccion = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_txtEstadoJurisdiccion.widthHint = 275;
        txtEstadoJurisdiccion.setLayoutData(gd_txtEstadoJurisdiccion);
        txtEstadoJurisdiccion.setTextLimit(20);
        // Checks only the inserted fragment (event.text), not the resulting text, and requires it
        // to be ASCII letters or spaces. Deletions arrive with an empty fragment, which matches,
        // so they always pass. A pasted fragment that contains any other character, such as a
        // digit or an accented letter, is rejected whole.
        txtEstadoJurisdiccion.addVerifyListener(new VerifyListener() {
            @Override
            public void verifyText(VerifyEvent event) {
                String newText = event.text;
                if (newText.matches("[a-zA-Z ]*") == false) {
                    event.doit = false;
                }
            }
        });
        // Forces upper case after each edit; for example, typing "quito" ends as "QUITO". setText
        // raises a second Modify event, but by then the text is already upper case, so the
        // equality check stops the recursion. The new text also passes the verify listener above,
        // and the caret is put back at the end. The binding in initDataBindings reads the widget
        // text, so the model receives the upper-cased value.
        txtEstadoJurisdiccion.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent event) {
                Text source = (Text) event.widget;
                String upperText = source.getText().toUpperCase();
                if (!source.getText().equals(upperText)) {
                    source.setText(upperText);
                    source.setSelection(upperText.length());
                }
            }
        });
        // Empty filler for the third cell of the jurisdiction row.
        new Label(cUbicacionBeneficiarioFinal, SWT.NONE);
        
        lblProvincia = new Label(cUbicacionBeneficiarioFinal, SWT.NONE);
        GridData gd_lblProvincia = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
        lblProvincia.setLayoutData(gd_lblProvincia);
        lblProvincia.setText("Provincia:");
        
        cvProvincia = new ComboViewer(cUbicacionBeneficiarioFinal, SWT.READ_ONLY);
        // First step of the cascade: it stores the province code and reloads the cantons.
        cvProvincia.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {

                ElementoNombreValor<String> provincia = (ElementoNombreValor<String>) AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
                if (provincia != null) {
                    // Al cambiar de provincia se descartan el cantón y la parroquia anteriores
                    if (!provincia.getValor().equals(modeloDatos.getProvincia())) {
                        modeloDatos.setCanton(null);
                        modeloDatos.setParroquia(null);
                        cvParroquia.getCombo().deselectAll();
                    }
                    modeloDatos.setProvincia(provincia.getValor());

                    // Loads the chosen province's cantons into the value model, then assigns the
                    // canton viewer its own current input again so that it rebuilds its items from
                    // the reloaded list.
                    modeloValoresUbicacion.cargarCantones(provincia.getValor());
                    cvCanton.setInput(cvCanton.getInput());
                }
            }
        });
        cmbProvincia = cvProvincia.getCombo();
        GridData gd_cmbProvincia = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
        gd_cmbProvincia.widthHint = 260;
        cmbProvincia.setLayoutData(gd_cmbProvincia);        
        new Label(cUbicacionBeneficiarioFinal, SWT.NONE);
        
        lblCiudad = new Label(cUbicacionBeneficiarioFinal, SWT.NONE);
        GridData gd_lblCiudad = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
        lblCiudad.setLayoutData(gd_lblCiudad);
        lblCiudad.setText("Ciudad:");
        txtCiudad = new Text(cUbicacionBeneficiarioFinal, SWT.BORDER);
        GridData gd_txtCiudad = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_txtCiudad.widthHint = 275;
        txtCiudad.setLayoutData(gd_txtCiudad);
        // The city box follows the same rules as the jurisdiction box: 20 characters at most,
        // letters and spaces per inserted fragment, and upper-casing on every change.
        txtCiudad.setTextLimit(20);
        txtCiudad.addVerifyListener(new VerifyListener() {
            @Override
            public void verifyText(VerifyEvent event) {
                String newText = event.text;
                if (newText.matches("[a-zA-Z ]*") == false) {
                    event.doit = false;
                }
            }
        });
        txtCiudad.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent event) {
                Text source = (Text) event.widget;
                String upperText = source.getText().toUpperCase();
                if (!source.getText().equals(upperText)) {
                    source.setText(upperText);
                    source.setSelection(upperText.length());
                }
            }
        });
        new Label(cUbicacionBeneficiarioFinal, SWT.NONE);       

        lblCanton = new Label(cUbicacionBeneficiarioFinal, SWT.NONE);
        GridData gd_lblCanton = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
        lblCanton.setLayoutData(gd_lblCanton);
        lblCanton.setText("Cantón:");
        
        cvCanton = new ComboViewer(cUbicacionBeneficiarioFinal, SWT.READ_ONLY);
        cvCanton.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                // Second step of the cascade, mirroring the province listener one level down.
                ElementoNombreValor<String> canton = (ElementoNombreValor<String>) AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
                if (canton != null) {
                    // Al cambiar de cantón se descarta la parroquia anterior
                    if (!canton.getValor().equals(modeloDatos.getCanton())) {
                        modeloDatos.setParroquia(null);
                    }
                    modeloDatos.setCanton(canton.getValor());
                    
                    // Loads the canton's parishes and refreshes the parish viewer the same way the
                    // province listener refreshes the cantons.
                    modeloValoresUbicacion.cargarParroquias(canton.getValor());
                    cvParroquia.setInput(cvParroquia.getInput());
                }
            }
        });
        cmbCanton = cvCanton.getCombo();
        GridData gd_cmbCanton = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
        gd_cmbCanton.widthHint = 260;
        cmbCanton.setLayoutData(gd_cmbCanton);
        new Label(cUbicacionBeneficiarioFinal, SWT.NONE);
        
        lblParroquia = new Label(cUbicacionBeneficiarioFinal, SWT.NONE);
        GridData gd_lblParroquia = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
        lblParroquia.setLayoutData(gd_lblParroquia);
        lblParroquia.setText("Parroquia:");
        
        cvParroquia = new ComboViewer(cUbicacionBeneficiarioFinal, SWT.READ_ONLY);
        // Last step of the cascade. It only stores the parish code, and no other control depends
        // on it.
        cvParroquia.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {

                ElementoNombreValor<String> parroquia = (ElementoNombreValor<String>) AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
                if (parroquia != null) {                    
                    modeloDatos.setParroquia(parroquia.getValor());
                }
            }
        });
        cmbParroquia = cvParroquia.getCombo();
        GridData gd_cmbParroquia = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
        gd_cmbParroquia.widthHint = 260;
        cmbParroquia.setLayoutData(gd_cmbParroquia);
        new Label(cUbicacionBeneficiarioFinal, SWT.NONE);
        
        lblCalle = new Label(cUbicacionBeneficiarioFinal, SWT.NONE);
        GridData gd_lblCalle = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        lblCalle.setLayoutData(gd_lblCalle);
        lblCalle.setText("Calle");
        txtCalle = new Text(cUbicacionBeneficiarioFinal, SWT.BORDER);
        GridData gd_txtCalle = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_txtCalle.widthHint = 275;
        txtCalle.setLayoutData(gd_txtCalle);
        // Street, number, intersection and reference boxes share one rule: up to 50 characters,
        // with ASCII letters, digits and spaces checked per inserted fragment, followed by
        // upper-casing.
        txtCalle.setTextLimit(50);
        txtCalle.addVerifyListener(new VerifyListener() {
            @Override
            public void verifyText(VerifyEvent event) {
                String newText = event.text;
                if (newText.matches("[a-zA-Z0-9 ]*") == false) {
                    event.doit = false;
                }

            }
        });
        txtCalle.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent event) {
                Text source = (Text) event.widget;
                String upperText = source.getText().toUpperCase();
                if (!source.getText().equals(upperText)) {
                    source.setText(upperText);
                    source.setSelection(upperText.length());
                }
            }
        });
        new Label(cUbicacionBeneficiarioFinal, SWT.NONE);
        
        lblNumero = new Label(cUbicacionBeneficiarioFinal, SWT.NONE);
        GridData gd_lblNumero = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
        lblNumero.setLayoutData(gd_lblNumero);
        lblNumero.setText("Numero:");
        txtNumero = new Text(cUbicacionBeneficiarioFinal, SWT.BORDER);
        GridData gd_txtNumero = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_txtNumero.widthHint = 275;
        txtNumero.setLayoutData(gd_txtNumero);
        txtNumero.setTextLimit(50);
        // The same character set as the street applies here. Typing "12a" ends as "12A", while
        // typing "12-A" stops at the hyphen, which is refused.
        txtNumero.addVerifyListener(new VerifyListener() {
            @Override
            public void verifyText(VerifyEvent event) {
                String newText = event.text;
                if (newText.matches("[a-zA-Z0-9 ]*") == false) {
                    event.doit = false;
                }

            }
        });
        txtNumero.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent event) {
                Text source = (Text) event.widget;
                String upperText = source.getText().toUpperCase();
                if (!source.getText().equals(upperText)) {
                    source.setText(upperText);
                    source.setSelection(upperText.length());
                }
            }
        });
        new Label(cUbicacionBeneficiarioFinal, SWT.NONE);

        lblInterseccion = new Label(cUbicacionBeneficiarioFinal, SWT.NONE);
        GridData gd_lblInterseccion = new GridData(SWT.FILL, SWT.CENTER,
                false, false, 1, 1);
        lblInterseccion.setLayoutData(gd_lblInterseccion);
        lblInterseccion.setText("Intersección:");
        
        txtInterseccion = new Text(cUbicacionBeneficiarioFinal, SWT.BORDER);
        GridData gd_txtInterseccion = new GridData(SWT.LEFT, SWT.CENTER, 
                false, false, 1, 1);
        gd_txtInterseccion.widthHint = 275;
        txtInterseccion.setLayoutData(gd_txtInterseccion);
        txtInterseccion.setTextLimit(50);
        // Intersection uses the same fragment check as the street box.
        txtInterseccion.addVerifyListener(new VerifyListener() {
            @Override
            public void verifyText(VerifyEvent event) {
                String newText = event.text;
                if (newText.matches("[a-zA-Z0-9 ]*") == false) {
                    event.doit = false;
                }
            }
        });
        txtInterseccion.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent event) {
                Text source = (Text) event.widget;
                String upperText = source.getText().toUpperCase();
                if (!source.getText().equals(upperText)) {
                    source.setText(upperText);
                    source.setSelection(upperText.length());
                }
            }
        });
        new Label(cUbicacionBeneficiarioFinal, SWT.NONE);
        
        lblCodigoPostal = new Label(cUbicacionBeneficiarioFinal, SWT.NONE);
        GridData gd_lblCodigoPostal = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
        lblCodigoPostal.setLayoutData(gd_lblCodigoPostal);
        lblCodigoPostal.setText("Código Postal:");        
        txtCodigoPostal = new Text(cUbicacionBeneficiarioFinal, SWT.BORDER);
        GridData gd_txtCodigoPostal = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_txtCodigoPostal.widthHint = 275;
        txtCodigoPostal.setLayoutData(gd_txtCodigoPostal);
        txtCodigoPostal.setTextLimit(50);
        // Unlike the other boxes, this check rebuilds the text the edit would produce: the old
        // text with the range start..end replaced by event.text. Example: with old text "1701",
        // typing "x" at position 4 gives "1701x" and is refused, while deleting the last digit
        // gives "170" and passes. An empty result also matches \\d*. No upper-casing listener is
        // added here, because only digits can get in.
        txtCodigoPostal.addVerifyListener(new VerifyListener() {
            @Override
            public void verifyText(VerifyEvent event) {
                String oldText = txtCodigoPostal.getText();
                String newText = oldText.substring(0, event.start) + event.text + oldText.substring(event.end);
                if (newText.matches("\\d*") == false) {
                    event.doit = false;
                }
            }
        });
        new Label(cUbicacionBeneficiarioFinal, SWT.NONE);

                
        lblReferencia = new Label(cUbicacionBeneficiarioFinal, SWT.NONE);
        lblReferencia.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        lblReferencia.setText("Referencia:");        
        txtReferencia = new Text(cUbicacionBeneficiarioFinal, SWT.BORDER);
        GridData gd_txtReferencia = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_txtReferencia.widthHint = 275;
        txtReferencia.setLayoutData(gd_txtReferencia);
        txtReferencia.setTextLimit(50);
        // Reference uses the same letters, digits and spaces rule as the street box.
        txtReferencia.addVerifyListener(new VerifyListener() {
            @Override
            public void verifyText(VerifyEvent event) {
                String newText = event.text;
                if (newText.matches("[a-zA-Z0-9 ]*") == false) {
                    event.doit = false;
                }

            }
        });
        txtReferencia.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent event) {
                Text source = (Text) event.widget;
                String upperText = source.getText().toUpperCase();
                if (!source.getText().equals(upperText)) {
                    source.setText(upperText);
                    source.setSelection(upperText.length());
                }
            }
        });
                
        // Starts with every location control disabled and the cascade empty. The residence
        // listener enables the matching group once a country is chosen.
        habilitarTodosComponentes();
        
        // Bindings need both models and every widget, so they are created only after the last
        // control exists. The flag then lets reenlazarDatos rebuild them.
        m_bindingContext = initDataBindings();
        enlaceInicialRealizado = true;

        // Runs after the bindings because preselection needs the viewers to have their content
        // providers and inputs.
        procesarModeloDatos();
    }
    
    
    /**
     * Disables the three cascade combos and clears their selection, then disables every location
     * label and text box. Nacionalidad and residencia controls are not touched.
     */
    private void habilitarTodosComponentes(){
        final ComboViewer[] allCws = {cvProvincia, cvCanton, cvParroquia};
        final Combo[] allCbs = {cmbProvincia, cmbCanton, cmbParroquia};

        habilitarComponentes(allCws, allCbs, false);

        AyudanteControl.habilitarExtendido(false, new Control[]{lblEstadoJurisdiccion, lblProvincia, lblCiudad, lblCanton,
                lblParroquia, lblCalle, lblNumero, lblInterseccion, lblCodigoPostal, lblReferencia});

        AyudanteControl.habilitarExtendido(false, new Control[]{txtEstadoJurisdiccion, txtCiudad, txtCalle,
                txtNumero, txtInterseccion, txtCodigoPostal, txtReferencia});
    }
          
    /**
     * Clears the selection of each viewer in cws by passing null, and sets each combo in cbs to
     * the given enabled state. The two arrays are walked independently; both callers pass matching
     * province, canton and parish triples.
     */
    private void habilitarComponentes(final ComboViewer[] cws, final Combo[] cbs, final boolean habilita) {
        
        for (ComboViewer cw : cws) {
            cw.setSelection(null, !habilita);
        }
        
        for (Combo cb : cbs) {
            cb.setEnabled(habilita);
        }
    }
    
    /**
     * Disposes the old binding context and builds a fresh one against the current modeloDatos, for
     * example after setModeloDatos has swapped the model. initDataBindings also resets every
     * viewer's providers and input. Before createControl the flag is false and nothing happens,
     * since no widgets exist to bind.
     */
    @Override
    public void reenlazarDatos() {

        if (enlaceInicialRealizado) {
            m_bindingContext.dispose();
            m_bindingContext = initDataBindings();
        }
    }

    /**
     * Only stores the reference. Existing bindings keep observing the previous object until
     * reenlazarDatos rebuilds them.
     */
    @Override
    public void setModeloDatos(UbicacionBeneficiarioFinal modeloDatos) {
        
        this.modeloDatos = modeloDatos;
    }

    @Override
    public void procesarModeloDatos() {
                        
        // Registers a validation listener that receives the model's property changes and is given
        // this page.
        modeloDatos.addPropertyChangeListener(new ListenerValidacionModeloPaginaAsistente(modeloDatos, this));
        
        // In edit mode each stored code is turned back into its list element through the value
        // model and selected in its viewer, so the combos show what was saved.
        if (editando){
            ElementoNombreValor<String> nacionalidadUno = modeloValoresUbicacion.obtenerPais(modeloDatos.getNacionalidadUno());
            AyudanteViewer.seleccionarElemento(cvNacionalidadUno, nacionalidadUno);
            
            ElementoNombreValor<String> nacionalidadDos = modeloValoresUbicacion.obtenerPais(modeloDatos.getNacionalidadDos());
            AyudanteViewer.seleccionarElemento(cvNacionalidadDos, nacionalidadDos);
            
            ElementoNombreValor<String> nacionalidadTres = modeloValoresUbicacion.obtenerPais(modeloDatos.getNacionalidadTres());
            AyudanteViewer.seleccionarElemento(cvNacionalidadTres, nacionalidadTres);
            
            ElementoNombreValor<String> residenciaFiscal = modeloValoresUbicacion.obtenerPais(modeloDatos.getResidenciaFiscal());
            AyudanteViewer.seleccionarElemento(cvResidenciaFiscal, residenciaFiscal);
            
            ElementoNombreValor<String> provincia = modeloValoresUbicacion.obtenerProvincia(modeloDatos.getProvincia());
            AyudanteViewer.seleccionarElemento(cvProvincia, provincia);
            
            // Canton and parish lookups also receive the parent code, so each one is resolved
            // within the stored province or canton.
            ElementoNombreValor<String> canton = modeloValoresUbicacion.obtenerCanton(modeloDatos.getProvincia(), modeloDatos.getCanton());
            AyudanteViewer.seleccionarElemento(cvCanton, canton);
            
            ElementoNombreValor<String> parroquia = modeloValoresUbicacion.obtenerParroquia(modeloDatos.getCanton(), modeloDatos.getParroquia());
            AyudanteViewer.seleccionarElemento(cvParroquia, parroquia);
        }
    }

    /**
     * Builds the value model from the declaration and company types, with the two remaining
     * arguments null, and fills it through inicializar. This must run before createControl,
     * because initDataBindings observes its lists and the province and canton listeners call it.
     */
    @Override
    public void inicializarModeloValores() {

        modeloValoresUbicacion = new ModeloValoresParticipacionUbicacion(tipoDeclaracion, tipoSociedad, null, null);
        modeloValoresUbicacion.inicializar();
    }
    
    
    /**
     * Creates the binding context and configures every viewer. Each combo gets an
     * ObservableListContentProvider and a label provider that shows the "etiqueta" property of
     * each ElementoNombreValor, and its input is an observed list property of the value model. The
     * text boxes are bound to bean properties of modeloDatos. The combos are not part of the
     * context; their selections reach the model only through the listeners in createControl.
     */
    protected DataBindingContext initDataBindings() {
        
        DataBindingContext bindingContext = new DataBindingContext();
        ObservableListContentProvider listContentProviderNacionalidadUno = new ObservableListContentProvider();
        IObservableMap observeMapNacionalidadUno = PojoObservables.observeMap(listContentProviderNacionalidadUno.getKnownElements(), ElementoNombreValor.class, "etiqueta");
        cvNacionalidadUno.setLabelProvider(new ObservableMapLabelProvider(observeMapNacionalidadUno));
        cvNacionalidadUno.setContentProvider(listContentProviderNacionalidadUno);
        // Each of the four country viewers observes the same "paises" property through its own
        // observable list, so all four offer the same countries.
        IObservableList modeloNacionalidadUnoObserveList = PojoObservables.observeList(Realm.getDefault(), modeloValoresUbicacion, "paises");
        cvNacionalidadUno.setInput(modeloNacionalidadUnoObserveList);
        ObservableListContentProvider listContentProviderNacionalidadDos = new ObservableListContentProvider();
        IObservableMap observeMapNacionalidadDos = PojoObservables.observeMap(listContentProviderNacionalidadDos.getKnownElements(), ElementoNombreValor.class, "etiqueta");
        cvNacionalidadDos.setLabelProvider(new ObservableMapLabelProvider(observeMapNacionalidadDos));
        cvNacionalidadDos.setContentProvider(listContentProviderNacionalidadDos);
        IObservableList modeloNacionalidadDosObserveList = PojoObservables.observeList(Realm.getDefault(), modeloValoresUbicacion, "paises");
        cvNacionalidadDos.setInput(modeloNacionalidadDosObserveList);
        ObservableListContentProvider listContentProviderNacionalidadTres = new ObservableListContentProvider();
        IObservableMap observeMapNacionalidadTres = PojoObservables.observeMap(listContentProviderNacionalidadTres.getKnownElements(), ElementoNombreValor.class, "etiqueta");
        cvNacionalidadTres.setLabelProvider(new ObservableMapLabelProvider(observeMapNacionalidadTres));
        cvNacionalidadTres.setContentProvider(listContentProviderNacionalidadTres);
        IObservableList modeloNacionalidadTresObserveList = PojoObservables.observeList(Realm.getDefault(), modeloValoresUbicacion, "paises");
        cvNacionalidadTres.setInput(modeloNacionalidadTresObserveList);
        ObservableListContentProvider listContentProviderResidenciaFiscal = new ObservableListContentProvider();
        IObservableMap observeMapResidenciaFiscal = PojoObservables.observeMap(listContentProviderResidenciaFiscal.getKnownElements(), ElementoNombreValor.class, "etiqueta");
        cvResidenciaFiscal.setLabelProvider(new ObservableMapLabelProvider(observeMapResidenciaFiscal));
        cvResidenciaFiscal.setContentProvider(listContentProviderResidenciaFiscal);
        IObservableList modeloResidenciaFiscalObserveList = PojoObservables.observeList(Realm.getDefault(), modeloValoresUbicacion, "paises");
        cvResidenciaFiscal.setInput(modeloResidenciaFiscalObserveList);
        // observeText with Modify and FocusOut pushes the text to the model on every change and
        // again when focus leaves. The null strategies keep the defaults, under which bindValue
        // first copies the model's current value into the box, which fills the boxes when editing.
        IObservableValue txtEstadoJurisdiccionObserveWidget = SWTObservables.observeText(txtEstadoJurisdiccion, new int[]{SWT.Modify, SWT.FocusOut});
        IObservableValue modeloEstadoJurisdiccionObserveValue = BeansObservables.observeValue(modeloDatos, "jurisdiccion");
        bindingContext.bindValue(txtEstadoJurisdiccionObserveWidget, modeloEstadoJurisdiccionObserveValue, null, null);
        ObservableListContentProvider listContentProviderProvincias = new ObservableListContentProvider();
        IObservableMap observeMapProvincias = PojoObservables.observeMap(listContentProviderProvincias.getKnownElements(), ElementoNombreValor.class, "etiqueta");
        cvProvincia.setLabelProvider(new ObservableMapLabelProvider(observeMapProvincias));
        cvProvincia.setContentProvider(listContentProviderProvincias);
        // The province viewer observes the "provincias" list, which the listeners never reload.
        IObservableList modeloProvinciasObserveList = PojoObservables.observeList(Realm.getDefault(), modeloValoresUbicacion, "provincias");
        cvProvincia.setInput(modeloProvinciasObserveList);
        IObservableValue txtCiudadObserveWidget = SWTObservables.observeText(txtCiudad, new int[]{SWT.Modify, SWT.FocusOut});
        IObservableValue modeloCiudadObserveValue = BeansObservables.observeValue(modeloDatos, "ciudad");
        bindingContext.bindValue(txtCiudadObserveWidget, modeloCiudadObserveValue, null, null);
        ObservableListContentProvider listContentProviderCantones = new ObservableListContentProvider();
        IObservableMap observeMapCantones = PojoObservables.observeMap(listContentProviderCantones.getKnownElements(), ElementoNombreValor.class, "etiqueta");
        cvCanton.setLabelProvider(new ObservableMapLabelProvider(observeMapCantones));
        cvCanton.setContentProvider(listContentProviderCantones);
        // The canton and parish viewers observe "cantones" and "parroquias", which cargarCantones
        // and cargarParroquias reload as the cascade moves.
        IObservableList modeloCantonesObserveList = PojoObservables.observeList(Realm.getDefault(), modeloValoresUbicacion, "cantones");
        cvCanton.setInput(modeloCantonesObserveList);
        ObservableListContentProvider listContentProviderParroquias = new ObservableListContentProvider();
        IObservableMap observeMapParroquias = PojoObservables.observeMap(listContentProviderParroquias.getKnownElements(), ElementoNombreValor.class, "etiqueta");
        cvParroquia.setLabelProvider(new ObservableMapLabelProvider(observeMapParroquias));
        cvParroquia.setContentProvider(listContentProviderParroquias);
        IObservableList modeloParroquiasObserveList = PojoObservables.observeList(Realm.getDefault(), modeloValoresUbicacion, "parroquias");
        cvParroquia.setInput(modeloParroquiasObserveList);
        IObservableValue txtCalleObserveWidget = SWTObservables.observeText(txtCalle, new int[]{SWT.Modify, SWT.FocusOut});
        IObservableValue modeloCalleObserveValue = BeansObservables.observeValue(modeloDatos, "calle");
        bindingContext.bindValue(txtCalleObserveWidget, modeloCalleObserveValue, null, null);
        IObservableValue txtNumeroObserveWidget = SWTObservables.observeText(txtNumero, new int[]{SWT.Modify, SWT.FocusOut});
        IObservableValue modeloNumeroObserveValue = BeansObservables.observeValue(modeloDatos, "numero");
        bindingContext.bindValue(txtNumeroObserveWidget, modeloNumeroObserveValue, null, null);
        IObservableValue txtInterseccionObserveWidget = SWTObservables.observeText(txtInterseccion, new int[]{SWT.Modify, SWT.FocusOut});
        IObservableValue modeloInterseccionObserveValue = BeansObservables.observeValue(modeloDatos, "interseccion");
        bindingContext.bindValue(txtInterseccionObserveWidget, modeloInterseccionObserveValue, null, null);
        // The postal code is bound as a plain string property; the digits-only filter in
        // createControl keeps non-digit text out of it.
        IObservableValue txtCodigoPostalObserveWidget = SWTObservables.observeText(txtCodigoPostal, new int[]{SWT.Modify, SWT.FocusOut});
        IObservableValue modeloCodigoPostalObserveValue = BeansObservables.observeValue(modeloDatos, "codigoPostal");
        bindingContext.bindValue(txtCodigoPostalObserveWidget, modeloCodigoPostalObserveValue, null, null);
        IObservableValue txtReferenciaObserveWidget = SWTObservables.observeText(txtReferencia, new int[]{SWT.Modify, SWT.FocusOut});
        // this.modeloDatos is the same field as the bare modeloDatos used in the bindings above.
        IObservableValue modeloReferenciaObservable = BeansObservables.observeValue(this.modeloDatos, "referencia");
        bindingContext.bindValue(txtReferenciaObserveWidget, modeloReferenciaObservable, null, null);
        return bindingContext;
    }
}
