/*
 * Shows a quick-start guide dialog: four numbered wrapping instruction labels, an image taken from
 * a plugin bundle, a "don't show again" checkbox and a single Close button. Each toggle of the
 * checkbox copies its state into a field. Closing goes through cancelPressed, so the dialog's
 * return code carries no choice. After the dialog closes, the caller reads the checkbox choice
 * from isNoMostrarNuevamente.
 */
package ec.gob.sri.dimm.aps.ui.dialogos;

import ec.gob.sri.dimm.api.ui.dialogos.DialogoBase;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

public class DialogoInicioRapido extends DialogoBase {

	private Button btnClose;
	private Button btnNoMostrar;
	/**
	 * Starts false and changes only when the checkbox is toggled. It keeps its value after the
	 * widgets are disposed, so it can still be read once the dialog has closed.
	 */
	private boolean noMostrarNuevamente = false;
	
	/**
	 * Create the dialog.
	 * @param parentShell
	 */
	public DialogoInicioRapido(Shell parentShell) {
		super(parentShell);
		
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setMessage("Conozca como crear el Reporte de Beneficiarios Finales y de Composición Societaria (REBEFICS).");
		// The parent is made white as well as the container, so no default-coloured band shows
		// around the guide.
		parent.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		setTitle("Guía de Inicio Rápido");
		// The GridData given to every child below only takes effect if the container returned here
		// uses a GridLayout.
		Composite container = (Composite) super.createDialogArea(parent);
		container.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		
		Label lblHagaClic = new Label(container, SWT.WRAP);
		GridData gd_lblHagaClic = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		// A SWT.WRAP label breaks its text into lines only when given a width hint; 730 pixels
		// plus the 15-pixel indent fits inside the 760-pixel initial width.
		gd_lblHagaClic.widthHint = 730;
		gd_lblHagaClic.verticalIndent = 5;
		gd_lblHagaClic.horizontalIndent = 15;
		lblHagaClic.setLayoutData(gd_lblHagaClic);
		lblHagaClic.setText("1. Haga clic en el botón [Nuevo] de la sección \"Sujetos Relacionados\" para registrar la información de los sujetos que tienen alguna relación o participación con el Informante u otras Sociedades Extranjeras según corresponda.");
		lblHagaClic.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		
		Label lblSiRegistr = new Label(container, SWT.WRAP);
		GridData gd_lblSiRegistr = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblSiRegistr.horizontalIndent = 15;
		gd_lblSiRegistr.verticalIndent = 8;
		gd_lblSiRegistr.widthHint = 730;
		lblSiRegistr.setLayoutData(gd_lblSiRegistr);
		lblSiRegistr.setText("2. Si registró alguna Sociedad Extranjera, selecciónela en la lista y haga clic en el botón [Ingreso de Información de Sociedades Extranjeras] para registrar la información requerida.");
		lblSiRegistr.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		
		Label lblAMedida = new Label(container, SWT.WRAP);
		GridData gd_lblAMedida = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblAMedida.verticalIndent = 8;
		gd_lblAMedida.horizontalIndent = 15;
		gd_lblAMedida.widthHint = 730;
		lblAMedida.setLayoutData(gd_lblAMedida);
		lblAMedida.setText("3. A medida que registre la información, la sección \"Sujetos con Problemas\" le indicará en cuáles de los sujetos falta información o si existen errores o advertencias de validación.");
		lblAMedida.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		
		Label lblLaSeccin = new Label(container, SWT.WRAP);
		GridData gd_lblLaSeccin = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblLaSeccin.verticalIndent = 8;
		gd_lblLaSeccin.horizontalIndent = 15;
		gd_lblLaSeccin.widthHint = 730;
		lblLaSeccin.setLayoutData(gd_lblLaSeccin);
		lblLaSeccin.setText("4. La sección \"Niveles\" le permitirá conocer la profundidad en la que se encuentre registrando la información.");
		lblLaSeccin.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		
		Label lblNewLabel = new Label(container, SWT.NONE);
		GridData gd_lblNewLabel = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
		gd_lblNewLabel.verticalIndent = 10;
		gd_lblNewLabel.horizontalIndent = 5;
		lblNewLabel.setLayoutData(gd_lblNewLabel);
		// The image is looked up by bundle id and path inside the plugin, not on the file system.
		lblNewLabel.setImage(ResourceManager.getPluginImage("ec.gob.sri.dimm.aps.ui", "imagenes/TutorialAPS.gif"));
		
		// The checkbox state is copied on each toggle because the Button is disposed once the
		// dialog closes, and getSelection could not be called then.
		btnNoMostrar = new Button(container, SWT.CHECK);
		btnNoMostrar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				noMostrarNuevamente = btnNoMostrar.getSelection();
			}
		});
		btnNoMostrar.setToolTipText("Seleccione esta casilla de verificación si no desea volver a ver esta Guia de Inicio Rápido las siguientes veces que cree un nuevo Anexo.");
		btnNoMostrar.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		GridData gd_btnNoMostrar = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_btnNoMostrar.horizontalIndent = 8;
		gd_btnNoMostrar.verticalIndent = 7;
		btnNoMostrar.setLayoutData(gd_btnNoMostrar);
		btnNoMostrar.setText("No volver a mostrar este mensaje.");

		return container;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Close is the only button, and it is the default button.
		btnClose = createButton(parent, IDialogConstants.CLOSE_ID, "Cerrar", true);
		btnClose.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// JFace's own buttonPressed reacts only to the OK and Cancel ids, so CLOSE_ID
				// needs this listener to shut the dialog. The dialog closes with the Cancel return
				// code.
				cancelPressed();
			}
		});
				
	}

	
	@Override
	protected Point getInitialSize() {
		// The size is fixed, so the wrapped labels, the image and the checkbox must fit within 760
		// by 635 pixels.
		return new Point(760, 635);
	}

	/**
	 * Returns the checkbox state from its last toggle, or false if it was never clicked. It is
	 * meant to be read after open() returns.
	 */
	public boolean isNoMostrarNuevamente() {
		return noMostrarNuevamente;
	}
	
}
