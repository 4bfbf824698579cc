/*
 * Runs a JFace wizard that records a new participation. The first page takes an identification,
 * which is looked up in the subject cache taken from the auxiliary data manager. A cached subject
 * leads to a confirmation page, and an unknown one leads to a data entry page. Both lead to the
 * participation page, which is the last step and the only one where the wizard can finish. Pages
 * after the first are built on demand in getNextPage and attached with setWizard. All pages share
 * one DatosIdentificacion model, which performFinish links together and callers then read through
 * getModeloDatos.
 */
package ec.gob.sri.dimm.aps.ui.asistentes;

import ec.gob.sri.dimm.api.ui.asistentes.AsistenteBase;
import ec.gob.sri.dimm.aps.modelo.obj.DatosIdentificacion;
import ec.gob.sri.dimm.aps.modelo.obj.SujetoRelacionado;
import ec.gob.sri.dimm.aps.ui.Constantes;
import ec.gob.sri.dimm.aps.ui.asistentes.paginas.ParticipacionDatosSujeto;
import ec.gob.sri.dimm.aps.ui.asistentes.paginas.ParticipacionDatosSujetoConfirmar;
import ec.gob.sri.dimm.aps.ui.asistentes.paginas.ParticipacionIdentificacion;
import ec.gob.sri.dimm.aps.ui.asistentes.paginas.ParticipacionInfoParticipacion;
import ec.gob.sri.dimm.aps.ui.asistentes.paginas.ParticipacionUbicacion;
import ec.gob.sri.dimm.aps.ui.paginas.util.AdministradorDatosAuxiliares;
import ec.gob.sri.dimm.aps.ui.paginas.util.AdministradorTotalesParticipaciones;

import java.util.Map;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.ui.INewWizard;

/**
 * Asistente para creación de una nueva participación.
 */
public class AsistenteNuevaParticipacion extends AsistenteBase implements INewWizard {
    /**
     * This is the only page registered with addPage; the other pages are created and attached in
     * the prepararPagina methods.
     */
    private ParticipacionIdentificacion paginaIdentificacion;
    private ParticipacionDatosSujeto paginaNuevoSujeto;
    private ParticipacionDatosSujetoConfirmar paginaConfirmarSujeto;
    private ParticipacionUbicacion paginaUbicacion;
    private ParticipacionInfoParticipacion paginaParticipacion;
    private boolean identificacionRUC = false;
    /**
     * Set to true on entering the participation page and cleared on leaving it backwards;
     * canFinish depends on it.
     */
    private boolean esUltimaPagina;
    /**
     * Result of the most recent cache lookup for the entered identification; getNextPage,
     * getPreviousPage and performFinish all branch on it.
     */
    private boolean identificacionExiste = false;
    private DatosIdentificacion modeloDatos;
    /**
     * Subjects already known to the annex, keyed by identification; a hit here decides the
     * confirm-versus-new branch.
     */
    private Map<String, SujetoRelacionado> cacheSujetos;
    private SujetoRelacionado sujetoPadre;
    private String tipoSociedadPadre;
    private String tipoDeclaracion;
    private String anio;
    private String mes;
    private AdministradorTotalesParticipaciones adminTotales;
    /**
     * ID de la clase.
     */
    public static final String ID = "ec.gob.sri.dimm.aps.ui.asistentes.AsistenteNuevaParticipacion"; //$NON-NLS-1$
    
    /**
     * Crea una nueva instancia del asistente de nueva participación.
     * 
     * @param sujetoPadre Sujeto participado.
     * @param tipoDeclaracion Tipo de declaración.
     * @param tipoSociedadPadre Tipo de sociedad del sujeto participado.
     * @param adminDatos Administrador de datos auxiliares del anexo.
     */
    public AsistenteNuevaParticipacion(SujetoRelacionado sujetoPadre, String tipoDeclaracion, 
            String tipoSociedadPadre, AdministradorDatosAuxiliares adminDatos, AdministradorTotalesParticipaciones adminTotales, String anio, String mes) {
        this.cacheSujetos = adminDatos.getCacheSujetos();
        this.sujetoPadre = sujetoPadre;
        this.tipoDeclaracion = tipoDeclaracion;
        this.tipoSociedadPadre = tipoSociedadPadre;
        this.adminTotales = adminTotales;
        this.anio = anio;
        this.mes = mes;
        // Forces the Back and Next buttons to show, since the pages reached through getNextPage
        // are never registered with addPage.
        this.setForcePreviousAndNextButtons(true);
    }

    @Override
    public void addPages() {
        // A new model is created whenever the pages are added, and every page is bound to this
        // same instance.
        modeloDatos = new DatosIdentificacion();
        paginaIdentificacion = new ParticipacionIdentificacion(tipoDeclaracion, tipoSociedadPadre, anio, mes, false);
        paginaIdentificacion.setModeloDatos(modeloDatos);
        paginaIdentificacion.inicializarModeloValores();
        addPage(paginaIdentificacion);
    }
    
    private void prepararPaginaNuevoSujeto() {
        if (!identificacionExiste) {
            // A new page is built so it binds to the model's current subject object, which
            // getNextPage may have just replaced.
            paginaNuevoSujeto = new ParticipacionDatosSujeto(tipoDeclaracion, tipoSociedadPadre, false);
            paginaNuevoSujeto.setWizard(this);
            paginaNuevoSujeto.setModeloDatos(modeloDatos.getSujeto());
            paginaNuevoSujeto.inicializarModeloValores();
            return;
        }
        paginaNuevoSujeto.reenlazarDatos();
    }

    private void prepararPaginaConfirmarSujeto() {
        // The confirmation page is built once; on later visits the existing page gets
        // reenlazarDatos instead.
        if (paginaConfirmarSujeto == null) {
            paginaConfirmarSujeto = new ParticipacionDatosSujetoConfirmar();
            paginaConfirmarSujeto.setWizard(this);
            paginaConfirmarSujeto.setModeloDatos(modeloDatos.getSujeto());
            return;
        }
        paginaConfirmarSujeto.reenlazarDatos();
    }

    private void prepararPaginaParticipacion() {
        if (paginaParticipacion == null) {
            paginaParticipacion = new ParticipacionInfoParticipacion(anio, mes, tipoDeclaracion, tipoSociedadPadre, sujetoPadre, adminTotales, false);
            paginaParticipacion.setWizard(this);
            // Points the participation at whichever subject the identification step chose, cached
            // or new, before the page binds to it.
            modeloDatos.getParticipacion().setSujeto(modeloDatos.getSujeto());
            paginaParticipacion.setModeloDatos(modeloDatos.getParticipacion());
            paginaParticipacion.setUltimaPagina(esUltimaPagina);
            paginaParticipacion.inicializarModeloValores();
            return;
        }
        paginaParticipacion.setUltimaPagina(esUltimaPagina);
        // Repeated on every visit because going back and entering another identification can swap
        // the model's subject.
        modeloDatos.getParticipacion().setSujeto(modeloDatos.getSujeto());
        paginaParticipacion.reenlazarDatos();
    }

    @Override
    public IWizardPage getNextPage(IWizardPage page) {
        if (page == paginaIdentificacion) {
            // If the previous pass used a cached subject, the model still holds that cached
            // object, so a fresh subject replaces it before this pass edits anything.
            if (identificacionExiste) {
                modeloDatos.setSujeto(new SujetoRelacionado());
            }
            identificacionExiste = cacheSujetos.containsKey(modeloDatos.getIdentificacion());
            // Keeps the model's current subject object; in the cached branch it receives a copy of
            // the cached data after the model switches to the cached instance.
            SujetoRelacionado sujetoParticipacion = modeloDatos.getSujeto();
            if (identificacionExiste) {
                // Snapshot of what was typed on the first page (types, identification, names),
                // which is then attached to the cached subject.
                DatosIdentificacion datosIdentificacion = new DatosIdentificacion();
                datosIdentificacion.setTipoSujeto(modeloDatos.getTipoSujeto());
                datosIdentificacion.setTipoIdentificacion(modeloDatos.getTipoIdentificacion());
                datosIdentificacion.setIdentificacion(modeloDatos.getIdentificacion());
                datosIdentificacion.setDescripcionTipoIdentificacion(modeloDatos.getDescripcionTipoIdentificacion());
                datosIdentificacion.setPrimerNombre(modeloDatos.getPrimerNombre());
                datosIdentificacion.setSegundoNombre(modeloDatos.getSegundoNombre());
                datosIdentificacion.setPrimerApellido(modeloDatos.getPrimerApellido());
                datosIdentificacion.setSegundoApellido(modeloDatos.getSegundoApellido());
                // From here the model's subject is the cached instance itself, not a copy.
                modeloDatos.setSujeto(cacheSujetos.get(modeloDatos.getIdentificacion()));
                modeloDatos.getSujeto().setTipoSujeto(modeloDatos.getTipoSujeto());
                modeloDatos.getSujeto().setDatosIdentificacion(datosIdentificacion);
                sujetoParticipacion.actualizarInformacion(modeloDatos.getSujeto());
                sujetoParticipacion.getDatosUbicacion().actualizarInformacion(modeloDatos.getSujeto().getDatosUbicacion());
                sujetoParticipacion.getDatosContacto().actualizarInformacion(modeloDatos.getSujeto().getDatosContacto());
                prepararPaginaConfirmarSujeto();
                return paginaConfirmarSujeto;
            }
            // A blank subject carrying only the identification data serves as the source for
            // actualizarInformacion. After that, each field is set explicitly from the model.
            SujetoRelacionado plantilla = new SujetoRelacionado();
            plantilla.setDatosIdentificacion(modeloDatos);
            sujetoParticipacion.setDatosIdentificacion(modeloDatos);
            sujetoParticipacion.actualizarInformacion(plantilla);
            sujetoParticipacion.getDatosUbicacion().actualizarInformacion(plantilla.getDatosUbicacion());
            sujetoParticipacion.getDatosContacto().actualizarInformacion(plantilla.getDatosContacto());
            sujetoParticipacion.setTipoIdentificacion(modeloDatos.getTipoIdentificacion());
            sujetoParticipacion.setDescripcionTipoIdentificacion(modeloDatos.getDescripcionTipoIdentificacion());
            sujetoParticipacion.setIdentificacion(modeloDatos.getIdentificacion());
            // Period and month are inherited from the parent subject, not entered by the user.
            sujetoParticipacion.setPeriodo(sujetoPadre.getPeriodo());
            sujetoParticipacion.setMes(sujetoPadre.getMes());
            sujetoParticipacion.setPrimerNombre(modeloDatos.getPrimerNombre());
            sujetoParticipacion.setSegundoNombre(modeloDatos.getSegundoNombre());
            sujetoParticipacion.setPrimerApellido(modeloDatos.getPrimerApellido());
            sujetoParticipacion.setSegundoApellido(modeloDatos.getSegundoApellido());
            sujetoParticipacion.setNombresRazonSocial(modeloDatos.getRazonSocial());
            sujetoParticipacion.setTipoSujeto(modeloDatos.getTipoSujeto());
            sujetoParticipacion.setEsBeneficiarioFinal(modeloDatos.getSujeto().getEsBeneficiarioFinal());
            prepararPaginaNuevoSujeto();
            return paginaNuevoSujeto;
        }
        // Both subject pages lead to the participation page, which is marked as last before it is
        // prepared.
        if (page == paginaNuevoSujeto || page == paginaConfirmarSujeto) {
            esUltimaPagina = true;
            prepararPaginaParticipacion();
            return paginaParticipacion;
        }
        return super.getNextPage(page);
    }

    @Override
    public IWizardPage getPreviousPage(IWizardPage page) {
        // Leaving the participation page clears the last-page flag. For a RUC subject, the target
        // page depends on whether the identification was found in the cache.
        if (page == paginaParticipacion) {
            esUltimaPagina = false;
            if (Constantes.RUC.equals(modeloDatos.getParticipacion().getSujeto().getTipoIdentificacion())) {
                if (identificacionExiste) {
                    return paginaConfirmarSujeto;
                }
                return paginaNuevoSujeto;
            }
            return paginaUbicacion;
        }
        if (page == paginaUbicacion) {
            return paginaParticipacion;
        }
        if (page == paginaUbicacion) {
            if (identificacionExiste) {
                return paginaNuevoSujeto;
            }
            return paginaConfirmarSujeto;
        }
        // Both subject pages return to the identification step.
        if (page == paginaNuevoSujeto || page == paginaConfirmarSujeto) {
            return paginaIdentificacion;
        }
        return super.getPreviousPage(page);
    }
    
    @Override
    public boolean canFinish() {
        // Requires both conditions. For example, if the participation page is complete but the
        // user has moved back to a subject page, esUltimaPagina is false and Finish stays
        // disabled.
        if (esUltimaPagina && paginaParticipacion.isPageComplete()) {
            return true;
        }
        return false;
    }
    
    @Override
    public boolean performFinish() {
        // For a cached subject, the participation is linked to the cached instance that now sits
        // in the model.
        if (identificacionExiste) {
            modeloDatos.getParticipacion().setSujeto(modeloDatos.getSujeto());
        }
        // The subject's identification data becomes the model itself, so the result is reachable
        // both through the subject and through getModeloDatos.
        modeloDatos.getSujeto().setDatosIdentificacion(modeloDatos);
        return true;
    }

    /**
     * Devuelve los datos de identificación de la nueva participación.
     * 
     * @return Datos de identificación.
     */
    public DatosIdentificacion getModeloDatos() {
        return modeloDatos;
    }
}
