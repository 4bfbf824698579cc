/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.ui.editores), which is not available:
 * the input of an editor of a plug-in, named by the title it is given; it is not kept between sessions.
 */
package ec.gob.sri.dimm.api.ui.editores;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

public class InputEditorBase implements IEditorInput {

    private final String nombre;

    public InputEditorBase(String nombre) {
        this.nombre = nombre;
    }

    @Override
    public boolean exists() {
        return false;
    }

    @Override
    public ImageDescriptor getImageDescriptor() {
        return null;
    }

    @Override
    public String getName() {
        return nombre;
    }

    @Override
    public IPersistableElement getPersistable() {
        return null;
    }

    @Override
    public String getToolTipText() {
        return nombre;
    }

    @Override
    public <T> T getAdapter(Class<T> adapter) {
        return null;
    }
}
