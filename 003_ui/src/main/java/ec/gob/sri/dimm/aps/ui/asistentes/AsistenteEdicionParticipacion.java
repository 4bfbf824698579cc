package ec.gob.sri.dimm.aps.ui.asistentes;

import ec.gob.sri.dimm.api.ui.asistentes.AsistenteBase;
import ec.gob.sri.dimm.aps.modelo.obj.Participacion;
import ec.gob.sri.dimm.aps.modelo.obj.SujetoRelacionado;
import ec.gob.sri.dimm.aps.ui.asistentes.paginas.ParticipacionContacto;
import ec.gob.sri.dimm.aps.ui.asistentes.paginas.ParticipacionDatosSujeto;
import ec.gob.sri.dimm.aps.ui.asistentes.paginas.ParticipacionIdentificacion;
import ec.gob.sri.dimm.aps.ui.asistentes.paginas.ParticipacionInfoParticipacion;
import ec.gob.sri.dimm.aps.ui.asistentes.paginas.ParticipacionUbicacion;
import ec.gob.sri.dimm.aps.ui.asistentes.util.PaginaEdicionParticipacion;
import ec.gob.sri.dimm.aps.ui.paginas.util.AdministradorTotalesParticipaciones;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.ui.INewWizard;

/**
 * Asistente de edición de datos de una participación y del sujeto al que
 * corresponde.
 * 
 *
 */
public class AsistenteEdicionParticipacion extends AsistenteBase implements INewWizard
{
	private ParticipacionDatosSujeto paginaDatosSujeto;
	private ParticipacionUbicacion paginaUbicacion;
	private ParticipacionContacto paginaContacto;
	private ParticipacionInfoParticipacion paginaParticipacion;
	private ParticipacionIdentificacion paginaIdentificacion;
	private SujetoRelacionado sujetoPadre;
	private Participacion modeloDatos;
	private PaginaEdicionParticipacion pagina;
	private String tipoSociedadPadre;
	private String tipoDeclaracion;
	private String anio;
	private String mes;
	private AdministradorTotalesParticipaciones adminTotales;
	private IWizardPage paginaActiva;

	public static final String ID = "ec.gob.sri.dimm.aps.ui.asistentes.AsistenteEdicionParticipacion";

	/**
	 * Constructor.
	 * 
	 * @param anio
	 *            año al que corresponde el anexo que se está editando.
	 * @param mes
	 *            mes al que corresponde el anexo que se está editando.
	 * @param sujetoPadre
	 *            el {@link SujetoRelacionado} padre de la participación
	 * @param modeloDatos
	 *            el {@link Participacion} que va a ser editado
	 * @param pagina
	 *            página que se va a mostrar para la edición
	 * @param tipoDeclaracion
	 *            tipo de declaración seleccionado por el usuario
	 * @param tipoSociedadPadre
	 *            tipo de sociedad del sujeto padre
	 * @param adminTotales
	 *            {@link AdministradorTotalesParticipaciones} para leer y
	 *            modificar los totales de participaciones.
	 */
	public AsistenteEdicionParticipacion(String anio, String mes, SujetoRelacionado sujetoPadre,
			Participacion modeloDatos, PaginaEdicionParticipacion pagina, String tipoDeclaracion,
			String tipoSociedadPadre, AdministradorTotalesParticipaciones adminTotales)
	{
		this.sujetoPadre = sujetoPadre;
		this.modeloDatos = modeloDatos;
		this.pagina = pagina;
		this.tipoDeclaracion = tipoDeclaracion;
		this.tipoSociedadPadre = tipoSociedadPadre;
		this.adminTotales = adminTotales;
		this.anio = anio;
		this.mes = mes;

		setForcePreviousAndNextButtons(false);
	}

	/* 
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */
	@Override
	public void addPages()
	{
		switch (pagina)
		{
		case IDENTIFICACION:
			paginaIdentificacion = new ParticipacionIdentificacion(tipoDeclaracion, tipoSociedadPadre, anio, mes,
					true);
			paginaIdentificacion.setModeloDatos(modeloDatos.getSujeto().getDatosIdentificacion());
			paginaIdentificacion.inicializarModeloValores();
			paginaActiva = paginaIdentificacion;
			break;
		case DATOS_SUJETO:
			paginaDatosSujeto = new ParticipacionDatosSujeto(tipoDeclaracion, tipoSociedadPadre, true);
			paginaDatosSujeto.setModeloDatos(modeloDatos.getSujeto());
			paginaDatosSujeto.inicializarModeloValores();
			paginaActiva = paginaDatosSujeto;
			break;
		case UBICACION:
			paginaUbicacion = new ParticipacionUbicacion(tipoDeclaracion, tipoSociedadPadre, true);
			paginaUbicacion.setModeloDatos(modeloDatos.getSujeto());
			paginaUbicacion.inicializarModeloValores();
			paginaActiva = paginaUbicacion;
			break;
		case CONTACTO:
			paginaContacto = new ParticipacionContacto();
			paginaContacto.setModeloDatos(modeloDatos.getSujeto());
			paginaActiva = paginaContacto;
			break;
		case INFO_PARTICIPACION:
			paginaParticipacion = new ParticipacionInfoParticipacion(anio, mes, tipoDeclaracion, tipoSociedadPadre,
					sujetoPadre, adminTotales, true);
			paginaParticipacion.setModeloDatos(modeloDatos);
			paginaParticipacion.inicializarModeloValores();
			paginaActiva = paginaParticipacion;
			break;
		}

		addPage(paginaActiva);
	}

	/* 
	 * @see org.eclipse.jface.wizard.Wizard#canFinish()
	 */
	@Override
	public boolean canFinish()
	{
		return paginaActiva.isPageComplete();
	}

	/* 
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	@Override
	public boolean performFinish()
	{
		return true;
	}

	public Participacion getModeloDatos()
	{
		return modeloDatos;
	}
}
