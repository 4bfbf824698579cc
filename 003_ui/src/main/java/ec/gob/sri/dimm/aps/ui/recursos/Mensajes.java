/*
 * Holds localized UI message strings as public static fields, which Eclipse NLS fills from a
 * properties bundle when the class loads.
 */
package ec.gob.sri.dimm.aps.ui.recursos;

import org.eclipse.osgi.util.NLS;

public class Mensajes extends NLS {
	/**
	 * Base name of the properties bundle; each public static String field below must match a key
	 * in it.
	 */
	private static final String BUNDLE_NAME = "ec.gob.sri.dimm.aps.ui.recursos.mensajes"; //$NON-NLS-1$
	public static String PaginaPrincipal_QueEsEstoSujetosProblemas;
	public static String PaginaPrincipal_RecordatorioSujetoIncompleto;
	public static String ParticipacionDatosSujeto_AyudaFiguraJuridica;
	public static String ParticipacionDatosSujeto_ConceptoParteRelacionadaInformante;
	public static String ParticipacionDatosSujeto_TipConceptoParteRelacionadaInformante;
	public static String ParticipacionIdentificacion_AyudaIdentificacion;
	public static String ParticipacionDatosSujeto_TipoRegimenFiscal;
	public static String ParticipacionDatosSujeto_TipTipoRegimenFiscal;
	public static String PaginaPrincipal_Recordatorio_SoloUnAccionista;
	public static String ParticipacionNoExistenBeneficiarios;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Mensajes.class);
	}

	/**
	 * Private so the class is only used through its static fields.
	 */
	private Mensajes() {
	}
}
