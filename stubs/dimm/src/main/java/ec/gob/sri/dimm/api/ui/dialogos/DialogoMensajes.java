/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.ui.dialogos), which is not available:
 * shows the messages of a validation, each with the icon of its level.
 */
package ec.gob.sri.dimm.api.ui.dialogos;

import ec.gob.sri.dimm.api.modelo.validacion.MensajeValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.MensajeValidacion.NivelMensaje;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class DialogoMensajes extends DialogoBase {

    private final String titulo;
    private final List<MensajeValidacion> mensajes;

    public DialogoMensajes(Shell parentShell, String titulo, List<MensajeValidacion> mensajes) {
        super(parentShell);
        this.titulo = titulo;
        this.mensajes = mensajes;
    }

    public DialogoMensajes(IShellProvider proveedorShell, String titulo, List<MensajeValidacion> mensajes) {
        this(proveedorShell.getShell(), titulo, mensajes);
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(titulo);
    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        long errores = mensajes.stream().filter(m -> m.getNivel() == NivelMensaje.ERROR).count();
        setTitle("Resultado de la validaci\u00f3n");
        setMessage(String.format("Se encontraron %d error(es) y %d advertencia(s).", errores, mensajes.size() - errores),
                errores > 0 ? IMessageProvider.ERROR : IMessageProvider.WARNING);

        Composite area = (Composite) super.createDialogArea(parent);
        Table tabla = new Table(area, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
        tabla.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        TableColumn columna = new TableColumn(tabla, SWT.NONE);
        for (MensajeValidacion mensaje : mensajes) {
            TableItem fila = new TableItem(tabla, SWT.NONE);
            fila.setImage(JFaceResources.getImage(mensaje.getNivel() == NivelMensaje.ERROR
                    ? Dialog.DLG_IMG_MESSAGE_ERROR : Dialog.DLG_IMG_MESSAGE_WARNING));
            fila.setText(mensaje.getMensaje());
        }
        columna.pack();
        return area;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    }

    @Override
    protected Point getInitialSize() {
        return new Point(700, 450);
    }
}
