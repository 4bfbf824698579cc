/*
 * Wizard page with two radio buttons that choose how the new report is created. Clicking a button
 * writes NUEVO or VERSION into the shared InformacionNuevoAnexo and marks the page complete.
 * setModeloDatos only stores the model, and it must be called before any click because both
 * listeners write to it. Neither button is selected at start, so the page becomes complete only
 * through a click, and this class never sets it back to incomplete.
 */
package ec.gob.sri.dimm.aps.ui.asistentes.paginas;

import ec.gob.sri.dimm.api.swt.SWTResourceManagerExtensions;
import ec.gob.sri.dimm.api.ui.VistaModelo;
import ec.gob.sri.dimm.api.ui.asistentes.PaginaAsistente;
import ec.gob.sri.dimm.aps.modelo.obj.asistente.InformacionNuevoAnexo;
import ec.gob.sri.dimm.aps.modelo.obj.asistente.valores.ModoCreacionAnexo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class NuevoAnexoSeleccionModo extends PaginaAsistente implements VistaModelo<InformacionNuevoAnexo> {
	
	private InformacionNuevoAnexo modeloDatos;
	

	/**
	 * Create the wizard page.
	 */
	public NuevoAnexoSeleccionModo() {
		super("NuevoAnexoSeleccionModo",  "Reporte de Beneficiarios Finales y de Composición Societaria (REBEFICS)", "Seleccione el modo de creación del Reporte.");
		
	}

	/**
	 * Create contents of the wizard page.
	 * @param parent
	 */
	public void createControl(Composite parent) {
		Composite cModos = new Composite(parent, SWT.NONE);
		setControl(cModos);
		cModos.setLayout(new GridLayout(1, false));
		
		// Choosing a blank report stores NUEVO on the data model and allows the wizard to
		// continue.
		btnAnexoBlanco = new Button(cModos, SWT.RADIO);
		btnAnexoBlanco.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				modeloDatos.setModoCreacionAnexo(ModoCreacionAnexo.NUEVO);
				
				setPageComplete(true);
				
			}
		});
		btnAnexoBlanco.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
		btnAnexoBlanco.setText("Crear un reporte nuevo.");
		
		// Indented italic explanation under the first option. With SWT.WRAP and a widthHint of
		// 600, the text wraps at that width.
		Label lblAnexoBlanco = new Label(cModos, SWT.WRAP);
		GridData gd_lblAnexoBlanco = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_lblAnexoBlanco.horizontalIndent = 16;
		gd_lblAnexoBlanco.widthHint = 600;
		
		lblAnexoBlanco.setLayoutData(gd_lblAnexoBlanco);
		lblAnexoBlanco.setFont(SWTResourceManagerExtensions.getItalicFont(lblAnexoBlanco.getFont()));
		lblAnexoBlanco.setText("Seleccione esta opción si es la primera vez que va a crear este reporte. Deberá ingresar toda la información solicitada.");
		
		// Choosing to build from an existing report stores VERSION and, like the first option,
		// completes the page straight away.
		btnVersionAnexo = new Button(cModos, SWT.RADIO);
		btnVersionAnexo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				modeloDatos.setModoCreacionAnexo(ModoCreacionAnexo.VERSION);
				
				setPageComplete(true);
				
			}
		});
		GridData gd_btnVersionAnexo = new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1);
		// A vertical indent of 10 separates the second option from the description of the first.
		gd_btnVersionAnexo.verticalIndent = 10;
		btnVersionAnexo.setLayoutData(gd_btnVersionAnexo);
		btnVersionAnexo.setText("Crear un reporte nuevo a partir de uno existente.");
		
		Label lblTipVersionAnexo = new Label(cModos, SWT.WRAP);
		GridData gd_lblTipVersionAnexo = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_lblTipVersionAnexo.horizontalIndent = 16;
		gd_lblTipVersionAnexo.widthHint = 600;
		lblTipVersionAnexo.setLayoutData(gd_lblTipVersionAnexo);
		lblTipVersionAnexo.setText("Escoja esta opción si desea crear un nuevo reporte a partir de la información registrada en otro ya existente. Podrá efectuar cambios a la información registrada.");
		lblTipVersionAnexo.setFont(SWTResourceManagerExtensions.getItalicFont(lblTipVersionAnexo.getFont()));

	}

	private Button btnAnexoBlanco;
	private Button btnVersionAnexo;

	@Override
	public void setModeloDatos(InformacionNuevoAnexo modeloDatos) {
		this.modeloDatos = modeloDatos;
		
		procesarModeloDatos();
	}

	@Override
	public void procesarModeloDatos() {
		
	}
}
