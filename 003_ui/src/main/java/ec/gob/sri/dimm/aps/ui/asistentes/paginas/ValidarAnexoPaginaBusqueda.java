/*
 * Provides a wizard page where the user picks an XML file through a file dialog so it can be
 * validated. The chosen path appears in a read-only text field, and the page is marked complete
 * only when that path points to an existing file. The selected file is kept in a field that
 * callers read through getArchivoXML after the page completes.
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

public class ValidarAnexoPaginaBusqueda extends PaginaAsistente {

	private Text txtRutaArchivo;
	/**
	 * Set only when the chosen path exists, and cleared to null when a chosen path does not exist.
	 */
	private File archivoXML;
	

	public ValidarAnexoPaginaBusqueda() {
		super("ImportarAnexoPaginaBusqueda", "Reporte de Beneficiarios Finales y de Composición Societaria (REBEFICS)", "Seleccione un archivo para validar.");
	}

	/**
	 * Returns null until an existing file has been chosen through the search button.
	 */
	public File getArchivoXML() {
		return archivoXML;
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		// Two columns: the description label spans both, and the text field and search button
		// share the last row.
		container.setLayout(new GridLayout(2, false));
		
		Label lblNewLabel = new Label(container, SWT.WRAP);
		GridData gd_lblNewLabel = new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1);
		gd_lblNewLabel.widthHint = 560;
		lblNewLabel.setLayoutData(gd_lblNewLabel);
		lblNewLabel.setText("Este asistente permite verificar que un archivo XML correspondiente al anexo, generado por otro sistema informático diferente al DIMM, sea válido y cumpla las especificaciones definidas por el SRI.\r\n\r\nSi utiliza el DIMM para generar el archivo del anexo, no es necesario utilizar este asistente.");
		
		Label lblArchivoXmlDe = new Label(container, SWT.NONE);
		GridData gd_lblArchivoXmlDe = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblArchivoXmlDe.verticalIndent = 15;
		lblArchivoXmlDe.setLayoutData(gd_lblArchivoXmlDe);
		lblArchivoXmlDe.setText("Archivo XML del Anexo:");
		// This empty filler takes the second column so the text field starts on a new row.
		new Label(container, SWT.NONE);
		
		txtRutaArchivo = new Text(container, SWT.BORDER);
		txtRutaArchivo.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		// The field is not editable, so the path can only come from the file dialog and is always
		// checked below.
		txtRutaArchivo.setEditable(false);
		txtRutaArchivo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Button btnBuscar = new Button(container, SWT.NONE);
		btnBuscar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog dialogoBuscarXML = new FileDialog(getShell());
				dialogoBuscarXML.setText("Buscar Reporte de Beneficiarios Finales y de Composición Societaria (REBEFICS)");
		        dialogoBuscarXML.setFilterNames(new String[]{"Archivos XML"});
		        dialogoBuscarXML.setFilterExtensions(new String[]{"*.xml"});		  
		        
		        // FileDialog.open returns null when the dialog is cancelled, and that case is
		        // handled together with an empty path.
		        String rutaArchivo = dialogoBuscarXML.open();
		        // A cancelled or empty choice clears the shown path and keeps the wizard from
		        // advancing.
		        if(StringUtil.isNullOrEmpty(rutaArchivo)) {
		        	txtRutaArchivo.setText("");
		        	setPageComplete(false);
		        	return;
		        }
		        
		        File archivoSeleccionado = new File(rutaArchivo);
		        // The path is shown even if the file is missing, so the user sees which path
		        // triggered the error message.
		        txtRutaArchivo.setText(rutaArchivo);
		        
		        // Only an existing file is stored and unlocks the page; otherwise the previous
		        // file is dropped and an error is shown.
		        if(archivoSeleccionado.exists()) {
		        	archivoXML = archivoSeleccionado;
		        	setErrorMessage(null);
		        	setPageComplete(true);
		        } else {
		        	setErrorMessage("El archivo especificado no existe.");
		        	archivoXML = null;
		        	setPageComplete(false);
		        }
			}
		});
		btnBuscar.setText("Buscar...");
	}
}
