/*
 * Read-only Eclipse editor that shows a slip file in an embedded SWT browser, with a toolbar
 * button to print it. The workbench must call init before createPartControl, because init takes
 * the file from the editor input and the browser then loads it.
 */
package ec.gob.sri.dimm.aps.ui.editores;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

import swing2swt.layout.BorderLayout;

public class EditorTalonAPS extends EditorPart {

	public static final String ID = EditorTalonAPS.class.getName();

	private File archivoTalon;

	private Browser brwTalonResumen;

	public EditorTalonAPS() {
	}

	/**
	 * Create contents of the editor part.
	 * 
	 * @param parent
	 */
	@Override
	public void createPartControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new BorderLayout(0, 0));

		brwTalonResumen = new Browser(container, SWT.BORDER);
		// Depends on init having set archivoTalon; otherwise this throws NullPointerException.
		brwTalonResumen.setUrl(archivoTalon.getAbsolutePath());

		ToolBar tbTalon = new ToolBar(container, SWT.FLAT | SWT.RIGHT);
		tbTalon.setLayoutData(BorderLayout.NORTH);

		ToolItem tltmImprimir = new ToolItem(tbTalon, SWT.NONE);
		tltmImprimir.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Printing runs JavaScript inside the loaded page, so the browser's own print
				// dialog appears.
				brwTalonResumen.execute("window.print();");
			}
		});
		tltmImprimir.setText("Imprimir");

	}

	@Override
	public void setFocus() {
	}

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

		// The cast throws ClassCastException for any other IEditorInput type.
		InputEditorTalonAPS inputTalon = (InputEditorTalonAPS) input;
		this.archivoTalon = inputTalon.getArchivoTalon();
	}

	@Override
	public boolean isDirty() {
		// Always false, so the workbench never prompts to save and the empty save methods are
		// never needed.
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

}
