/*
 * Wizard page that lets the user pick an XML file with a file dialog and accept it only if it
 * exists and is at most 8 MB. The accepted file is kept in a field and exposed through
 * getArchivoXML, and the page's completion state follows the result of each check. createControl
 * must run before the button, and so any selection, exists.
 */
package ec.gob.sri.dimm.aps.ui.asistentes.paginas;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.ui.asistentes.PaginaAsistente;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class ImportarAnexoPaginaBusqueda
extends PaginaAsistente {
	/**
	 * Tamaño máximo del archivo a importar
	 */
	private static final long MAX_TAMANO_ARCHIVO_IMPORTAR_BYTES=8 * 1024 * 1024;
	
	private Text txtRutaArchivo;
	/**
	 * Set only when a chosen file passes both checks; a failed check sets it back to null.
	 */
	private File archivoXML;

	/**
	 * Create the wizard.
	 */
	public ImportarAnexoPaginaBusqueda() {
		super(
				"ImportarAnexoPaginaBusqueda", //$NON-NLS-1$
				"Reporte de Beneficiarios Finales y de Composición Societaria (REBEFICS)", //$NON-NLS-1$
				"Seleccione un archivo para importar.");
	}
	
	/**
	 * Returns null until a file has passed validation.
	 */
	public File getArchivoXML() {
		return archivoXML;
	}
	
	
	/**
	 * Create contents of the wizard.
	 * @param parent
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		setControl(container);
		container.setLayout(new GridLayout(2, false));
		
		Label lblArchivoXmlDe = new Label(container, SWT.NONE);
		lblArchivoXmlDe.setText("Archivo XML del Anexo:"); //$NON-NLS-1$
		
		// Empty placeholder fills the second grid column, so the path field and button start on
		// the next row.
		new Label(container, SWT.NONE);
		
		txtRutaArchivo = new Text(container, SWT.BORDER);
		txtRutaArchivo.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		// Read-only, so the path can only change through the dialog.
		txtRutaArchivo.setEditable(false);
		txtRutaArchivo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Button btnBuscar = new Button(container, SWT.NONE);
		btnBuscar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog dialogoBuscarXML = new FileDialog(getShell());
				dialogoBuscarXML.setText("Buscar Reporte de Beneficiarios Finales y de Composición Societaria (REBEFICS)"); //$NON-NLS-1$
				dialogoBuscarXML.setFilterNames(new String[]{"Archivos XML" }); //$NON-NLS-1$
				dialogoBuscarXML.setFilterExtensions(new String[]{"*.xml" }); //$NON-NLS-1$
				String rutaArchivo = dialogoBuscarXML.open();
				// FileDialog.open returns null when the dialog is cancelled, which lands here.
				if (StringUtil.isNullOrEmpty(rutaArchivo)) {
					txtRutaArchivo.setText(""); //$NON-NLS-1$
					setPageComplete(false);
					return;
				}
				
				File archivoSeleccionado = new File(rutaArchivo);
				txtRutaArchivo.setText(rutaArchivo);
				if (!archivoSeleccionado.exists()) {
					setErrorMessage("El archivo especificado no existe."); //$NON-NLS-1$
					setPageComplete(false);
					archivoXML = null;
				}
				else if(archivoSeleccionado.length()>MAX_TAMANO_ARCHIVO_IMPORTAR_BYTES){
					setErrorMessage("El tamaño del archivo excede el límite de 8192 kB (8 MB) que el DIMM soporta para este Anexo"); //$NON-NLS-1$
					setPageComplete(false);
					archivoXML = null;
				}
				else {
					archivoXML = archivoSeleccionado;
					// Clears any error left by an earlier rejected selection.
					setErrorMessage(null);
					setPageComplete(true);
				}
			}
		});
		btnBuscar.setText("Buscar..."); //$NON-NLS-1$
		
	}
}
