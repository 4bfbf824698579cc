package ec.gob.sri.dimm.aps.ui.asistentes;

import ec.gob.sri.dimm.api.ui.asistentes.AsistenteBase;
import ec.gob.sri.dimm.aps.modelo.obj.Beneficiario;
import ec.gob.sri.dimm.aps.ui.asistentes.paginas.ParticipacionBeneficiarioFinal;
import ec.gob.sri.dimm.aps.ui.asistentes.paginas.ParticipacionUbicacionBeneficiarioFinal;
import ec.gob.sri.dimm.aps.ui.asistentes.util.PaginaEdicionBeneficiario;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.ui.INewWizard;

/**
 * Asistente de edición de datos de un beneficiario final.
 * 
 *
 */
public class AsistenteEdicionBeneficiario extends AsistenteBase implements INewWizard
{
	private ParticipacionBeneficiarioFinal paginaInformacionBeneficiario;
	private ParticipacionUbicacionBeneficiarioFinal paginaUbicacionBeneficiario;
	private Beneficiario modeloDatos;
	private PaginaEdicionBeneficiario pagina;
	private IWizardPage paginaActiva;
	private String tipoDeclaracion;
	private String tipoSociedad;

	public static final String ID = "ec.gob.sri.dimm.aps.ui.asistentes.AsistenteEdicionBeneficiario";

	/**
	 * Constructor
	 * 
	 * @param tipoDeclaracion
	 *            tipo de declaración seleccionado por el usuario
	 * @param tipoSociedad
	 *            tipo de sociedad del sujeto padre
	 * @param modeloDatos
	 *            {@link Beneficiario} que va a ser editado
	 * @param pagina
	 *            página que se va a mostrar para la edición
	 */
	public AsistenteEdicionBeneficiario(String tipoDeclaracion, String tipoSociedad, Beneficiario modeloDatos,
			PaginaEdicionBeneficiario pagina)
	{
		this.tipoDeclaracion = tipoDeclaracion;
		this.tipoSociedad = tipoSociedad;
		this.modeloDatos = modeloDatos;
		this.pagina = pagina;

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
		case INFORMACION:
			paginaInformacionBeneficiario = new ParticipacionBeneficiarioFinal(true);
			paginaInformacionBeneficiario.setModeloDatos(modeloDatos);
			paginaInformacionBeneficiario.inicializarModeloValores();
			paginaActiva = paginaInformacionBeneficiario;
			break;
		case UBICACION:
			paginaUbicacionBeneficiario = new ParticipacionUbicacionBeneficiarioFinal(tipoDeclaracion, tipoSociedad,
					true);
			paginaUbicacionBeneficiario.setModeloDatos(modeloDatos.getUbicacionBeneficiarioFinal());
			paginaUbicacionBeneficiario.inicializarModeloValores();
			paginaActiva = paginaUbicacionBeneficiario;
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
		return true;
	}

	/* 
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	@Override
	public boolean performFinish()
	{
		return true;
	}

	public Beneficiario getModeloDatos()
	{
		return modeloDatos;
	}
}
