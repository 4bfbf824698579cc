/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.ui.dialogos), which is not available:
 * base of the plug-ins' dialogs, a dialog with a title area.
 */
package ec.gob.sri.dimm.api.ui.dialogos;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.widgets.Shell;

public abstract class DialogoBase extends TitleAreaDialog {

    protected DialogoBase(Shell parentShell) {
        super(parentShell);
    }
}
