package ec.gob.sri.dimm.aps.ui.asistentes;

import ec.gob.sri.dimm.api.ui.asistentes.AsistenteBase;
import ec.gob.sri.dimm.aps.modelo.obj.Beneficiario;
import ec.gob.sri.dimm.aps.modelo.obj.SujetoRelacionado;
import ec.gob.sri.dimm.aps.modelo.obj.UbicacionBeneficiarioFinal;
import ec.gob.sri.dimm.aps.ui.asistentes.paginas.ParticipacionBeneficiarioFinal;
import ec.gob.sri.dimm.aps.ui.asistentes.paginas.ParticipacionUbicacionBeneficiarioFinal;
import ec.gob.sri.dimm.aps.ui.paginas.util.AdministradorDatosAuxiliares;

import java.util.Map;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.ui.INewWizard;

/**
 * Asistente para la creación de un nuevo beneficiario o sujeto relacionado a una sociedad
 * 
 */
public class AsistenteNuevoBeneficiario extends AsistenteBase
        implements INewWizard {

    /**
     * Primera página del asistente
     */
    private ParticipacionBeneficiarioFinal paginaBeneficiarioFinal;
    /**
     * Segunda página del asistente
     */
    private ParticipacionUbicacionBeneficiarioFinal paginaNuevaUbicacionBeneficiarioFinal;
    /**
     * Indicador de identificación válida para RUC
     */
    private boolean identificacionRUC = false;
    /**
     * Indicador de página final del asistente
     */
    private boolean esUltimaPagina;
    /**
     * Indicador de validación de sujeto
     */
    private boolean identificacionExiste = false;
    /**
     * Instancia de sujeto relacionado
     */
    private Beneficiario modeloDatos;
    /**
     * Instancia de ubicación del sujeto relacionado
     */
    private UbicacionBeneficiarioFinal modeloDatosUbicacion;
    /**
     * Información cache de sujetos relacionados
     */
    private Map<String, SujetoRelacionado> cacheSujetos;
    /**
     * Sujeto relacionado padre
     */
    private SujetoRelacionado sujetoPadre;
    /**
     * Tipo de sociedad a la que se asociará el sujeto relacionado creado en el asistente
     */
    private String tipoSociedadPadre;
    /**
     * Tipo de Declaración a la que se asociará el sujeto relacionado creado en el asistente
     */
    private String tipoDeclaracion;

    public static final String ID = "ec.gob.sri.dimm.aps.ui.asistentes.AsistenteNuevoBeneficiario";

    /**
     * Constructor de la clase inicializando la referencia al objeto cache de sujetos y a la sociedad a la que se
     * asociará el nuevo sujeto relacionado creado en el asistente
     */
    public AsistenteNuevoBeneficiario(SujetoRelacionado sujetoPadre, String tipoDeclaracion, String tipoSociedadPadre,
                                      AdministradorDatosAuxiliares adminDatos) {
        super();
        this.cacheSujetos = adminDatos.getCacheSujetos();
        this.sujetoPadre = sujetoPadre;
        this.tipoSociedadPadre = tipoSociedadPadre;
        this.tipoDeclaracion = tipoDeclaracion;
        // Forces the Previous and Next buttons to show even though addPages registers only one
        // page. Without it, the dialog shows only Finish, and the location page, which is built in
        // getNextPage, could never be reached.
        this.setForcePreviousAndNextButtons(true);
    }

    /**
     * Método sobrescrito para llenar las páginas del asistente
     */
    @Override
    public void addPages() {
        // A fresh model is built each time the pages are added. The location is attached to the
        // beneficiary so getModeloDatos returns both together.
        modeloDatos = new Beneficiario();
        modeloDatosUbicacion = new UbicacionBeneficiarioFinal();
        modeloDatos.setUbicacionBeneficiarioFinal(modeloDatosUbicacion);

        paginaBeneficiarioFinal = new ParticipacionBeneficiarioFinal(false);
        paginaBeneficiarioFinal.setModeloDatos(modeloDatos);
        paginaBeneficiarioFinal.inicializarModeloValores();
        this.addPage(paginaBeneficiarioFinal);
    }

    /**
     * Inicializa la instancia de {@link ParticipacionUbicacionBeneficiarioFinal} para el ingreso de la ubicación del
     * nuevo SujetoRelacionado
     */
    private void prepararNuevaPaginaUbicacionBeneficiarioFinal() {
        // This runs on every getNextPage call from the first page, so each call replaces the
        // previous page instance.
        paginaNuevaUbicacionBeneficiarioFinal = new ParticipacionUbicacionBeneficiarioFinal(tipoDeclaracion,
                                                                                            tipoSociedadPadre, false);
        // This page is never passed to addPage, which is what normally links a page to its wizard.
        // Without this call, the page has no wizard.
        paginaNuevaUbicacionBeneficiarioFinal.setWizard(this);
        // The page edits the location attached to modeloDatos, so its input comes back through
        // getModeloDatos.
        paginaNuevaUbicacionBeneficiarioFinal.setModeloDatos(modeloDatos.getUbicacionBeneficiarioFinal());
        paginaNuevaUbicacionBeneficiarioFinal.inicializarModeloValores();
    }

    /**
     * @see org.eclipse.jface.wizard.Wizard#getNextPage(org.eclipse.jface.wizard.IWizardPage)
     */
    @Override
    public IWizardPage getNextPage(IWizardPage page) {
        // Identificación
        if (page == paginaBeneficiarioFinal) {
            UbicacionBeneficiarioFinal ubicacionBeneficiarioFinal = modeloDatos.getUbicacionBeneficiarioFinal();
            UbicacionBeneficiarioFinal plantilla = new UbicacionBeneficiarioFinal();
            // actualizarInformacion runs with an empty template before the field setters below, so
            // the setters see the fields as they stand after that call.
            ubicacionBeneficiarioFinal.actualizarInformacion(plantilla);
            ubicacionBeneficiarioFinal.setCalle(modeloDatos.getUbicacionBeneficiarioFinal().getCalle());
            ubicacionBeneficiarioFinal.setCanton(modeloDatos.getUbicacionBeneficiarioFinal().getCanton());
            ubicacionBeneficiarioFinal.setCiudad(modeloDatos.getUbicacionBeneficiarioFinal().getCiudad());
            ubicacionBeneficiarioFinal.setCodigoPostal(modeloDatos.getUbicacionBeneficiarioFinal().getCodigoPostal());
            ubicacionBeneficiarioFinal
                    .setInterseccion(modeloDatos.getUbicacionBeneficiarioFinal().getInterseccion());
            ubicacionBeneficiarioFinal
                    .setJurisdiccion(modeloDatos.getUbicacionBeneficiarioFinal().getJurisdiccion());
            ubicacionBeneficiarioFinal
                    .setNacionalidadUno(modeloDatos.getUbicacionBeneficiarioFinal().getNacionalidadUno());
            ubicacionBeneficiarioFinal
                    .setNacionalidadDos(modeloDatos.getUbicacionBeneficiarioFinal().getNacionalidadDos());
            ubicacionBeneficiarioFinal
                    .setNacionalidadTres(modeloDatos.getUbicacionBeneficiarioFinal().getNacionalidadTres());
            ubicacionBeneficiarioFinal.setNumero(modeloDatos.getUbicacionBeneficiarioFinal().getNumero());
            ubicacionBeneficiarioFinal.setParroquia(modeloDatos.getUbicacionBeneficiarioFinal().getParroquia());
            ubicacionBeneficiarioFinal.setProvincia(modeloDatos.getUbicacionBeneficiarioFinal().getProvincia());
            ubicacionBeneficiarioFinal.setReferencia(modeloDatos.getUbicacionBeneficiarioFinal().getReferencia());
            ubicacionBeneficiarioFinal
                    .setResidenciaFiscal(modeloDatos.getUbicacionBeneficiarioFinal().getResidenciaFiscal());

            // Nothing in this class sets this back to false, so going Back to the first page
            // leaves it true.
            esUltimaPagina = true;
            prepararNuevaPaginaUbicacionBeneficiarioFinal();

            return paginaNuevaUbicacionBeneficiarioFinal;
        } else {
            // The location page is not in the wizard's page list. For a page not in the list,
            // JFace returns null, so the location page has no next page.
            return super.getNextPage(page);
        }
    }

    /**
     * @see org.eclipse.jface.wizard.Wizard#canFinish()
     */
    @Override
    public boolean canFinish() {
        // Until the first Next, esUltimaPagina is false and the page field is still null. The
        // short-circuit avoids calling isPageComplete on null.
        if (esUltimaPagina && paginaNuevaUbicacionBeneficiarioFinal.isPageComplete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @see org.eclipse.jface.wizard.Wizard#performFinish()
     */
    @Override
    public boolean performFinish() {
        // Nothing is stored here. The caller reads the result through getModeloDatos after the
        // dialog closes.
        return true;
    }

    /**
     * Obtiene el {@link SujetoRelacionado} generado a través del asistente
     *
     * @return Instancia de {@link SujetoRelacionado}
     */
    public Beneficiario getModeloDatos() {
        return modeloDatos;
    }

}
