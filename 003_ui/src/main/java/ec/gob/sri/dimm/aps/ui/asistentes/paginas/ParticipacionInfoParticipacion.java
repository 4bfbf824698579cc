/*
 * Drives one wizard page where the user picks how a related subject takes part in a parent
 * subject, enters its ownership percentage and, from the 2024 period on, says whether it is a
 * final beneficiary. setModeloDatos and inicializarModeloValores supply the Participacion and the
 * option lists before createControl builds the widgets, binds them to the model through JFace data
 * binding and calls procesarModeloDatos. Choosing a relation type writes it to the model and
 * recomputes the remaining percentage headroom from the shared
 * AdministradorTotalesParticipaciones. It also enables or zeroes the percentage field according to
 * the parent's company type and the period. A validation listener on the model then rejects
 * duplicate relations and percentages that exceed the headroom.
 */
package ec.gob.sri.dimm.aps.ui.asistentes.paginas;

import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.modelo.validacion.ContextoValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.ListenerValidacionModeloPaginaAsistente;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.ui.VistaDatosReenlazables;
import ec.gob.sri.dimm.api.ui.VistaModelo;
import ec.gob.sri.dimm.api.ui.VistaValoresPropios;
import ec.gob.sri.dimm.api.ui.asistentes.PaginaAsistente;
import ec.gob.sri.dimm.api.ui.util.controles.AyudanteControl;
import ec.gob.sri.dimm.api.ui.util.controles.AyudanteViewer;
import ec.gob.sri.dimm.api.ui.util.eventos.AyudanteSelectionChangedEvent;
import ec.gob.sri.dimm.aps.modelo.obj.Participacion;
import ec.gob.sri.dimm.aps.modelo.obj.SujetoRelacionado;
import ec.gob.sri.dimm.aps.modelo.obj.asistente.valores.ModeloValoresParticipacionInfo;
import ec.gob.sri.dimm.aps.ui.Constantes;
import ec.gob.sri.dimm.aps.ui.paginas.util.AdministradorTotalesParticipaciones;
import ec.gob.sri.dimm.aps.ui.paginas.util.UtilValidacion;

import java.beans.PropertyChangeEvent;
import java.math.BigDecimal;
import java.util.List;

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
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Página del asistente para ingresar la información de participación de un
 * sujeto relacionado.
 * <p>
 * Reporte de Beneficiarios Finales y de Composición Societaria
 * </p>
 *
 * @see SujetoRelacionado
 */
public class ParticipacionInfoParticipacion extends PaginaAsistente
		implements VistaModelo<Participacion>, VistaValoresPropios, VistaDatosReenlazables {

	/**
	 * Active binding context; reenlazarDatos disposes it and replaces it so the bindings follow
	 * the current modeloDatos.
	 */
	private DataBindingContext m_bindingContext;

	private static final String MENSAJE_PARTICIPACION_EXCEDE_LIMITE =
			"El porcentaje de participación ingresado supera la sumatoria del 100% de participación accionaria, por favor verifique la información.";

	/**
	 * Set once createControl has built the first bindings; until then reenlazarDatos has no
	 * context to dispose.
	 */
	private boolean enlaceInicialRealizado;

	/**
	 * Company type of the parent subject. It decides which relation types carry a percentage and
	 * which sum the headroom uses, and it is passed into the validation context.
	 */
	private String tipoSociedadPadre;

	/**
	 * Remaining share, computed as Constantes.CIEN minus the relevant sum of existing
	 * participations; determinarDiferenciaParticipacion recomputes it.
	 */
	private BigDecimal diferenciaParticipacion;

	/**
	 * True when an existing participation is edited; then the original percentage is captured, and
	 * only the increase over it is checked against the headroom.
	 */
	private boolean editando;

	/**
	 * When true, canFlipToNextPage returns false even if the page is complete.
	 */
	private boolean ultimaPagina;

	/**
	 * Percentage the edited participation had when setModeloDatos received it; it is assigned and
	 * read only when editando is true.
	 */
	private BigDecimal participacionOriginal;
	private AdministradorTotalesParticipaciones adminTotales;

	/**
	 * Parent whose participation list is scanned for duplicates and whose name and identification
	 * fill the duplicate message.
	 */
	private SujetoRelacionado sujetoPadre;

	private Participacion modeloDatos;
	private ModeloValoresParticipacionInfo modeloValores;
	private Text txtPorcentajeParticipacion;
	private Label lblValorDenominacion;
	private Label lblValorTipoIdentificacion;
	private Label lblValorIdentificacion;
	private ComboViewer cvTipoRelacionSujeto;
	private Label lblPorcentajeDeParticipacin;
	private Label lblSimboloPorcentaje;
	private Label lblEsBeneficiarioFinal;
	private ComboViewer cvEsBeneficiarioFinal;
	private Combo cboEsBeneficiarioFinal;
	private String tipoDeclaracion;
	/**
	 * anio and mes go to UtilValidacion.esAnexoDesdePeriodo2024, which switches between the
	 * from-2024 rules and the earlier ones.
	 */
	private String anio;
	private String mes;

	/**
	 * Only stores the context; the models arrive later through inicializarModeloValores and
	 * setModeloDatos, and no widget exists until createControl.
	 */
	public ParticipacionInfoParticipacion(String anio, String mes, String tipoDeclaracion,
			String tipoSociedadPadre,
			SujetoRelacionado sujetoPadre, AdministradorTotalesParticipaciones adminTotales,
			boolean editando) {
		super("ParticipacionInfoParticipacion",
				"Reporte de Beneficiarios Finales y de Composición Societaria (REBEFICS)",
				"Ingrese la información de participación relacionada con el sujeto.");

		this.tipoDeclaracion = tipoDeclaracion;
		this.anio = anio;
		this.mes = mes;
		this.tipoSociedadPadre = tipoSociedadPadre;
		this.sujetoPadre = sujetoPadre;
		this.editando = editando;
		this.adminTotales = adminTotales;
	}

	/**
	 * Indica si esta es la última página; de serlo, no se permite avanzar a la
	 * siguiente.
	 * 
	 * @param ultimaPagina
	 */
	public void setUltimaPagina(boolean ultimaPagina) {
		this.ultimaPagina = ultimaPagina;
	}

	@Override
	public boolean canFlipToNextPage() {
		// A last page never allows flipping forward; otherwise the usual page completeness
		// decides.
		return this.ultimaPagina ? false : isPageComplete();
	}

	/**
	 * Create contents of the wizard.
	 * 
	 * @param parent
	 */
	@Override
	public void createControl(Composite parent) {
		// Expects setModeloDatos and inicializarModeloValores to have run already, since the steps
		// at the end of this method read both models.
		final Composite cParticipacion = new Composite(parent, SWT.NONE);
		setControl(cParticipacion);
		cParticipacion.setLayout(new GridLayout(1, false));

		Composite cSujeto = new Composite(cParticipacion, SWT.NONE);
		final GridLayout gl_cSujeto = new GridLayout(2, false);
		gl_cSujeto.verticalSpacing = 0;
		gl_cSujeto.marginWidth = 0;
		gl_cSujeto.marginHeight = 0;
		cSujeto.setLayout(gl_cSujeto);
		final GridData gd_cSujeto = new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1);
		cSujeto.setLayoutData(gd_cSujeto);

		// The three bold labels show the subject's name, identification type and identification;
		// their initial texts are overwritten once initDataBindings binds them to the model's
		// sujeto properties.
		lblValorDenominacion = new Label(cSujeto, SWT.WRAP);
		lblValorDenominacion.setFont(SWTResourceManager.getBoldFont(lblValorDenominacion.getFont()));
		final GridData gd_lblValorDenominacion = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
		gd_lblValorDenominacion.widthHint = 569;
		lblValorDenominacion.setLayoutData(gd_lblValorDenominacion);
		lblValorDenominacion.setText("EMPRESA XYZ CIA. LTDA.");

		lblValorTipoIdentificacion = new Label(cSujeto, SWT.NONE);
		lblValorTipoIdentificacion.setFont(
				SWTResourceManager.getBoldFont(lblValorTipoIdentificacion.getFont()));
		final GridData gd_lblValorTipoIdentificacion = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblValorTipoIdentificacion.widthHint = 180;
		lblValorTipoIdentificacion.setLayoutData(gd_lblValorTipoIdentificacion);
		lblValorTipoIdentificacion.setText("IDENTIFICACION DEL EXTERIOR");

		lblValorIdentificacion = new Label(cSujeto, SWT.NONE);
		lblValorIdentificacion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		lblValorIdentificacion.setFont(
				SWTResourceManager.getBoldFont(lblValorIdentificacion.getFont()));
		lblValorIdentificacion.setText("1700000001001");

		final Label lblInfoParticipacion = new Label(cParticipacion, SWT.NONE);
		final GridData gd_lblInfoParticipacion = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblInfoParticipacion.verticalIndent = 10;
		lblInfoParticipacion.setLayoutData(gd_lblInfoParticipacion);
		lblInfoParticipacion.setFont(SWTResourceManager.getBoldFont(lblInfoParticipacion.getFont()));
		lblInfoParticipacion.setText("Información de Participación");

		Composite cInfoParticipacion = new Composite(cParticipacion, SWT.NONE);
		cInfoParticipacion.setLayout(new GridLayout(3, false));

		Label lblTipoDeRelacin = new Label(cInfoParticipacion, SWT.NONE);
		lblTipoDeRelacin.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		lblTipoDeRelacin.setText("Tipo de Relación del Sujeto:");

		// The relation combo is the only place that enables the percentage controls, and it writes
		// the chosen code and description straight into modeloDatos.
		cvTipoRelacionSujeto = new ComboViewer(cInfoParticipacion, SWT.READ_ONLY);
		cvTipoRelacionSujeto.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {

				ElementoNombreValor<String> tipoRelacionSujeto = AyudanteSelectionChangedEvent
						.obtenerValorSeleccionado(event);

				// A cleared selection writes null for both the relation code and its description.
				boolean tieneTipoRelacion = tipoRelacionSujeto != null;
				String tipoRelacion = tieneTipoRelacion ? tipoRelacionSujeto.getValor() : null;

				modeloDatos.setTipoDeRelacion(tipoRelacion);
				modeloDatos
						.setDescripcionTipoDeRelacion(tieneTipoRelacion ? tipoRelacionSujeto.getNombre() : null);

				if (tieneTipoRelacion) {
					// Runs after the relation is stored in the model because the headroom depends
					// on it; for example, with a trust parent, choosing the beneficiaries relation
					// switches the sum from all participations to the beneficiaries' sum.
					determinarDiferenciaParticipacion();
					// Habilita el porcentaje de participación según el tipo de sociedad padre y el tipo de relación
					if (UtilValidacion.esAnexoDesdePeriodo2024(anio, mes)) {
						if (Constantes.TS_FIDEICOMISOS.equals(tipoSociedadPadre) || Constantes.TS_FIDEICOMISOS_SIMILARES.equals(tipoSociedadPadre)) {
							// tienePorcentajeParticipacion is false for the listed relations; the
							// controls are then disabled and the model percentage is forced to
							// "0.0", which the binding shows in the text and which skips the
							// headroom check in the validation.
							boolean tienePorcentajeParticipacion = !(Constantes.TR_MIEMBRO_DIRECTORIO.equals(tipoRelacion) ||
									Constantes.TR_FIDUCIARIO.equals(tipoRelacion) ||
									Constantes.TR_PROTECTOR.equals(tipoRelacion) ||
									Constantes.TR_CONSTITUYENTE_ADHERENTE.equals(tipoRelacion)
							);
							AyudanteControl.habilitar(tienePorcentajeParticipacion,
									new Control[] { lblPorcentajeDeParticipacin, txtPorcentajeParticipacion,
											lblSimboloPorcentaje });
							if (!tienePorcentajeParticipacion) {
								modeloDatos.setPorcentajeParticipacion("0.0");
							}
						}
						if (Constantes.TS_SOCIEDAD_GENERAL.equals(tipoSociedadPadre) || Constantes.TS_SOCIEDAD_COTIZA_BOLSA_VALORES.equals(tipoSociedadPadre)) {
							boolean tienePorcentajeParticipacion = !(Constantes.TR_MIEMBRO_DIRECTORIO.equals(tipoRelacion) ||
									Constantes.TR_ADMINISTRADOR.equals(tipoRelacion) ||
									Constantes.TR_APODERADO_GENERAL.equals(tipoRelacion) ||
									Constantes.TR_PODER_DECISION_CONTROL.equals(tipoRelacion)
							);

							AyudanteControl.habilitar(tienePorcentajeParticipacion,
									new Control[] { lblPorcentajeDeParticipacin, txtPorcentajeParticipacion,
											lblSimboloPorcentaje });
							if (!tienePorcentajeParticipacion) {
								modeloDatos.setPorcentajeParticipacion("0.0");
							}
						}
						if (Constantes.TS_SIN_FIN_LUCRO.equals(tipoSociedadPadre)) {
							boolean tienePorcentajeParticipacion = !(Constantes.TR_MIEMBRO_DIRECTORIO.equals(tipoRelacion) ||
									Constantes.TR_ADMINISTRADOR.equals(tipoRelacion) ||
									Constantes.TR_SOCIO_FUNDADOR.equals(tipoRelacion) ||
									Constantes.TR_APODERADO_GENERAL.equals(tipoRelacion) ||
									Constantes.TR_PODER_DECISION_CONTROL.equals(tipoRelacion)
							);

							AyudanteControl.habilitar(tienePorcentajeParticipacion,
									new Control[] { lblPorcentajeDeParticipacin, txtPorcentajeParticipacion,
											lblSimboloPorcentaje });
							if (!tienePorcentajeParticipacion) {
								modeloDatos.setPorcentajeParticipacion("0.0");
							}
						}
						if (Constantes.TS_FONDO_INVERSION.equals(tipoSociedadPadre)) {
							boolean tienePorcentajeParticipacion = !(
									Constantes.TR_ADMINISTRADOR.equals(tipoRelacion) ||
											Constantes.TR_APODERADO_GENERAL.equals(tipoRelacion) ||
											Constantes.TR_PODER_DECISION_CONTROL.equals(tipoRelacion)
							);

							AyudanteControl.habilitar(tienePorcentajeParticipacion,
									new Control[] { lblPorcentajeDeParticipacin, txtPorcentajeParticipacion,
											lblSimboloPorcentaje });
							if (!tienePorcentajeParticipacion) {
								modeloDatos.setPorcentajeParticipacion("0.0");
							}
						}
						if (Constantes.TS_S_ECONOMICO_POPULAR_SOLIDARIO.equals(tipoSociedadPadre) || Constantes.TS_S_FINANCIERO_POPULAR_SOLIDARIO.equals(tipoSociedadPadre)) {
							boolean tienePorcentajeParticipacion = !(
									Constantes.TR_MIEMBRO_DIRECTORIO.equals(tipoRelacion) ||
											Constantes.TR_ADMINISTRADOR.equals(tipoRelacion) ||
											Constantes.TR_APODERADO_GENERAL.equals(tipoRelacion) ||
											Constantes.TR_PODER_DECISION_CONTROL.equals(tipoRelacion)
							);

							AyudanteControl.habilitar(tienePorcentajeParticipacion,
									new Control[] { lblPorcentajeDeParticipacin, txtPorcentajeParticipacion,
											lblSimboloPorcentaje });
							if (!tienePorcentajeParticipacion) {
								modeloDatos.setPorcentajeParticipacion("0.0");
							}
						}
					} else {
						// Before 2024 one list of relation types without a percentage applies to
						// every parent type.
						boolean tienePorcentajeParticipacion = !(
								Constantes.TR_MIEMBRO_DIRECTORIO.equals(tipoRelacion) ||
										Constantes.TR_ADMINISTRADOR.equals(tipoRelacion) ||
										Constantes.TR_APODERADO_GENERAL.equals(tipoRelacion)
						);

						AyudanteControl.habilitar(tienePorcentajeParticipacion,
								new Control[] { lblPorcentajeDeParticipacin, txtPorcentajeParticipacion,
										lblSimboloPorcentaje });
						if (!tienePorcentajeParticipacion) {
							modeloDatos.setPorcentajeParticipacion("0.0");
						}
					}
				} else {
					// With no relation the percentage controls are only disabled; the model's
					// percentage keeps its last value.
					AyudanteControl.habilitar(false, new Control[] { lblPorcentajeDeParticipacin,
							txtPorcentajeParticipacion, lblSimboloPorcentaje });
				}

			}

		});

		final Combo cboTipoRelacionSujeto = cvTipoRelacionSujeto.getCombo();
		cboTipoRelacionSujeto.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		lblPorcentajeDeParticipacin = new Label(cInfoParticipacion, SWT.NONE);
		// The percentage label, text and sign start disabled and are enabled only by the relation
		// combo listener.
		lblPorcentajeDeParticipacin.setEnabled(false);
		final GridData gd_lblPorcentajeDeParticipacin = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblPorcentajeDeParticipacin.widthHint = 175;
		lblPorcentajeDeParticipacin.setLayoutData(gd_lblPorcentajeDeParticipacin);
		lblPorcentajeDeParticipacin.setText("Porcentaje de Participación:");

		txtPorcentajeParticipacion = new Text(cInfoParticipacion, SWT.BORDER | SWT.TRAIL);
		txtPorcentajeParticipacion.setEnabled(false);
		// At most 9 characters can be typed; the binding writes the text unconverted into
		// porcentajeParticipacion.
		txtPorcentajeParticipacion.setTextLimit(9);
		final GridData gd_txtPorcentajeParticipacion = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_txtPorcentajeParticipacion.widthHint = 60;
		txtPorcentajeParticipacion.setLayoutData(gd_txtPorcentajeParticipacion);

		lblSimboloPorcentaje = new Label(cInfoParticipacion, SWT.NONE);
		lblSimboloPorcentaje.setEnabled(false);
		final GridData gd_lblSimboloPorcentaje = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblSimboloPorcentaje.widthHint = 200;
		lblSimboloPorcentaje.setLayoutData(gd_lblSimboloPorcentaje);
		lblSimboloPorcentaje.setText("%");

		lblEsBeneficiarioFinal = new Label(cInfoParticipacion, SWT.NONE);
		final GridData gd_lblEsBeneficiarioFinal = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblEsBeneficiarioFinal.widthHint = 175;
		lblEsBeneficiarioFinal.setLayoutData(gd_lblEsBeneficiarioFinal);
		lblEsBeneficiarioFinal.setText("¿Es Beneficiario Final?");

		cvEsBeneficiarioFinal = new ComboViewer(cInfoParticipacion, SWT.READ_ONLY);
		cvEsBeneficiarioFinal.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				ElementoNombreValor<String> beneficiarioFinal = AyudanteSelectionChangedEvent
						.obtenerValorSeleccionado(event);

				// Clearing the selection leaves the model's previous answer in place.
				if (beneficiarioFinal != null) {
					modeloDatos.setEsBeneficiarioFinal(beneficiarioFinal.getValor());
				}
			}
		});

		cboEsBeneficiarioFinal = cvEsBeneficiarioFinal.getCombo();
		cboEsBeneficiarioFinal.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		// Loads the options before initDataBindings, which hands the beneficiarioFinal list to the
		// combo as its input.
		habilitarEsBeneficiario();

		// Order matters here: the bindings need the widgets, enlaceInicialRealizado enables later
		// rebinding, and procesarModeloDatos selects items in viewers whose input initDataBindings
		// has just set.
		this.m_bindingContext = initDataBindings();

		this.enlaceInicialRealizado = true;

		procesarModeloDatos();
	}

	/**
	 * Carga las opciones de esBeneficiario según el tipo de sujeto cuando el
	 * período es desde 2024.
	 */
	private void habilitarEsBeneficiario() {
		// Before 2024 nothing is loaded here, so the list stays as inicializar left it;
		// procesarModeloDatos then disables the combo.
		boolean esPeriodoDesde2024 = UtilValidacion.esAnexoDesdePeriodo2024(anio, mes);
		if (esPeriodoDesde2024) {
			modeloValores.cargarEsBeneficiarioPorTipoSujeto(modeloDatos.getSujeto().getTipoSujeto());
		}
	}

	/**
	 * Limpia la selección de los viewers indicados y habilita o deshabilita
	 * los combos indicados.
	 *
	 * @param cws
	 *             la referencia a la lista de componentes de viewer a
	 *             actualizar
	 * @param cbs
	 *             la referencia a la lista de componentes de combo a
	 *             actualizar
	 * @param habilita
	 *             verdadero para habilitar los combos, falso para
	 *             deshabilitarlos
	 *
	 */
	@SuppressWarnings("deprecation")
	private void habilitarComponentes(ComboViewer[] cws, Combo[] cbs, boolean habilita) {

		for (ComboViewer cw : cws) {
			cw.setSelection(null, !habilita);
		}

		for (Combo cb : cbs) {
			cb.setEnabled(habilita);
		}
	}

	/**
	 * Inicializa el modelo de valores para los componentes dentro de esta
	 * página.
	 * 
	 */
	@Override
	public void inicializarModeloValores() {
		// Built from the period, declaration type and parent type, so it must run before
		// createControl reads the option lists.
		modeloValores = new ModeloValoresParticipacionInfo(anio, mes, tipoDeclaracion, tipoSociedadPadre);
		modeloValores.inicializar();
	}

	/**
	 * Propaga un nuevo modelo de participación para leer y escribir.
	 * 
	 * @param modeloDatos
	 *            la referencia a datos de participación de un sujeto
	 * 
	 */
	@Override
	public void setModeloDatos(Participacion modeloDatos) {
		this.modeloDatos = modeloDatos;
		// The model's relation may still be unset here, and then the headroom uses the general
		// participation sum; the combo listener recomputes it once a relation is chosen.
		determinarDiferenciaParticipacion();
		if (this.editando) {
			// Requires porcentajeParticipacion to hold a decimal string, since the BigDecimal
			// constructor rejects anything else with NumberFormatException.
			this.participacionOriginal = new BigDecimal(modeloDatos.getPorcentajeParticipacion());
		}
	}

	/**
	 * Stores Constantes.CIEN minus one sum from adminTotales. A trust parent uses the
	 * beneficiaries' or constituents' sum for those relations, and a non-profit or popular-economy
	 * parent uses the founders' sum for founding partners. Every other case falls through to the
	 * sum of all participations. For example, with a trust parent and beneficiaries summing 60,
	 * the headroom is CIEN minus 60, whatever the other participations add up to.
	 */
	private void determinarDiferenciaParticipacion() {
		String tipoRelacion = modeloDatos.getTipoDeRelacion();
		// Para constituyentes y fideicomisarios determinar la suma de participanciones
		// en forma especial
		if (Constantes.TS_FIDEICOMISOS.equals(tipoSociedadPadre)) {
			if (Constantes.TR_BENEFICIARIOS.equals(tipoRelacion)) {
				diferenciaParticipacion = Constantes.CIEN.subtract(adminTotales.getSumaBeneficiariosRaw());
				return;
			}
			if (Constantes.TR_CONSTITUYENTES.equals(tipoRelacion)) {
				diferenciaParticipacion = Constantes.CIEN.subtract(adminTotales.getSumaConstituyentesRaw());
				return;
			}
		} else if (Constantes.TS_SIN_FIN_LUCRO.equals(tipoSociedadPadre) || Constantes.TS_S_ECONOMICO_POPULAR_SOLIDARIO.equals(tipoSociedadPadre)
				|| Constantes.TS_S_FINANCIERO_POPULAR_SOLIDARIO.equals(tipoSociedadPadre)) {
			if (Constantes.TR_SOCIO_FUNDADOR.equals(tipoRelacion)) {
				diferenciaParticipacion = Constantes.CIEN.subtract(adminTotales.getSumaSociosFundadoresRaw());
				return;
			}
		}

		diferenciaParticipacion = Constantes.CIEN.subtract(adminTotales.getSumaParticipacionesRaw());
	}

	/**
	 * Prepara la información del modelo del presente asistente.
	 * 
	 */
	@Override
	public void procesarModeloDatos() {
		// The parent's company type travels in the validation context for the base listener's
		// checks.
		ContextoValidacion contextoValidacion = new ContextoValidacion().agregar("tipoSociedadPadre",
				tipoSociedadPadre);
		this.modeloDatos.addPropertyChangeListener(
				new ListenerValidacionModeloPaginaAsistente(this.modeloDatos, contextoValidacion,
						this) {

					// Set by the first tipoDeRelacion change this listener sees and never reset,
					// so the duplicate scan below runs only once the relation has changed.
					private boolean cambioTipoRelacion = false;

					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						// super runs first so the base validation still handles every property.
						super.propertyChange(evt);
						if ("tipoDeRelacion".equals(evt.getPropertyName())) {
							cambioTipoRelacion = true;
						}
					}

					@Override
					public void ejecutarValidacionFinal(ResultadoValidacion resultado) {
						// Validación de que no exista otro igual
						List<Participacion> participaciones = sujetoPadre.getParticipaciones();

						// A sibling counts as a duplicate when its identification type,
						// identification and relation type all match this participation; the first
						// match fails the validation and stops it.
						for (Participacion p : participaciones) {
							SujetoRelacionado sujetoParticipacion = p.getSujeto();
							if (cambioTipoRelacion) {
								if (sujetoParticipacion.getTipoIdentificacion()
										.equals(modeloDatos.getSujeto().getTipoIdentificacion())
										&& sujetoParticipacion.getIdentificacion()
												.equals(modeloDatos.getSujeto().getIdentificacion())
										&& p.getTipoDeRelacion()
												.equals(modeloDatos.getTipoDeRelacion())) {
									resultado.fallarValidacion(String.format(
											"El sujeto '%s' [%s, %s] ya participa como %s del sujeto '%s' [%s, %s].",
											sujetoParticipacion.getDenominacion(),
											sujetoParticipacion.getDescripcionTipoIdentificacion(),
											sujetoParticipacion.getIdentificacion(),
											p.getDescripcionTipoDeRelacion(),
											sujetoPadre.getDenominacion(),
											sujetoPadre.getDescripcionTipoIdentificacion(),
											sujetoPadre.getIdentificacion()));
									return;
								}

							}
						}

						// A zero percentage skips the limit check, as do constituents and
						// beneficiaries, whose shares are not compared with
						// diferenciaParticipacion here.
						BigDecimal bdParticipacion = new BigDecimal(
								modeloDatos.getPorcentajeParticipacion());
						if (bdParticipacion.compareTo(BigDecimal.ZERO) != 0
								&& !(modeloDatos.getTipoDeRelacion().equals(Constantes.TR_CONSTITUYENTES)
										|| modeloDatos.getTipoDeRelacion().equals(Constantes.TR_BENEFICIARIOS)
								)) {
							// When editing, only the increase counts: with a headroom of 20 and an
							// original 30, entering 45 asks for 15 and passes, while 55 asks for
							// 25 and fails.
							if (editando) {
								if ((diferenciaParticipacion.compareTo(
										bdParticipacion.subtract(participacionOriginal))) < 0) {
									resultado.fallarValidacion(MENSAJE_PARTICIPACION_EXCEDE_LIMITE);
									return;
								}
							} else if (diferenciaParticipacion.compareTo(bdParticipacion) < 0) {
								resultado.fallarValidacion(MENSAJE_PARTICIPACION_EXCEDE_LIMITE);
								return;
							}
						}
						// Reached only when no duplicate and no excess was found.
						resultado.pasarValidacion();
					}
				});

		boolean esPeriodoDesde2024 = UtilValidacion.esAnexoDesdePeriodo2024(anio, mes);

		// From 2024 some subject types get a fixed final-beneficiary answer: structure subjects
		// are set to "NA", and subjects of type "01" under a trust parent are set to "SI", each
		// with the combo disabled.
		if (esPeriodoDesde2024) {
			if (modeloDatos.getSujeto().getTipoSujeto().equals(Constantes.TIPO_SUJETO_PERSONA_ESTRUCTURA_JURIDICA)) {
				modeloDatos.setEsBeneficiarioFinal("NA");
				ElementoNombreValor<String> esBeneficiario = modeloValores
						.obtenerEsBeneficiarioFinal("NA");
				AyudanteViewer.seleccionarElemento(cvEsBeneficiarioFinal, esBeneficiario);
				cboEsBeneficiarioFinal.setEnabled(false);
			}
			if (modeloDatos.getSujeto().getTipoSujeto().equals("01")
					&& tipoSociedadPadre.equals(Constantes.TS_FIDEICOMISOS)) {
				modeloDatos.setEsBeneficiarioFinal("SI");
				ElementoNombreValor<String> esBeneficiario = modeloValores
						.obtenerEsBeneficiarioFinal("SI");
				AyudanteViewer.seleccionarElemento(cvEsBeneficiarioFinal, esBeneficiario);
				cboEsBeneficiarioFinal.setEnabled(false);
			}
		} else {
			// Before 2024 the question does not apply, and both the label and the combo stay
			// disabled.
			lblEsBeneficiarioFinal.setEnabled(false);
			cboEsBeneficiarioFinal.setEnabled(false);
		}

		// When editing, the stored relation and answer are preselected in their combos; this needs
		// the viewer inputs set by initDataBindings.
		if (this.editando) {
			ElementoNombreValor<String> tipoRelacion = modeloValores
					.obtenerTipoRelacion(this.modeloDatos.getTipoDeRelacion());
			AyudanteViewer.seleccionarElemento(this.cvTipoRelacionSujeto, tipoRelacion);
			ElementoNombreValor<String> esBeneficiarioFinal = modeloValores
					.obtenerEsBeneficiarioFinal(this.modeloDatos.getEsBeneficiarioFinal());
			AyudanteViewer.seleccionarElemento(this.cvEsBeneficiarioFinal, esBeneficiarioFinal);
		}
	}

	/**
	 * Después de procesar un nuevo modelo de datos, se deben enlazar los datos de
	 * manera que se puedan reflejar en la interfaz de usuario.
	 * 
	 */
	@Override
	public void reenlazarDatos() {

		// The guard keeps a call made before createControl from disposing a context that does not
		// exist yet.
		if (this.enlaceInicialRealizado) {
			//
			// Al refrescar el modelo de datos se tiene que rehacer el enlace de
			// los datos, caso contrario se pierde toda conexión para actualizar
			// el modelo de vista del modelo de datos.
			//

			this.m_bindingContext.dispose();
			this.m_bindingContext = initDataBindings();
		}

	}

	@SuppressWarnings({ "unchecked" })
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		//
		IObservableValue lblValorDenominacionObserveTextObserveWidget = SWTObservables
				.observeText(lblValorDenominacion);
		IObservableValue modeloDatosSujetodenominacionObserveValue = BeansObservables
				.observeValue(modeloDatos, "sujeto.denominacion");
		bindingContext.bindValue(lblValorDenominacionObserveTextObserveWidget,
				modeloDatosSujetodenominacionObserveValue, null, null);
		//
		IObservableValue lblValorTipoIdentificacionObserveTextObserveWidget = SWTObservables
				.observeText(lblValorTipoIdentificacion);
		IObservableValue modeloDatosSujetodescripcionTipoIdentificacionObserveValue = BeansObservables
				.observeValue(modeloDatos, "sujeto.descripcionTipoIdentificacion");
		bindingContext.bindValue(lblValorTipoIdentificacionObserveTextObserveWidget,
				modeloDatosSujetodescripcionTipoIdentificacionObserveValue, null, null);
		//
		IObservableValue lblValorIdentificacionObserveTextObserveWidget = SWTObservables
				.observeText(lblValorIdentificacion);
		IObservableValue modeloDatosSujetoidentificacionObserveValue = BeansObservables
				.observeValue(modeloDatos, "sujeto.identificacion");
		bindingContext.bindValue(lblValorIdentificacionObserveTextObserveWidget,
				modeloDatosSujetoidentificacionObserveValue, null, null);
		//
		ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
		IObservableMap observeMap = PojoObservables.observeMap(listContentProvider.getKnownElements(),
				ElementoNombreValor.class, "etiqueta");
		cvTipoRelacionSujeto.setLabelProvider(new ObservableMapLabelProvider(observeMap));
		cvTipoRelacionSujeto.setContentProvider(listContentProvider);
		//
		IObservableList modeloValoresTiposRelacionObserveList = PojoObservables
				.observeList(Realm.getDefault(), modeloValores, "tiposRelacion");
		cvTipoRelacionSujeto.setInput(modeloValoresTiposRelacionObserveList);
		//
		ObservableListContentProvider listContentProviderBeneficiario = new ObservableListContentProvider();
		IObservableMap observeMapBeneficiario = PojoObservables
				.observeMap(listContentProviderBeneficiario.getKnownElements(),
						ElementoNombreValor.class, "etiqueta");
		cvEsBeneficiarioFinal.setLabelProvider(new ObservableMapLabelProvider(observeMapBeneficiario));
		cvEsBeneficiarioFinal.setContentProvider(listContentProviderBeneficiario);
		//
		IObservableList modeloValoresBeneficiarioObserveList = PojoObservables
				.observeList(Realm.getDefault(), modeloValores, "beneficiarioFinal");
		cvEsBeneficiarioFinal.setInput(modeloValoresBeneficiarioObserveList);
		//
		IObservableValue txtPorcentajeParticipacionObserveTextObserveWidget = SWTObservables
				.observeText(txtPorcentajeParticipacion, new int[] { SWT.Modify, SWT.FocusOut });
		IObservableValue modeloDatosPorcentajeParticipacionObserveValue = BeansObservables
				.observeValue(modeloDatos, "porcentajeParticipacion");
		bindingContext.bindValue(txtPorcentajeParticipacionObserveTextObserveWidget,
				modeloDatosPorcentajeParticipacionObserveValue, null, null);
		//
		return bindingContext;
	}
}
