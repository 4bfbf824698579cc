/*
 * Builds a wizard page where the user enters one final beneficiary's identification, names, birth
 * date and the three ways the person qualifies: by ownership, by other means of control and by
 * administration. Every entry is written into a Beneficiario model. Before createControl runs, the
 * caller must supply that model through setModeloDatos and fill the option lists with
 * inicializarModeloValores, because createControl binds widgets to both objects and then calls
 * procesarModeloDatos. Text fields reach the model through JFace data binding, while the four
 * read-only combos write to it from their selection listeners. Those listeners also enable,
 * disable and reset dependent fields, so the order in which combos are chosen shapes what the
 * model ends up holding.
 */
package ec.gob.sri.dimm.aps.ui.asistentes.paginas;

import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.modelo.validacion.ListenerValidacionModeloPaginaAsistente;
import ec.gob.sri.dimm.api.ui.VistaModelo;
import ec.gob.sri.dimm.api.ui.VistaValoresPropios;
import ec.gob.sri.dimm.api.ui.asistentes.PaginaAsistente;
import ec.gob.sri.dimm.api.ui.util.controles.AyudanteControl;
import ec.gob.sri.dimm.api.ui.util.controles.AyudanteViewer;
import ec.gob.sri.dimm.api.ui.util.eventos.AyudanteSelectionChangedEvent;
import ec.gob.sri.dimm.aps.modelo.obj.Beneficiario;
import ec.gob.sri.dimm.aps.modelo.obj.asistente.valores.ModeloValoresParticipacionBeneficiarioFinal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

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
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

/**
 * Acts both as a wizard page and as a view over a Beneficiario model, with its own option lists
 * held in modeloValores.
 */
public class ParticipacionBeneficiarioFinal extends PaginaAsistente implements VistaModelo<Beneficiario>, VistaValoresPropios {

	
	/**
	 * Holds the binding context that createControl builds once every widget exists.
	 */
	private DataBindingContext m_bindingContext;
	/**
	 * Model edited by this page; the listeners and bindings read and write it directly, so it must
	 * be non-null before createControl runs.
	 */
	private Beneficiario modeloDatos;
	/**
	 * Option lists for the four combos, also used to map stored codes back to combo elements in
	 * edit mode; created by inicializarModeloValores.
	 */
	private ModeloValoresParticipacionBeneficiarioFinal modeloValores;
	/**
	 * When true, procesarModeloDatos preselects the combos from the codes already stored in
	 * modeloDatos.
	 */
	private boolean editando;
	
	// Labels
	private Label lblTipoIdBeneficiarioFinal;
	private Label lblIdResidenciaFiscalBeneficiarioFinal;
	private Label lblPrimerNombreBeneficiarioFinal;
	private Label lblSegundoNombreBeneficiarioFinal;
	private Label lblPrimerApellidoBeneficiarioFinal;
	private Label lblSegundoApellidoBeneficiarioFinal;
	private Label lblFechaNacimientoBeneficiarioFinal;
	private Label lblBeneficiarioFinalPorPropiedad;
	private Label lblPorcentajeParticipacionEfectivaPropiedad;
	private Label lblSimboloPorcentajeParticipacionEfectivaPropiedad;
	private Label lblBeneficiarioFinalOtrosMotivosControl;
	private Label lblOtrosRelacionadosControlEntidad;
	private Label lblBeneficiarioFinalPorAdministracion;

	private ComboViewer cvTipoIdBeneficiarioFinal;
	private Text txtIdResidenciaFiscalBeneficiarioFinal;
	private Text txtPrimerNombreBeneficiarioFinal;
	private Text txtSegundoNombreBeneficiarioFinal;
	private Text txtPrimerApellidoBeneficiarioFinal;
	private Text txtSegundoApellidoBeneficiarioFinal;
	private Text txtFechaNacimientoBeneficiarioFinal;
	private ComboViewer cvBeneficiarioFinalPorPropiedad;
	private Text txtPorcentajeParticipacionEfectivaPropiedad;
	private ComboViewer cvBeneficiarioFinalOtrosMotivosControl;
	private Text txtOtrosRelacionadosControlEntidad;
	private ComboViewer cvBeneficiarioFinalPorAdministracion;
	/**
	 * The administración viewer's underlying Combo, kept in a field so the otros motivos listener
	 * can enable or disable it directly.
	 */
	private Combo cmbBeneficiarioFinalPorAdministracion;

	/**
	 * The editando flag only affects procesarModeloDatos; the strings passed up are the page name,
	 * title and description.
	 */
	public ParticipacionBeneficiarioFinal(boolean editando) {
		super("ParticipacionBeneficiarioFinal", "Reporte de Beneficiarios Finales y de Composición Societaria (REBEFICS)",
				"Ingreso de información de Beneficiarios Finales.");
		this.editando = editando;
	}

	/**
	 * Next is allowed exactly when isPageComplete reports true; the validation listener attached
	 * in procesarModeloDatos is handed this page.
	 */
	@Override
	public boolean canFlipToNextPage() {
		return isPageComplete();
	}

	/**
	 * Creates every widget on a three-column grid, attaches input filters and cross-field rules,
	 * then binds and processes the model; those last two steps read every widget field, so they
	 * must come after all widgets are built.
	 */
	@Override
	public void createControl(Composite parent) {
		final Composite cBeneficiarioFinal = new Composite(parent, SWT.NONE);
		setControl(cBeneficiarioFinal);
		// Each row fills three cells: a label, the input, and a third cell that holds an empty
		// label, "Opcional" or "%". The bare new Label calls below exist only to keep the rows
		// aligned.
		cBeneficiarioFinal.setLayout(new GridLayout(3, false));

		final Label lblInfo = new Label(cBeneficiarioFinal, SWT.WRAP);
		// Spans all three columns, and the width hint gives the wrapping text a fixed line width.
		GridData gd_lblInfo = new GridData(SWT.FILL, SWT.CENTER, false, false, 3, 1);
		gd_lblInfo.widthHint = 700;
		lblInfo.setLayoutData(gd_lblInfo);
		lblInfo.setText("Ingrese la identificación del sujeto para determinar si su información general ya se encuentra registrada, de tal manera que no sea necesario volver a ingresarla.");

		//		 Tipo Id Beneficiario Final
		lblTipoIdBeneficiarioFinal = new Label(cBeneficiarioFinal, SWT.NONE);
		GridData gd_lblTipoIdBeneficiarioFinal = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		lblTipoIdBeneficiarioFinal.setLayoutData(gd_lblTipoIdBeneficiarioFinal);
		lblTipoIdBeneficiarioFinal.setText("Tipo ID Beneficiario Final:");

		cvTipoIdBeneficiarioFinal = new ComboViewer(cBeneficiarioFinal, SWT.READ_ONLY);
		// Copies both the code (valor) and the display name (nombre) of the chosen identification
		// type into the model; an empty selection leaves the model unchanged.
		cvTipoIdBeneficiarioFinal.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				@SuppressWarnings({ "unchecked", "rawtypes" })
				ElementoNombreValor<String> tipoId = (ElementoNombreValor)AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				if (tipoId != null) {
					modeloDatos.setTipoIdentificacion(tipoId.getValor());
					modeloDatos.setDescripcionTipoIdentificacion(tipoId.getNombre());
				}
			}
		});
		Combo cmbTipoIdBeneficiarioFinal = cvTipoIdBeneficiarioFinal.getCombo();
		GridData gd_cmbTipoIdBeneficiarioFinal = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_cmbTipoIdBeneficiarioFinal.widthHint = 260;
		cmbTipoIdBeneficiarioFinal.setLayoutData(gd_cmbTipoIdBeneficiarioFinal);

		new Label(cBeneficiarioFinal, SWT.NONE);
		//		 ID de Residencia Fiscal Beneficiario Final
		lblIdResidenciaFiscalBeneficiarioFinal = new Label(cBeneficiarioFinal, SWT.NONE);
		GridData gd_lblIdResidenciaFiscalBeneficiarioFinal = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		lblIdResidenciaFiscalBeneficiarioFinal.setLayoutData(gd_lblIdResidenciaFiscalBeneficiarioFinal);
		lblIdResidenciaFiscalBeneficiarioFinal.setText("ID de Residencia Fiscal Beneficiario Final:");

		txtIdResidenciaFiscalBeneficiarioFinal = new Text(cBeneficiarioFinal, SWT.BORDER);
		GridData gd_IdResidenciaFiscalBeneficiarioFinal = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_IdResidenciaFiscalBeneficiarioFinal.widthHint = 275;
		txtIdResidenciaFiscalBeneficiarioFinal.setLayoutData(gd_IdResidenciaFiscalBeneficiarioFinal);
		// The ID accepts at most 20 characters.
		txtIdResidenciaFiscalBeneficiarioFinal.setTextLimit(20);
		
		// VALIDACION EN EL INGRESO DE CADA CARACTER
		txtIdResidenciaFiscalBeneficiarioFinal.addVerifyListener(new VerifyListener() {
		    @Override
		    public void verifyText(VerifyEvent e) {
		        String input = e.text;
		        for (char c : input.toCharArray()) {
		            if (!Character.isLetterOrDigit(c) && c != ' ') {
		                e.doit = false;
		                return;
		            }
		        }
		        e.text = input.toUpperCase();
		    }
		});

		new Label(cBeneficiarioFinal, SWT.NONE);
		//		 Primer Nombre Beneficiario Final
		lblPrimerNombreBeneficiarioFinal = new Label(cBeneficiarioFinal, SWT.NONE);
		lblPrimerNombreBeneficiarioFinal.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		lblPrimerNombreBeneficiarioFinal.setText("Primer Nombre Beneficiario Final:");

		txtPrimerNombreBeneficiarioFinal = new Text(cBeneficiarioFinal, SWT.BORDER);
		GridData gd_txtPrimerNombreBeneficiarioFinal = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_txtPrimerNombreBeneficiarioFinal.widthHint = 275;
		txtPrimerNombreBeneficiarioFinal.setLayoutData(gd_txtPrimerNombreBeneficiarioFinal);
		txtPrimerNombreBeneficiarioFinal.setTextLimit(50);
		
		// Refuses any insertion that contains a character other than an ASCII letter or a space,
		// so digits, punctuation and letters such as "é" cannot be entered. A deletion inserts an
		// empty string, which matches, so deletions always pass.
		txtPrimerNombreBeneficiarioFinal.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent event) {
				String newText = event.text;
				if (!newText.matches("[a-zA-Z ]*")) {
					event.doit = false; // No permite la entrada si no es un carácter alfabético
				}
			}
		});

		// Uppercases the whole field after each change and moves the caret to the end. The setText
		// call raises a second modify event, which stops at the equality check because the text is
		// already uppercase.
		txtPrimerNombreBeneficiarioFinal.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				Text source = (Text) event.widget;
				String upperText = source.getText().toUpperCase();
				if (!source.getText().equals(upperText)) {
					source.setText(upperText);
					source.setSelection(upperText.length()); // Mantiene el cursor al final
				}
			}
		});

		new Label(cBeneficiarioFinal, SWT.NONE);
		//		 Segundo Nombre Beneficiario Final
		lblSegundoNombreBeneficiarioFinal = new Label(cBeneficiarioFinal, SWT.NONE);
		GridData gd_lblSegundoNombreBeneficiarioFinal = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		lblSegundoNombreBeneficiarioFinal.setLayoutData(gd_lblSegundoNombreBeneficiarioFinal);
		lblSegundoNombreBeneficiarioFinal.setText("Segundo Nombre Beneficiario Final:");

		txtSegundoNombreBeneficiarioFinal = new Text(cBeneficiarioFinal, SWT.BORDER);
		GridData gd_txtSegundoNombreBeneficiarioFinal = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_txtSegundoNombreBeneficiarioFinal.widthHint = 275;
		txtSegundoNombreBeneficiarioFinal.setLayoutData(gd_txtSegundoNombreBeneficiarioFinal);
		txtSegundoNombreBeneficiarioFinal.setTextLimit(50);
		
		// Same ASCII letter and space filter as the first name field.
		txtSegundoNombreBeneficiarioFinal.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent event) {
				String newText = event.text;
				if (!newText.matches("[a-zA-Z ]*")) {
					event.doit = false; // No permite la entrada si no es un carácter alfabético
				}
			}
		});

		// Same uppercase-and-caret-to-end handling as the first name field.
		txtSegundoNombreBeneficiarioFinal.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				Text source = (Text) event.widget;
				String upperText = source.getText().toUpperCase();
				if (!source.getText().equals(upperText)) {
					source.setText(upperText);
					source.setSelection(upperText.length()); // Mantiene el cursor al final
				}
			}
		});

		// Third-column cell that marks the second name as optional.
		Label lblSegundoNombreOpcional = new Label(cBeneficiarioFinal, SWT.NONE);
		GridData gd_lblSegundoNombreOpcional = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblSegundoNombreOpcional.widthHint = 75;
		lblSegundoNombreOpcional.setLayoutData(gd_lblSegundoNombreOpcional);
		lblSegundoNombreOpcional.setText("Opcional");

		//		 Primer Apellido Beneficiario Final
		lblPrimerApellidoBeneficiarioFinal = new Label(cBeneficiarioFinal, SWT.NONE);
		lblPrimerApellidoBeneficiarioFinal.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		lblPrimerApellidoBeneficiarioFinal.setText("Primer Apellido Beneficiario Final:");

		txtPrimerApellidoBeneficiarioFinal = new Text(cBeneficiarioFinal, SWT.BORDER);
		GridData gd_txtPrimerApellidoBeneficiarioFinal = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_txtPrimerApellidoBeneficiarioFinal.widthHint = 275;
		txtPrimerApellidoBeneficiarioFinal.setLayoutData(gd_txtPrimerApellidoBeneficiarioFinal);
		txtPrimerApellidoBeneficiarioFinal.setTextLimit(50);
		
		// Same ASCII letter and space filter as the name fields.
		txtPrimerApellidoBeneficiarioFinal.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent event) {
				String newText = event.text;
				if (!newText.matches("[a-zA-Z ]*")) {
					event.doit = false; // No permite la entrada si no es un carácter alfabético
				}
			}
		});

		// Same uppercase-and-caret-to-end handling as the name fields.
		txtPrimerApellidoBeneficiarioFinal.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				Text source = (Text) event.widget;
				String upperText = source.getText().toUpperCase();
				if (!source.getText().equals(upperText)) {
					source.setText(upperText);
					source.setSelection(upperText.length()); // Mantiene el cursor al final
				}
			}
		});

		new Label(cBeneficiarioFinal, SWT.NONE);
		//		 Segundo Apellido Beneficiario Final
		lblSegundoApellidoBeneficiarioFinal = new Label(cBeneficiarioFinal, SWT.NONE);
		GridData gd_lblSegundoApellidoBeneficiarioFinal = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		lblSegundoApellidoBeneficiarioFinal.setLayoutData(gd_lblSegundoApellidoBeneficiarioFinal);
		lblSegundoApellidoBeneficiarioFinal.setText("Segundo Apellido Beneficiario Final:");

		txtSegundoApellidoBeneficiarioFinal = new Text(cBeneficiarioFinal, SWT.BORDER);
		GridData gd_txtSegundoApellidoBeneficiarioFinal = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_txtSegundoApellidoBeneficiarioFinal.widthHint = 275;
		txtSegundoApellidoBeneficiarioFinal.setLayoutData(gd_txtSegundoApellidoBeneficiarioFinal);
		txtSegundoApellidoBeneficiarioFinal.setTextLimit(50);
		
		// Same ASCII letter and space filter as the other name fields.
		txtSegundoApellidoBeneficiarioFinal.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent event) {
				String newText = event.text;
				if (!newText.matches("[a-zA-Z ]*")) {
					event.doit = false; // No permite la entrada si no es un carácter alfabético
				}
			}
		});

		// Same uppercase-and-caret-to-end handling as the other name fields.
		txtSegundoApellidoBeneficiarioFinal.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				Text source = (Text) event.widget;
				String upperText = source.getText().toUpperCase();
				if (!source.getText().equals(upperText)) {
					source.setText(upperText);
					source.setSelection(upperText.length()); // Mantiene el cursor al final
				}
			}
		});


		// Third-column cell that marks the second surname as optional.
		Label lblSegundoApellidoOpcional = new Label(cBeneficiarioFinal, SWT.NONE);
		GridData gd_lblSegundoApellidoOpcional = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblSegundoApellidoOpcional.widthHint = 75;
		lblSegundoApellidoOpcional.setLayoutData(gd_lblSegundoApellidoOpcional);
		lblSegundoApellidoOpcional.setText("Opcional");

		//		 Fecha de Nacimiento:
		lblFechaNacimientoBeneficiarioFinal = new Label(cBeneficiarioFinal, SWT.NONE);
		GridData gd_lblFechaNacimientoBeneficiarioFinal = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		lblFechaNacimientoBeneficiarioFinal.setLayoutData(gd_lblFechaNacimientoBeneficiarioFinal);
		lblFechaNacimientoBeneficiarioFinal.setText("Fecha de Nacimiento:");

		txtFechaNacimientoBeneficiarioFinal = new Text(cBeneficiarioFinal, SWT.BORDER);
		GridData gd_txtFechaNacimientoBeneficiarioFinal = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_txtFechaNacimientoBeneficiarioFinal.widthHint = 100;
		txtFechaNacimientoBeneficiarioFinal.setLayoutData(gd_txtFechaNacimientoBeneficiarioFinal);
		// Ten characters fit exactly one dd/mm/yyyy date.
		txtFechaNacimientoBeneficiarioFinal.setTextLimit(10);
		txtFechaNacimientoBeneficiarioFinal.setMessage("dd/mm/yyyy");

		// Empty third cell for the date row.
		new Label(cBeneficiarioFinal, SWT.NONE);

		// Validates each edit against the text the field would hold afterwards, not only against
		// the inserted characters, so a paste or a mid-text edit is judged as a whole.
		txtFechaNacimientoBeneficiarioFinal.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				String currentText = ((Text) e.getSource()).getText();
				// The would-be text is the current text with the range start..end replaced by the
				// insertion. For example, with "15/0" and "3" typed at the end, start = end = 4
				// and newText is "15/03".
				String newText = currentText.substring(0, e.start) + e.text + currentText.substring(e.end);

				// Verificar que solo se ingresen números y barras en los lugares correctos
				if (!newText.matches("[0-9/]*")) {
					e.doit = false;
					return;
				}

				// Manejar la entrada automática de barras
				if (e.text.matches("[0-9]") && (newText.length() == 2 || newText.length() == 5)) {
					if (!newText.endsWith("/")) {
						e.text += "/";
					}
				}

				// Validar el día y el mes si se han ingresado
				if (newText.length() >= 2) {
					int dia;
					try {
						dia = Integer.parseInt(newText.substring(0, 2));
					} catch (NumberFormatException ex) {
						e.doit = false;
						return;
					}
					if (dia < 1 || dia > 31) {
						e.doit = false;
						return;
					}
				}

				// The month is read from positions 3 and 4, which assumes a slash at position 2.
				// "15/13" is refused and "15/12" is accepted. The same check covers deletions:
				// removing the first slash from "15/03/1990" gives "1503/1990", whose month "3/"
				// does not parse, so that deletion is refused. The year is not checked while
				// typing.
				if (newText.length() >= 5) {
					int mes;
					try {
						mes = Integer.parseInt(newText.substring(3, 5));
					} catch (NumberFormatException ex) {
						e.doit = false;
						return;
					}
					if (mes < 1 || mes > 12) {
						e.doit = false;
						return;
					}
				}
			}
		});

		// When the field loses focus, the text must match dd/mm/yyyy exactly, parse as a real date
		// and fall between 01/01/1900 and now. Each failure shows an error dialog and leaves the
		// text as typed, and the binding has already copied that text to the model.
		txtFechaNacimientoBeneficiarioFinal.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				String fechaStr = txtFechaNacimientoBeneficiarioFinal.getText();
				// An empty field also fails this pattern, so leaving the date blank reports the
				// format error.
				if (!fechaStr.matches("\\d{2}/\\d{2}/\\d{4}")) {
					mostrarError("Formato inválido. Use el formato dd/mm/yyyy");
					return;
				}

				try {
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
					// Strict parsing refuses overflowing days or months instead of rolling them
					// over, so "31/04/1990" throws ParseException rather than becoming 1 May.
					sdf.setLenient(false);
					Date fecha = sdf.parse(fechaStr);

					Calendar hoy = Calendar.getInstance();
					Calendar min = Calendar.getInstance();
					min.setTime(sdf.parse("01/01/1900"));

					// The upper bound is the current instant, while a parsed date is midnight of
					// its day, so today's date passes and tomorrow's fails.
					if (fecha.before(min.getTime()) || fecha.after(hoy.getTime())) {
						mostrarError("La fecha debe estar entre 01/01/1900 y la fecha actual.");
					}

				} catch (ParseException e1) {
					mostrarError("Fecha inválida. Use el formato dd/mm/yyyy");
				}
			}

			// Opens a modal error box, then queues a request to return focus to the date field.
			// asyncExec runs that request after the current event is processed, and the disposed
			// check skips it if the widget has gone in the meantime.
			private void mostrarError(String mensaje) {
				MessageBox messageBox = new MessageBox(txtFechaNacimientoBeneficiarioFinal.getShell(), SWT.ICON_ERROR | SWT.OK);
				messageBox.setMessage(mensaje);
				messageBox.open();
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						if (!txtFechaNacimientoBeneficiarioFinal.isDisposed()) {
							txtFechaNacimientoBeneficiarioFinal.setFocus();
						}
					}
				});
			}
		});

		
		//		 Beneficiario Final por propiedad
		lblBeneficiarioFinalPorPropiedad = new Label(cBeneficiarioFinal, SWT.NONE);
		GridData gd_lblBeneficiarioFinalPorPropiedad = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		lblBeneficiarioFinalPorPropiedad.setLayoutData(gd_lblBeneficiarioFinalPorPropiedad);
		lblBeneficiarioFinalPorPropiedad.setText("Beneficiario Final por propiedad:");

		cvBeneficiarioFinalPorPropiedad = new ComboViewer(cBeneficiarioFinal, SWT.READ_ONLY);
		// For "NO", the percentage field and its label are disabled and the model percentage is
		// set to "0.00". Any other value enables them again without touching the stored
		// percentage.
		cvBeneficiarioFinalPorPropiedad.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				@SuppressWarnings({ "unchecked", "rawtypes" })
				ElementoNombreValor<String> porPropiedad = (ElementoNombreValor)AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				if (porPropiedad != null) {
					modeloDatos.setPorPropiedad(porPropiedad.getValor());
					if ("NO".equals(porPropiedad.getValor())) {
						AyudanteControl.habilitar(false, new Control[]{txtPorcentajeParticipacionEfectivaPropiedad,lblPorcentajeParticipacionEfectivaPropiedad});
						modeloDatos.setPorcentajePropiedad("0.00");
					} else {
						AyudanteControl.habilitar(true, new Control[]{txtPorcentajeParticipacionEfectivaPropiedad,lblPorcentajeParticipacionEfectivaPropiedad});
					}
				}
			}
		});
		Combo cmbBeneficiarioFinalPorPropiedad = cvBeneficiarioFinalPorPropiedad.getCombo();
		GridData gd_cmbBeneficiarioFinalPorPropiedad = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_cmbBeneficiarioFinalPorPropiedad.widthHint = 260;
		cmbBeneficiarioFinalPorPropiedad.setLayoutData(gd_cmbBeneficiarioFinalPorPropiedad);

		new Label(cBeneficiarioFinal, SWT.NONE);
		//		 Porcentaje de participación efectiva de propiedad
		lblPorcentajeParticipacionEfectivaPropiedad = new Label(cBeneficiarioFinal, SWT.NONE);
		GridData gd_PorcentajeParticipacionEfectivaPropiedad = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		lblPorcentajeParticipacionEfectivaPropiedad.setLayoutData(gd_PorcentajeParticipacionEfectivaPropiedad);
		lblPorcentajeParticipacionEfectivaPropiedad.setText("Porcentaje de participacion efectiva de propiedad:");

		// Right-aligned single-line field. The 6-character limit fits values such as "100.00", and
		// no character filter is attached here.
		txtPorcentajeParticipacionEfectivaPropiedad = new Text(cBeneficiarioFinal, SWT.BORDER | SWT.RIGHT | SWT.SINGLE);
		GridData gd_txtPorcentajeParticipacionEfectivaPropiedad = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_txtPorcentajeParticipacionEfectivaPropiedad.widthHint = 275;
		txtPorcentajeParticipacionEfectivaPropiedad.setLayoutData(gd_txtPorcentajeParticipacionEfectivaPropiedad);
		txtPorcentajeParticipacionEfectivaPropiedad.setTextLimit(6);

		// Third-column cell that shows the percent sign; it is not part of the controls toggled by
		// the por propiedad listener.
		lblSimboloPorcentajeParticipacionEfectivaPropiedad = new Label(cBeneficiarioFinal, SWT.NONE);
		GridData gd_lblSimboloPorcentajeParticipacionEfectivaPropiedad = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblSimboloPorcentajeParticipacionEfectivaPropiedad.widthHint = 75;
		lblSimboloPorcentajeParticipacionEfectivaPropiedad.setLayoutData(gd_lblSimboloPorcentajeParticipacionEfectivaPropiedad);
		lblSimboloPorcentajeParticipacionEfectivaPropiedad.setText("%");

		//		 Beneficiario Final por otros motivos de control
		lblBeneficiarioFinalOtrosMotivosControl = new Label(cBeneficiarioFinal, SWT.NONE);
		GridData gd_lblBeneficiarioFinalOtrosMotivosControl = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		lblBeneficiarioFinalOtrosMotivosControl.setLayoutData(gd_lblBeneficiarioFinalOtrosMotivosControl);
		lblBeneficiarioFinalOtrosMotivosControl.setText("Beneficiario Final por otros motivos de control:");

		cvBeneficiarioFinalOtrosMotivosControl = new ComboViewer(cBeneficiarioFinal, SWT.READ_ONLY);
		cvBeneficiarioFinalOtrosMotivosControl.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// These arrays are built when the event fires, because the administración viewer
				// and combo are only created later in createControl and are still null when this
				// listener is registered.
				final ComboViewer[] cws = {cvBeneficiarioFinalPorAdministracion};
				final Combo[] cbs = {cmbBeneficiarioFinalPorAdministracion};
				@SuppressWarnings({ "unchecked", "rawtypes" })
				ElementoNombreValor<String> porOtrosMotivos = (ElementoNombreValor)AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				if (porOtrosMotivos != null) {
					modeloDatos.setPorOtrosMotivos(porOtrosMotivos.getValor());
					// Only code "08" enables the otros relacionados field; any other code disables
					// it and empties porOtrosRelacionados in the model.
					if ("08".equals(porOtrosMotivos.getValor())) {
						// Otros, por lo tanto habilitar
						AyudanteControl.habilitar(true, new Control[]{txtOtrosRelacionadosControlEntidad,lblOtrosRelacionadosControlEntidad});
					} else {
						// Deshabilitar y limpiar cuando no fue seleccionado
						AyudanteControl.habilitar(false, new Control[]{txtOtrosRelacionadosControlEntidad,lblOtrosRelacionadosControlEntidad});
						modeloDatos.setPorOtrosRelacionados("");
					}
					
					// Reads porPropiedad as already stored in the model. Only the pair "NO" with
					// motivo "09" forces administración; every other pair clears the
					// administración selection, disables its combo and label, and empties the
					// model value. For example, NO then 09 locks "SI", while SI then 09 clears it.
					// The rule runs only when this combo changes, so changing por propiedad
					// afterwards does not recompute it.
					if ("NO".equals(modeloDatos.getPorPropiedad())) {
						if ("09".equals(porOtrosMotivos.getValor())) {
							// Por propiedad NO y por otros motivos 09: por administración se fija en SI,
							// tomado de modeloValores, y el combo queda deshabilitado
							final ElementoNombreValor<String> porAdministracion = modeloValores.obtenerTipoBeneficiarioFinalPorAdministracion("SI");
							AyudanteViewer.seleccionarElemento(cvBeneficiarioFinalPorAdministracion, porAdministracion);
							cvBeneficiarioFinalPorAdministracion.refresh();
							// The value is also written to the model directly, instead of
							// depending on the administración viewer's listener.
							modeloDatos.setPorAdministracion(porAdministracion.getValor());
							
							AyudanteControl.habilitar(false, new Control[]{lblBeneficiarioFinalPorAdministracion});
							// Only the Combo is disabled; the selection set just above stays in
							// place.
							cvBeneficiarioFinalPorAdministracion.getCombo().setEnabled(false);
						} else {
							AyudanteControl.habilitar(false, new Control[]{lblBeneficiarioFinalPorAdministracion});
							habilitarComponentes(cws, cbs, false);
							modeloDatos.setPorAdministracion("");
						}
					} else {
						AyudanteControl.habilitar(false, new Control[]{lblBeneficiarioFinalPorAdministracion});
						habilitarComponentes(cws, cbs, false);
						modeloDatos.setPorAdministracion("");
					}
				}
			}
		});
		Combo cmbBeneficiarioFinalOtrosMotivosControl = cvBeneficiarioFinalOtrosMotivosControl.getCombo();
		GridData gd_cmbBeneficiarioFinalOtrosMotivosControl = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_cmbBeneficiarioFinalOtrosMotivosControl.widthHint = 260;
		cmbBeneficiarioFinalOtrosMotivosControl.setLayoutData(gd_cmbBeneficiarioFinalOtrosMotivosControl);

		new Label(cBeneficiarioFinal, SWT.NONE);
		//		 Otros relacionados al control de la entidad
		lblOtrosRelacionadosControlEntidad = new Label(cBeneficiarioFinal, SWT.NONE);
		GridData gd_lblOtrosRelacionadosControlEntidad = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		lblOtrosRelacionadosControlEntidad.setLayoutData(gd_lblOtrosRelacionadosControlEntidad);
		lblOtrosRelacionadosControlEntidad.setText("Otros relacionados al control de la entidad:");

		txtOtrosRelacionadosControlEntidad = new Text(cBeneficiarioFinal, SWT.BORDER);
		GridData gd_txtOtrosRelacionadosControlEntidad = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_txtOtrosRelacionadosControlEntidad.widthHint = 275;
		txtOtrosRelacionadosControlEntidad.setLayoutData(gd_txtOtrosRelacionadosControlEntidad);
		txtOtrosRelacionadosControlEntidad.setTextLimit(50);

		// Uppercases the whole text after each change and moves the caret to the end. Unlike the
		// name fields, there is no verify filter, so digits and punctuation are accepted up to the
		// 50-character limit.
		txtOtrosRelacionadosControlEntidad.addModifyListener(new ModifyListener() {
		    @Override
		    public void modifyText(ModifyEvent event) {
		        String input = txtOtrosRelacionadosControlEntidad.getText();
		        String upperCaseInput = input.toUpperCase();
		        if (!input.equals(upperCaseInput)) {
		            txtOtrosRelacionadosControlEntidad.setText(upperCaseInput);
		            txtOtrosRelacionadosControlEntidad.setSelection(upperCaseInput.length()); // Establecer el cursor al final del texto
		        }
		    }
		});

		new Label(cBeneficiarioFinal, SWT.NONE);
		//		 Beneficiario Final por administración
		lblBeneficiarioFinalPorAdministracion = new Label(cBeneficiarioFinal, SWT.NONE);
		GridData gd_lblBeneficiarioFinalPorAdministracion = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		lblBeneficiarioFinalPorAdministracion.setLayoutData(gd_lblBeneficiarioFinalPorAdministracion);
		lblBeneficiarioFinalPorAdministracion.setText("Beneficiario Final por administracion:");

		cvBeneficiarioFinalPorAdministracion = new ComboViewer(cBeneficiarioFinal, SWT.READ_ONLY);
		// Copies the chosen administración code to the model; a null selection is ignored.
		cvBeneficiarioFinalPorAdministracion.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				@SuppressWarnings({ "unchecked", "rawtypes" })
				ElementoNombreValor<String> porAdministracion = (ElementoNombreValor)AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				if (porAdministracion != null) {
					modeloDatos.setPorAdministracion(porAdministracion.getValor());
				}
			}
		});
		// Assigned to a field here so that the otros motivos listener, registered earlier, can
		// find it when it fires.
		cmbBeneficiarioFinalPorAdministracion = cvBeneficiarioFinalPorAdministracion.getCombo();
		GridData gd_cmbBeneficiarioFinalPorAdministracion = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_cmbBeneficiarioFinalPorAdministracion.widthHint = 260;
		cmbBeneficiarioFinalPorAdministracion.setLayoutData(gd_cmbBeneficiarioFinalPorAdministracion);

		// Empty third cell that closes the administración row.
		new Label(cBeneficiarioFinal, SWT.NONE);
		// Bindings are created only after every widget exists, and they dereference both
		// modeloDatos and modeloValores.
		m_bindingContext = initDataBindings();

		// Runs after the bindings so that the combo inputs are already set when edit mode selects
		// elements in them.
		procesarModeloDatos();
	}

	/**
	 * Passes a null selection to each viewer, with reveal set to the opposite of habilita, and
	 * then sets each Combo's enabled state to habilita.
	 */
	private void habilitarComponentes(ComboViewer[] cws, Combo[] cbs, boolean habilita) {
		for (ComboViewer cw : cws) {
			cw.setSelection(null, !habilita);
		}
		for (Combo cb : cbs) {
			cb.setEnabled(habilita);
		}
	}

	/**
	 * Must be called before createControl. Replacing the model afterwards does not move the
	 * existing bindings or the validation listener to the new object.
	 */
	@Override
	public void setModeloDatos(Beneficiario modeloDatos) {
		this.modeloDatos = modeloDatos;
	}

	/**
	 * Attaches a validation listener that links the model to this page, so each call adds one more
	 * listener. In edit mode it maps each stored code to its option element through modeloValores
	 * and selects that element in the matching combo.
	 */
	public void procesarModeloDatos() {
		this.modeloDatos.addPropertyChangeListener(new ListenerValidacionModeloPaginaAsistente(this.modeloDatos, this));
		if (editando) {
			ElementoNombreValor<String> tipoIdentificacion = modeloValores.obtenerTipoIdentificacionPorTipo(modeloDatos.getTipoIdentificacion());
			AyudanteViewer.seleccionarElemento(cvTipoIdBeneficiarioFinal, tipoIdentificacion);
			
			ElementoNombreValor<String> porPropiedad = modeloValores.obtenerTipoBeneficiarioFinalPorPropiedad(modeloDatos.getPorPropiedad());
			AyudanteViewer.seleccionarElemento(cvBeneficiarioFinalPorPropiedad, porPropiedad);
			
			ElementoNombreValor<String> otrosMotivos = modeloValores.obtenerTipoBeneficiarioFinalPorControl(modeloDatos.getPorOtrosMotivos());
			AyudanteViewer.seleccionarElemento(cvBeneficiarioFinalOtrosMotivosControl, otrosMotivos);
			
			// Administración is restored last, after otros motivos, whose listener can reset
			// porAdministracion if the programmatic selection triggers it.
			ElementoNombreValor<String> porAdministracion = modeloValores.obtenerTipoBeneficiarioFinalPorAdministracion(modeloDatos.getPorAdministracion());
			AyudanteViewer.seleccionarElemento(cvBeneficiarioFinalPorAdministracion, porAdministracion);
		}
	}

	/**
	 * Must run before createControl, because initDataBindings observes these lists and both the
	 * listeners and edit mode look up elements in them.
	 */
	public void inicializarModeloValores() {
		this.modeloValores = new ModeloValoresParticipacionBeneficiarioFinal();
		this.modeloValores.inicializar();
	}
	
	/**
	 * Gives each combo an ObservableListContentProvider over one list property of modeloValores,
	 * with labels taken from each element's "etiqueta" property. Each text field is bound to one
	 * modeloDatos property, and the field is read on both Modify and FocusOut.
	 */
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		ObservableListContentProvider listContentProviderTipoIdBeneficiario = new ObservableListContentProvider();
		// The label map watches the elements the content provider has already seen, so each combo
		// entry displays its "etiqueta".
		IObservableMap observeMapTipoIdBeneficiario = PojoObservables.observeMap(listContentProviderTipoIdBeneficiario.getKnownElements(),
				ElementoNombreValor.class, "etiqueta");
		cvTipoIdBeneficiarioFinal.setLabelProvider(new ObservableMapLabelProvider(observeMapTipoIdBeneficiario));
		cvTipoIdBeneficiarioFinal.setContentProvider(listContentProviderTipoIdBeneficiario);
		// PojoObservables reads tiposIdentificacion without registering a property change listener
		// on modeloValores.
		IObservableList modeloValoresTipoIdBeneficiarioObserveList = PojoObservables.observeList(Realm.getDefault(),
				modeloValores, "tiposIdentificacion");
		cvTipoIdBeneficiarioFinal.setInput(modeloValoresTipoIdBeneficiarioObserveList);
		IObservableValue txtIdResidenciaBeneficiarioObserveTextObserveWidget = SWTObservables
				.observeText(txtIdResidenciaFiscalBeneficiarioFinal, new int[] { SWT.Modify, SWT.FocusOut });
		// The residence ID field is bound to the numeroIdentificacion property.
		IObservableValue modeloDatosIdResidenciaBeneficiarioObserveValue = BeansObservables.observeValue(
				modeloDatos, "numeroIdentificacion");
		// Null strategies mean the default updates in both directions, with no custom converter or
		// validator.
		bindingContext.bindValue(txtIdResidenciaBeneficiarioObserveTextObserveWidget, modeloDatosIdResidenciaBeneficiarioObserveValue, null, null);
		IObservableValue txtPrimerNombreObserveTextObserveWidget = SWTObservables
				.observeText(txtPrimerNombreBeneficiarioFinal, new int[] { SWT.Modify, SWT.FocusOut });
		IObservableValue modeloDatosPrimerNombreObserveValue = BeansObservables.observeValue(
				modeloDatos, "primerNombre");
		bindingContext.bindValue(txtPrimerNombreObserveTextObserveWidget,
				modeloDatosPrimerNombreObserveValue, null, null);
		IObservableValue txtSegundoNombreObserveTextObserveWidget = SWTObservables
				.observeText(txtSegundoNombreBeneficiarioFinal, new int[] { SWT.Modify, SWT.FocusOut });
		IObservableValue modeloDatosSegundoNombreObserveValue = BeansObservables.observeValue(
				modeloDatos, "segundoNombre");
		bindingContext.bindValue(txtSegundoNombreObserveTextObserveWidget,
				modeloDatosSegundoNombreObserveValue, null, null);
		IObservableValue txtPrimerApellidoObserveTextObserveWidget = SWTObservables
				.observeText(txtPrimerApellidoBeneficiarioFinal, new int[] { SWT.Modify, SWT.FocusOut });
		IObservableValue modeloDatosPrimerApellidoObserveValue = BeansObservables.observeValue(
				modeloDatos, "primerApellido");
		bindingContext.bindValue(txtPrimerApellidoObserveTextObserveWidget,
				modeloDatosPrimerApellidoObserveValue, null, null);
		IObservableValue txtSegundoApellidoObserveTextObserveWidget = SWTObservables
				.observeText(txtSegundoApellidoBeneficiarioFinal, new int[] { SWT.Modify, SWT.FocusOut });
		IObservableValue modeloDatosSegundoApellidoObserveValue = BeansObservables.observeValue(
				modeloDatos, "segundoApellido");
		bindingContext.bindValue(txtSegundoApellidoObserveTextObserveWidget,
				modeloDatosSegundoApellidoObserveValue, null, null);
		IObservableValue txtFechaNacimientoBeneficiarioFinalObserveTextObserveWidget = SWTObservables
				.observeText(txtFechaNacimientoBeneficiarioFinal, new int[] { SWT.Modify, SWT.FocusOut });
		// Because text is pushed on every modification, partial dates such as "15/0" reach
		// fechaNacimiento while the user is typing.
		IObservableValue modeloDatosFechaNacimientoBeneficiarioObserveValue = BeansObservables.observeValue(
				modeloDatos, "fechaNacimiento");
		bindingContext.bindValue(txtFechaNacimientoBeneficiarioFinalObserveTextObserveWidget, modeloDatosFechaNacimientoBeneficiarioObserveValue, null, null);
		ObservableListContentProvider listContentProviderBeneficiarioFinalPorPropiedad = new ObservableListContentProvider();
		IObservableMap observeMapBeneficiarioFinalPorPropiedad = PojoObservables.observeMap(listContentProviderBeneficiarioFinalPorPropiedad.getKnownElements(),
				ElementoNombreValor.class, "etiqueta");
		cvBeneficiarioFinalPorPropiedad.setLabelProvider(new ObservableMapLabelProvider(observeMapBeneficiarioFinalPorPropiedad));
		cvBeneficiarioFinalPorPropiedad.setContentProvider(listContentProviderBeneficiarioFinalPorPropiedad);
		IObservableList modeloValoresBeneficiarioFinalPorPropiedadObserveList = PojoObservables.observeList(Realm.getDefault(),
				modeloValores, "tiposBeneficiarioFinalPorPropiedad");
		cvBeneficiarioFinalPorPropiedad.setInput(modeloValoresBeneficiarioFinalPorPropiedadObserveList);
		// Porcentaje de participacion en propiedad
		IObservableValue txtPorcentajeParticipacionPropiedadObserveWidget = SWTObservables
				.observeText(txtPorcentajeParticipacionEfectivaPropiedad, new int[] { SWT.Modify, SWT.FocusOut });
		// This binding carries porcentajePropiedad, the property that the por propiedad listener
		// sets to "0.00".
		IObservableValue modelPorcentajeParticipacionPropiedadObservable = BeansObservables.observeValue(modeloDatos,
				"porcentajePropiedad");
		bindingContext.bindValue(txtPorcentajeParticipacionPropiedadObserveWidget, modelPorcentajeParticipacionPropiedadObservable, null, null);
		ObservableListContentProvider listContentProviderBeneficiarioFinalPorControl = new ObservableListContentProvider();
		IObservableMap observeMapBeneficiarioFinalPorControl = PojoObservables.observeMap(listContentProviderBeneficiarioFinalPorControl.getKnownElements(),
				ElementoNombreValor.class, "etiqueta");
		cvBeneficiarioFinalOtrosMotivosControl.setLabelProvider(new ObservableMapLabelProvider(observeMapBeneficiarioFinalPorControl));
		cvBeneficiarioFinalOtrosMotivosControl.setContentProvider(listContentProviderBeneficiarioFinalPorControl);
		IObservableList modeloValoresBeneficiarioFinalPorControlObserveList = PojoObservables.observeList(Realm.getDefault(),
				modeloValores, "tiposBeneficiarioFinalPorControl");
		cvBeneficiarioFinalOtrosMotivosControl.setInput(modeloValoresBeneficiarioFinalPorControlObserveList);
		// Otros relacionados al control de la entidad
		IObservableValue txtOtrosRelacionadosControlEntidadObserveWidget = SWTObservables
				.observeText(txtOtrosRelacionadosControlEntidad, new int[] { SWT.Modify, SWT.FocusOut });
				// Bound to porOtrosRelacionados, the value that the otros motivos listener empties
				// for any code other than "08".
				IObservableValue modelOtrosRelacionadosControlEntidadObservable = BeansObservables.observeValue(modeloDatos,
						"porOtrosRelacionados");
		bindingContext.bindValue(txtOtrosRelacionadosControlEntidadObserveWidget, modelOtrosRelacionadosControlEntidadObservable, null, null);
		ObservableListContentProvider listContentProviderBeneficiarioFinalPorAdministracion = new ObservableListContentProvider();
		IObservableMap observeMapBeneficiarioFinalPorAdministracion = PojoObservables.observeMap(listContentProviderBeneficiarioFinalPorAdministracion.getKnownElements(),
				ElementoNombreValor.class, "etiqueta");
		cvBeneficiarioFinalPorAdministracion.setLabelProvider(new ObservableMapLabelProvider(observeMapBeneficiarioFinalPorAdministracion));
		cvBeneficiarioFinalPorAdministracion.setContentProvider(listContentProviderBeneficiarioFinalPorAdministracion);
		IObservableList modeloValoresBeneficiarioFinalPorAdministracionObserveList = PojoObservables.observeList(Realm.getDefault(),
				modeloValores, "tiposBeneficiarioFinalPorAdministracion");
		// The administración list comes from the same modeloValores object that supplies the
		// forced "SI" element, so the element selected by the otros motivos listener is drawn from
		// this same source.
		cvBeneficiarioFinalPorAdministracion.setInput(modeloValoresBeneficiarioFinalPorAdministracionObserveList);
		// The caller keeps this context in m_bindingContext.
		return bindingContext;
	}

}
