/*
 * Read-only editor that shows the text of an errors file and the absolute path of the annex file
 * it refers to. Both files come from the InputEditorErroresInformacionAPS cast in init, so init
 * must run before createPartControl, which reads the errors file into the text area and labels the
 * annex path. A toolbar Save button copies the errors file byte for byte to a .txt location the
 * user picks. The editor never reports itself dirty and disallows Save As, so the toolbar copy is
 * its only way to save.
 */
package ec.gob.sri.dimm.aps.ui.editores;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gob.sri.dimm.aps.ui.Constantes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Scanner;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

import swing2swt.layout.BorderLayout;

/**
 * <p>
 * Editor para visualizar los errores de validacion de informacion del anexo APS.
 * </p>
 */
public class EditorErroresInformacionAPS extends EditorPart {

	/**
	 * Editor identifier, equal to this class's fully qualified name.
	 */
	public static final String ID = EditorErroresInformacionAPS.class.getName();

	/**
	 * Set in init; read once to fill the text area and read again on every toolbar save.
	 */
	private File archivoErrores;
	/**
	 * Set in init; only its absolute path is used, as the bold header label.
	 */
	private File archivoAnexo;
	private Text txtErroresInfo;

	public EditorErroresInformacionAPS() {
	}

	/**
	 * Create contents of the editor part.
	 * 
	 * @param parent
	 */
	@Override
	public void createPartControl(Composite parent) {
		// The swing2swt BorderLayout places the toolbar NORTH and the error content CENTER.
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new BorderLayout(0, 0));

		ToolBar tbErroresInfo = new ToolBar(container, SWT.FLAT | SWT.RIGHT);
		tbErroresInfo.setLayoutData(BorderLayout.NORTH);

		ToolItem tiGuardar = new ToolItem(tbErroresInfo, SWT.NONE);
		tiGuardar.setImage(ResourceManager.getPluginImage("org.eclipse.ui", "/icons/full/etool16/save_edit.gif"));
		tiGuardar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// SWT's FileDialog.open returns null when the user cancels, which the
				// null-or-empty check below filters out.
				FileDialog dialogoGuardarErrores = new FileDialog(getSite().getShell(), SWT.SAVE);
				dialogoGuardarErrores.setText("Guardar archivo de errores de informaci\u00f3n");
				dialogoGuardarErrores.setFilterNames(new String[] { "Documento de Texto" });
				dialogoGuardarErrores.setFilterExtensions(new String[] { "*.txt" });

				String rutaArchivo = dialogoGuardarErrores.open();

				if (!StringUtil.isNullOrEmpty(rutaArchivo)) {
					InputStream inStream = null;
					OutputStream outStream = null;

					try {
						File destino = new File(rutaArchivo);

						// Answering "no" returns before any stream is opened, so the finally block
						// has nothing to close.
						if (destino.exists()) {
							if (!MessageDialog.openQuestion(getSite().getShell(),
									Constantes.APS_NOMBRE,
									String.format("El archivo %s ya existe.%n%n\u00bfDesea reemplazarlo?",
											destino.getAbsoluteFile()))) {
								return;
							} else {
								if (!destino.delete()) {
									MessageDialog.openError(getSite().getShell(),
											Constantes.APS_NOMBRE,
											"No se ha podido eliminar el archivo existente.");
								}
							}
						}

						// FileOutputStream creates the destination or truncates it. Either
						// constructor can throw FileNotFoundException, which the IOException
						// handler below catches.
						inStream = new FileInputStream(archivoErrores);
						outStream = new FileOutputStream(destino);

						byte[] buffer = new byte[1024];

						int length;
						// read returns -1 at end of file and, with a 1024-byte buffer, at least
						// one byte otherwise. A 2500-byte file is copied as 1024, 1024 and 452
						// bytes.
						while ((length = inStream.read(buffer)) > 0) {
							outStream.write(buffer, 0, length);
						}

						// Both streams are closed before the success dialog so the copy is
						// complete when the user is told. The second close in finally has no
						// effect on an already closed file stream.
						inStream.close();
						outStream.close();

						MessageDialog.openInformation(getSite().getShell(),
								Constantes.APS_NOMBRE,
								"Archivo guardado correctamente.");
					} catch (IOException ex) {
						// Logs with the plugin id, then tells the user. This covers open, read,
						// write and close failures alike.
						PluginLogger.logError("Error al guardar archivo de errores", "dimm-aps-ui", ex);
						MessageDialog.openError(getSite().getShell(),
								Constantes.APS_NOMBRE,
								"Se ha producido un error al guardar el archivo de errores de validaci\u00f3n de informaci\u00f3n del anexo.");
					} finally {
						// Only streams that were actually opened are closed, and close errors are
						// swallowed so they cannot replace the outcome already reported.
						if (inStream != null) {
							try {
								inStream.close();
							} catch (IOException ignored) {
							}
						}
						if (outStream != null) {
							try {
								outStream.close();
							} catch (IOException ignored) {
							}
						}
					}
				}
			}
		});
		tiGuardar.setText("Guardar");

		Composite cErroresInfo = new Composite(container, SWT.NONE);
		cErroresInfo.setLayoutData(BorderLayout.CENTER);
		cErroresInfo.setLayout(new BorderLayout(0, 5));

		txtErroresInfo = new Text(cErroresInfo, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
		txtErroresInfo.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		txtErroresInfo.setEditable(false);
		txtErroresInfo.setLayoutData(BorderLayout.CENTER);
		// Reads the file synchronously while the part is built; an unreadable file leaves the area
		// empty.
		txtErroresInfo.setText(cargarDatosArchivoErrores());

		Composite cAnexoInfo = new Composite(cErroresInfo, SWT.NONE);
		cAnexoInfo.setLayoutData(BorderLayout.NORTH);
		final FillLayout fl_cAnexoInfo = new FillLayout(SWT.VERTICAL);
		fl_cAnexoInfo.marginWidth = 5;
		fl_cAnexoInfo.marginHeight = 5;
		fl_cAnexoInfo.spacing = 3;
		cAnexoInfo.setLayout(fl_cAnexoInfo);

		Label lblAnexoValidado = new Label(cAnexoInfo, SWT.NONE);
		lblAnexoValidado.setText("Anexo Validado:");

		Label lblRutaAnexoValidado = new Label(cAnexoInfo, SWT.NONE);
		lblRutaAnexoValidado.setFont(SWTResourceManager.getBoldFont(lblRutaAnexoValidado.getFont()));
		// Requires archivoAnexo to be non-null, as set from the editor input.
		lblRutaAnexoValidado.setText(archivoAnexo.getAbsolutePath());
	}

	/**
	 * <p>
	 * Carga los datos del archivo de errores generado en el proceso de validacion de informacion del anexo.
	 * </p>
	 * 
	 * @return El contenido del archivo de errores generado.
	 */
	private String cargarDatosArchivoErrores() {
		// Appends each line followed by %n, so line endings become the platform separator and the
		// text always ends with one. On Linux, "a\r\nb" becomes "a\nb\n".
		StringBuilder sb = new StringBuilder();

		Scanner scanner = null;

		try {
			scanner = new Scanner(archivoErrores);

			while (scanner.hasNextLine()) {
				sb.append(String.format("%s%n", scanner.nextLine()));
			}
		} catch (FileNotFoundException e) {
			// Uses getSite, so this only works after init. The method then returns the lines read
			// so far, which is an empty string here.
			MessageDialog.openError(getSite().getShell(),
					Constantes.APS_NOMBRE,
					"Se ha producido un error al leer el archivo de errores de informaci\u00f3n.");
			PluginLogger.logError("Error al leer archivo de errores de informacion.", "dimm-aps-ui", e);
		} finally {
			if (scanner != null) {
				// Closing the Scanner also closes the file it opened.
				scanner.close();
			}
		}

		return sb.toString();
	}

	@Override
	public void setFocus() {
	}

	/**
	 * Left empty because isDirty is always false, so the workbench never asks to save.
	 */
	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);

		// The input must be an InputEditorErroresInformacionAPS, otherwise this throws
		// ClassCastException.
		InputEditorErroresInformacionAPS inputErrores = (InputEditorErroresInformacionAPS) input;
		this.archivoErrores = inputErrores.getArchivoErrores();
		this.archivoAnexo = inputErrores.getArchivoAnexo();
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

}
