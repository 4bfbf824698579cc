/*
 * Shows, in a wizard page, the read-only data of an already registered related subject, so the
 * user can accept it with Next or go back with Back. setModeloDatos must run before createControl.
 * createControl builds the label grids, binds each value label to a model property through
 * initDataBindings, marks the initial binding as done and then calls procesarModeloDatos, which
 * reads the model. The labels get their text from the model through JFace data binding, and
 * procesarModeloDatos shows or hides the foreign-subject, location and contact sections according
 * to the identification type. When the model later reports a change of tipoIdentificacion,
 * reenlazarDatos pushes every model value back into the labels and recomputes which sections are
 * visible.
 */
package ec.gob.sri.dimm.aps.ui.asistentes.paginas;

import ec.gob.sri.dimm.api.swt.SWTResourceManagerExtensions;
import ec.gob.sri.dimm.api.ui.VistaDatosReenlazables;
import ec.gob.sri.dimm.api.ui.VistaModelo;
import ec.gob.sri.dimm.api.ui.asistentes.PaginaAsistente;
import ec.gob.sri.dimm.aps.modelo.obj.SujetoRelacionado;
import ec.gob.sri.dimm.aps.ui.Constantes;
import ec.gob.sri.dimm.aps.ui.convertidores.BooleanToSiNoStringConverter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Declaración de la página que permite visualizar los datos del sujeto relacionado existente
 */
public class ParticipacionDatosSujetoConfirmar extends PaginaAsistente implements VistaModelo<SujetoRelacionado>, VistaDatosReenlazables {
    /**
     * Null until createControl stores the context returned by initDataBindings; reenlazarDatos
     * uses it to refresh all labels in one call.
     */
    private DataBindingContext m_bindingContext;
    /**
     * Stays false until createControl has created the widgets and bindings, so a model change
     * notified before the page exists does not touch a null context or null labels.
     */
    private boolean enlaceInicialRealizado;

    /**
     * Set by setModeloDatos; every binding and every visibility check reads from this object.
     */
    private SujetoRelacionado modeloDatos;

    private Label lblValorIdentificacion;
    private Label lblValorTipoIdentificacion;
    private Label lblValorDenominacion;
    private Label lblValorFiguraJuridica;
    private Label lblValorEsEmpresaPublica;
    private Label lblValorTiposSociedad;
    private Label lblValorPorcentajeAccionarioNoBolsa;
    /**
     * Five-column grid holding the foreign-subject fields; it is hidden together with
     * lblSujetoExtranjero unless the identification type is foreign.
     */
    private Composite cSujetoExtranjero;
    private Label lblSujetoExtranjero;
    private Label lblValorEsParteRelacionada;
    /**
     * Root control of the page, passed to setControl; procesarModeloDatos lays it out again after
     * changing visibility.
     */
    private Composite cConfirmarDatos;
    private Label lblDireccionCompleta;
    private Label lblValorTelefono;
    private Label lblValorEmail;
    private Label lblContacto;
    /**
     * Four-column row with phone and e-mail; it is shown or hidden together with lblContacto.
     */
    private Composite cContacto;
    private Label lblUbicacion;

    /**
     * Constructor.
     */
    public ParticipacionDatosSujetoConfirmar() {
        super("ParticipacionIdentificacion", "Reporte de Beneficiarios Finales y de Composición Societaria (REBEFICS)",
                "Se ha determinado que ya se encuentra registrado un sujeto con el número de identificación ingresado. Confirme que desea utilizar la información presentada.");
    }

    /**
     * Always true, so Next is enabled whatever the model holds; pressing Next is the confirmation
     * this page asks for.
     */
    @Override
    public boolean canFlipToNextPage() {
        return true;
    }

    @Override
    public void createControl(Composite parent) {
        cConfirmarDatos = new Composite(parent, SWT.NONE);
        setControl(cConfirmarDatos);
        GridLayout gl_cConfirmarDatos = new GridLayout(1, false);
        cConfirmarDatos.setLayout(gl_cConfirmarDatos);

        // Three-column grid: the name spans all three cells. The next row holds the identification
        // caption, its value and the type description, one cell each. The last row holds the
        // related-party question, spanning two cells, plus its value, so 2+1 also fills three
        // cells.
        Composite composite = new Composite(cConfirmarDatos, SWT.NONE);
        GridLayout gl_composite = new GridLayout(3, false);
        gl_composite.verticalSpacing = 0;
        gl_composite.marginWidth = 0;
        gl_composite.marginHeight = 0;
        composite.setLayout(gl_composite);

        lblValorDenominacion = new Label(composite, SWT.WRAP);
        lblValorDenominacion.setFont(SWTResourceManager.getBoldFont(lblValorDenominacion.getFont()));
        GridData gd_lblValorDenominacion = new GridData(SWT.FILL, SWT.CENTER, false, false, 3, 1);
        // A wrapping label only breaks lines when its width is limited; this 565-pixel hint
        // matches the address and closing note, so long names wrap within the page width instead
        // of widening it.
        gd_lblValorDenominacion.widthHint = 565;
        lblValorDenominacion.setLayoutData(gd_lblValorDenominacion);
        lblValorDenominacion.setSize(200, 15);
        // This literal text appears only until binding; bindValue copies the model value into the
        // label when the binding is created in initDataBindings.
        lblValorDenominacion.setText("EMPRESA XYZ CIA. LTDA.");

        Label lblIdentificacin = new Label(composite, SWT.NONE);
        GridData gd_lblIdentificacin = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_lblIdentificacin.widthHint = 100;
        lblIdentificacin.setLayoutData(gd_lblIdentificacin);
        lblIdentificacin.setText("Identificación:");

        lblValorIdentificacion = new Label(composite, SWT.NONE);
        GridData gd_lblValorIdentificacion = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_lblValorIdentificacion.widthHint = 100;
        lblValorIdentificacion.setLayoutData(gd_lblValorIdentificacion);
        lblValorIdentificacion.setText("1700000001001");

        lblValorTipoIdentificacion = new Label(composite, SWT.NONE);
        lblValorTipoIdentificacion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        lblValorTipoIdentificacion.setText("IDENTIFICACION DEL EXTERIOR");

        Label lblesParteRelacionada = new Label(composite, SWT.NONE);
        GridData gd_lblesParteRelacionada = new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1);
        lblesParteRelacionada.setLayoutData(gd_lblesParteRelacionada);
        lblesParteRelacionada.setSize(200, 15);
        lblesParteRelacionada.setText("¿Es Parte Relacionada al Informante?:");

        lblValorEsParteRelacionada = new Label(composite, SWT.NONE);
        lblValorEsParteRelacionada.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        // The shown text comes from the parteRelacionada boolean through
        // BooleanToSiNoStringConverter in initDataBindings.
        lblValorEsParteRelacionada.setText("NO");

        // Placed directly in the one-column root, so this heading takes a full row; its visibility
        // follows the foreign check in procesarModeloDatos.
        lblSujetoExtranjero = new Label(cConfirmarDatos, SWT.NONE);
        lblSujetoExtranjero.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        lblSujetoExtranjero.setFont(SWTResourceManager.getBoldFont(lblSujetoExtranjero.getFont()));
        lblSujetoExtranjero.setText("Sujeto Extranjero");

        cSujetoExtranjero = new Composite(cConfirmarDatos, SWT.NONE);
        // Five columns fit every row: Tipo and Figura Jurídica each use a caption plus a value
        // spanning four cells. The last row packs the public-company caption and value, the shares
        // caption, the percentage value and the percent sign into exactly five cells.
        GridLayout gl_cSujetoExtranjero = new GridLayout(5, false);
        gl_cSujetoExtranjero.verticalSpacing = 0;
        gl_cSujetoExtranjero.marginWidth = 0;
        gl_cSujetoExtranjero.marginHeight = 0;
        cSujetoExtranjero.setLayout(gl_cSujetoExtranjero);
        
        Label lblTipoSociedad = new Label(cSujetoExtranjero, SWT.NONE);
        GridData gd_lblTipoSociedad = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_lblTipoSociedad.widthHint = 120;
        lblTipoSociedad.setLayoutData(gd_lblTipoSociedad);
        lblTipoSociedad.setText("Tipo:");

        lblValorTiposSociedad = new Label(cSujetoExtranjero, SWT.NONE);
        GridData gd_lblValorTiposSociedad = new GridData(SWT.FILL, SWT.CENTER, false, false, 4, 1);
        gd_lblValorTiposSociedad.widthHint = 440;
        lblValorTiposSociedad.setLayoutData(gd_lblValorTiposSociedad);
        lblValorTiposSociedad.setText("SOCIEDADES EN GENERAL");

        Label lblFiguraJuridica = new Label(cSujetoExtranjero, SWT.NONE);
        GridData gd_lblFiguraJuridica = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_lblFiguraJuridica.widthHint = 120;
        lblFiguraJuridica.setLayoutData(gd_lblFiguraJuridica);
        lblFiguraJuridica.setText("Figura Jurídica:");

        lblValorFiguraJuridica = new Label(cSujetoExtranjero, SWT.WRAP);
        GridData gd_lblValorFiguraJuridica = new GridData(SWT.FILL, SWT.CENTER, false, false, 4, 1);
        gd_lblValorFiguraJuridica.widthHint = 200;
        lblValorFiguraJuridica.setLayoutData(gd_lblValorFiguraJuridica);
        lblValorFiguraJuridica.setText("LIMITED LIABILITY COMPANY");

        Label lblEsEmpresaPblica = new Label(cSujetoExtranjero, SWT.NONE);
        GridData gd_lblEsEmpresaPblica = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_lblEsEmpresaPblica.widthHint = 120;
        lblEsEmpresaPblica.setLayoutData(gd_lblEsEmpresaPblica);
        lblEsEmpresaPblica.setText("¿Es Empresa Pública?:");

        lblValorEsEmpresaPublica = new Label(cSujetoExtranjero, SWT.NONE);
        GridData gd_lblValorEsEmpresaPublica = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
        gd_lblValorEsEmpresaPublica.widthHint = 40;
        lblValorEsEmpresaPublica.setLayoutData(gd_lblValorEsEmpresaPublica);
        lblValorEsEmpresaPublica.setText("NO");

        Label lblPorcentajeDeAcciones = new Label(cSujetoExtranjero, SWT.WRAP);
        GridData gd_lblPorcentajeDeAcciones = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_lblPorcentajeDeAcciones.widthHint = 310;
        lblPorcentajeDeAcciones.setLayoutData(gd_lblPorcentajeDeAcciones);
        lblPorcentajeDeAcciones.setText("Porcentaje Accionario que no Cotiza en Bolsa de Valores:");

        // SWT.RIGHT aligns the bound percentage against the % label that follows it.
        lblValorPorcentajeAccionarioNoBolsa = new Label(cSujetoExtranjero, SWT.RIGHT);
        GridData gd_lblValorPorcentajeAccionarioNoBolsa = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
        gd_lblValorPorcentajeAccionarioNoBolsa.widthHint = 60;
        lblValorPorcentajeAccionarioNoBolsa.setLayoutData(gd_lblValorPorcentajeAccionarioNoBolsa);
        lblValorPorcentajeAccionarioNoBolsa.setText("100.00");
        
        Label lblSimboloPorcentaje = new Label(cSujetoExtranjero, SWT.NONE);
        GridData gd_lblSimboloPorcentaje = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
        gd_lblSimboloPorcentaje.widthHint = 10;
        lblSimboloPorcentaje.setLayoutData(gd_lblSimboloPorcentaje);
        lblSimboloPorcentaje.setText("%");
        
        lblUbicacion = new Label(cConfirmarDatos, SWT.NONE);
        lblUbicacion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        lblUbicacion.setText("Ubicación");
        lblUbicacion.setFont(SWTResourceManager.getBoldFont(lblUbicacion.getFont()));

        // Wrapping label for the full address, bound to the nested location description; the 565
        // hint keeps it within the page width.
        lblDireccionCompleta = new Label(cConfirmarDatos, SWT.WRAP);
        GridData gd_lblDireccionCompleta = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
        gd_lblDireccionCompleta.widthHint = 565;
        lblDireccionCompleta.setLayoutData(gd_lblDireccionCompleta);
        lblDireccionCompleta.setText("CALLE PRINCIPAL, 000, INTERSECCION SECUNDARIA, TEXTO DE LA REFERENCIA DE LA UBICACION. NOMBRE DEL PAIS / NOMBRE DE LA PROVINCIA / DENOMINACION DEL CANTON CORRESPONDIENTE / NOMBRE DE LA PARROQUIA SELECCIONADA");

        lblContacto = new Label(cConfirmarDatos, SWT.NONE);
        lblContacto.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        lblContacto.setText("Contacto");
        lblContacto.setFont(SWTResourceManager.getBoldFont(lblContacto.getFont()));

        cContacto = new Composite(cConfirmarDatos, SWT.NONE);
        // One row of four cells: phone caption and value, then e-mail caption and value.
        GridLayout gl_cContacto = new GridLayout(4, false);
        gl_cContacto.marginWidth = 0;
        gl_cContacto.marginHeight = 0;
        cContacto.setLayout(gl_cContacto);
        
        Label lblTelfono = new Label(cContacto, SWT.NONE);
        GridData gd_labelTelefono = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_labelTelefono.widthHint = 65;
        lblTelfono.setLayoutData(gd_labelTelefono);
        lblTelfono.setText("Teléfono:");

        lblValorTelefono = new Label(cContacto, SWT.NONE);
        GridData gd_lblValorTelefono = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_lblValorTelefono.widthHint = 125;
        lblValorTelefono.setLayoutData(gd_lblValorTelefono);
        lblValorTelefono.setText("500500500500");

        Label lblCorreoElectrnico = new Label(cContacto, SWT.NONE);
        GridData gd_lblCorreoElectrnico = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_lblCorreoElectrnico.widthHint = 115;
        lblCorreoElectrnico.setLayoutData(gd_lblCorreoElectrnico);
        lblCorreoElectrnico.setText("Correo Electrónico:");
        
        lblValorEmail = new Label(cContacto, SWT.NONE);
        GridData gd_lblEmail = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_lblEmail.widthHint = 245;
        lblValorEmail.setLayoutData(gd_lblEmail);
        lblValorEmail.setText("sujetorelacionado@servidor.com");
        
        // Closing instruction, never hidden, telling the user that Next accepts the shown subject
        // and Back returns to change the identification.
        Label lblNewLabel = new Label(cConfirmarDatos, SWT.WRAP);
        GridData gd_lblNewLabel = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
        gd_lblNewLabel.verticalIndent = 5;
        gd_lblNewLabel.widthHint = 565;
        lblNewLabel.setLayoutData(gd_lblNewLabel);
        lblNewLabel.setFont(SWTResourceManagerExtensions.getItalicFont(lblNewLabel.getFont()));
        lblNewLabel.setText("Haga clic en el botón [Siguiente] para continuar. Para usar otra identificación, haga clic en el botón [Atrás].");
        // The bindings need the labels created above and a non-null modeloDatos, so this call
        // comes after all the widgets and requires setModeloDatos to have run earlier.
        m_bindingContext = initDataBindings();
        // Set only after the context exists, so from here on reenlazarDatos can use
        // m_bindingContext.
        enlaceInicialRealizado = true;
        // Applies the initial section visibility for the current identification type; with a null
        // model this call throws.
        procesarModeloDatos();
    }

    /**
     * Stores the model and subscribes to its property changes. Only a change of tipoIdentificacion
     * triggers a refresh, because that value decides which sections are shown. A null argument
     * fails when the listener is registered.
     */
    @Override
    public void setModeloDatos(SujetoRelacionado modeloDatos) {
        this.modeloDatos = modeloDatos;
        this.modeloDatos.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if ("tipoIdentificacion".equals(evt.getPropertyName())) {
                    // Before createControl this does nothing, because of the
                    // enlaceInicialRealizado guard.
                    reenlazarDatos();
                }
            }
        });
    }

    /**
     * Determina los valores visibles y no disponibles de la página
     */
    public void procesarModeloDatos() {
        // Case-insensitive match against the foreign identification constant; a null type gives
        // false, which hides the foreign section.
        boolean esEmpresaExtranjera = Constantes.IDENTIFICACION_EXTRANJERA.equalsIgnoreCase(modeloDatos.getTipoIdentificacion());
        if (esEmpresaExtranjera) {
            lblSujetoExtranjero.setVisible(true);
            cSujetoExtranjero.setVisible(true);
        } else {
            lblSujetoExtranjero.setVisible(false);
            cSujetoExtranjero.setVisible(false);
        }
        
        // Case-sensitive match: for a RUC identification the location and contact sections are
        // hidden, and for any other type they are shown. For example, a foreign identification
        // shows the foreign section and also location and contact.
        boolean mostrarUbicacionContacto = !Constantes.RUC.equals(modeloDatos.getTipoIdentificacion());
        lblUbicacion.setVisible(mostrarUbicacionContacto);
        lblDireccionCompleta.setVisible(mostrarUbicacionContacto);
        lblContacto.setVisible(mostrarUbicacionContacto);
        cContacto.setVisible(mostrarUbicacionContacto);

        // Recomputes sizes after text or visibility changes; no GridData here sets exclude, so
        // hidden controls keep their grid cells and leave blank space instead of collapsing.
        cConfirmarDatos.layout();
    }

    /**
     * Permite reenlazar los datos en la interfaz
     */
    public void reenlazarDatos() {
        // Keeps model notifications that arrive before createControl away from the still-null
        // context and labels.
        if (enlaceInicialRealizado) {
            // Copies every bound model property into its label, not only the identification type,
            // so values that changed along with the type are refreshed too.
            m_bindingContext.updateTargets();
            procesarModeloDatos();
        }
    }
    /**
     * Binds each value label's text to one model property, with the widget as target and the model
     * as source, and returns the context that createControl stores. Null strategies mean the
     * default behaviour, and the initial model-to-target update fills each label as its binding is
     * made.
     */
    protected DataBindingContext initDataBindings() {
        DataBindingContext bindingContext = new DataBindingContext();
        IObservableValue lblValorIdentificacionObserveTextObserveWidget = SWTObservables.observeText(lblValorIdentificacion);
        IObservableValue modeloDatosIdentificacionObserveValue = BeansObservables.observeValue(modeloDatos, "identificacion");
        bindingContext.bindValue(lblValorIdentificacionObserveTextObserveWidget, modeloDatosIdentificacionObserveValue, null, null);
        IObservableValue lblValorTipoIdentificacionObserveTextObserveWidget = SWTObservables.observeText(lblValorTipoIdentificacion);
        IObservableValue modeloDatosDescripcionTipoIdentificacionObserveValue = BeansObservables.observeValue(modeloDatos, "descripcionTipoIdentificacion");
        bindingContext.bindValue(lblValorTipoIdentificacionObserveTextObserveWidget, modeloDatosDescripcionTipoIdentificacionObserveValue, null, null);
        IObservableValue lblValorDenominacionObserveTextObserveWidget = SWTObservables.observeText(lblValorDenominacion);
        IObservableValue modeloDatosDenominacionObserveValue = BeansObservables.observeValue(modeloDatos, "denominacion");
        bindingContext.bindValue(lblValorDenominacionObserveTextObserveWidget, modeloDatosDenominacionObserveValue, null, null);
        IObservableValue lblValorEsParteRelacionadaObserveTextObserveWidget = SWTObservables.observeText(lblValorEsParteRelacionada);
        IObservableValue modeloDatosParteRelacionadaObserveValue = BeansObservables.observeValue(modeloDatos, "parteRelacionada");
        // Passed as the fourth argument, this is the model-to-target strategy and turns the
        // boolean into yes/no text; the target-to-model direction keeps the default because a
        // Label cannot be edited.
        UpdateValueStrategy strategyParteRelacionada = new UpdateValueStrategy();
        strategyParteRelacionada.setConverter(new BooleanToSiNoStringConverter());
        bindingContext.bindValue(lblValorEsParteRelacionadaObserveTextObserveWidget, modeloDatosParteRelacionadaObserveValue, null, strategyParteRelacionada);
        IObservableValue lblValorTiposSociedadObserveTextObserveWidget = SWTObservables.observeText(lblValorTiposSociedad);
        IObservableValue modeloDatosDescripcionTipoSociedadObserveValue = BeansObservables.observeValue(modeloDatos, "descripcionTipoSociedad");
        bindingContext.bindValue(lblValorTiposSociedadObserveTextObserveWidget, modeloDatosDescripcionTipoSociedadObserveValue, null, null);
        IObservableValue lblValorFiguraJuridicaObserveTextObserveWidget = SWTObservables.observeText(lblValorFiguraJuridica);
        IObservableValue modeloDatosFiguraJuridicaObserveValue = BeansObservables.observeValue(modeloDatos, "figuraJuridica");
        bindingContext.bindValue(lblValorFiguraJuridicaObserveTextObserveWidget, modeloDatosFiguraJuridicaObserveValue, null, null);
        IObservableValue lblValorEsEmpresaPublicaObserveTextObserveWidget = SWTObservables.observeText(lblValorEsEmpresaPublica);
        // The public-company label reads sociedadExtranjeraPublica with its own converter
        // instance, using the same yes/no conversion as the related-party flag.
        IObservableValue modeloDatosSociedadExtranjeraPublicaObserveValue = BeansObservables.observeValue(modeloDatos, "sociedadExtranjeraPublica");
        UpdateValueStrategy strategyEmpresaPublica = new UpdateValueStrategy();
        strategyEmpresaPublica.setConverter(new BooleanToSiNoStringConverter());
        bindingContext.bindValue(lblValorEsEmpresaPublicaObserveTextObserveWidget, modeloDatosSociedadExtranjeraPublicaObserveValue, null, strategyEmpresaPublica);
        IObservableValue lblValorPorcentajeAccionarioNoBolsaObserveTextObserveWidget = SWTObservables.observeText(lblValorPorcentajeAccionarioNoBolsa);
        // No converter is set here, so the default binding conversion produces the label text from
        // porcentajeNoCotiza.
        IObservableValue modeloDatosPorcentajeNoCotizaObserveValue = BeansObservables.observeValue(modeloDatos, "porcentajeNoCotiza");
        bindingContext.bindValue(lblValorPorcentajeAccionarioNoBolsaObserveTextObserveWidget, modeloDatosPorcentajeNoCotizaObserveValue, null, null);
        IObservableValue lblDireccionCompletaObserveTextObserveWidget = SWTObservables.observeText(lblDireccionCompleta);
        // Dotted names reach into nested objects: the address label shows
        // descripcionPaisRegimenGeneral from datosUbicacion, and the two contact labels below read
        // from datosContacto.
        IObservableValue modeloDatosDescripcionPaisRegimenGeneralObserveValue = BeansObservables.observeValue(modeloDatos, "datosUbicacion.descripcionPaisRegimenGeneral");
        bindingContext.bindValue(lblDireccionCompletaObserveTextObserveWidget, modeloDatosDescripcionPaisRegimenGeneralObserveValue, null, null);
        IObservableValue lblValorTelefonoObserveTextObserveWidget = SWTObservables.observeText(lblValorTelefono);
        IObservableValue modeloDatosTelefonoObserveValue = BeansObservables.observeValue(modeloDatos, "datosContacto.telefono");
        bindingContext.bindValue(lblValorTelefonoObserveTextObserveWidget, modeloDatosTelefonoObserveValue, null, null);
        IObservableValue lblValorEmailObserveTextObserveWidget = SWTObservables.observeText(lblValorEmail);
        IObservableValue modeloDatosEMailObserveValue = BeansObservables.observeValue(modeloDatos, "datosContacto.eMail");
        bindingContext.bindValue(lblValorEmailObserveTextObserveWidget, modeloDatosEMailObserveValue, null, null);
        return bindingContext;
    }
}
