/*
 * Stand-in for the WindowBuilder helper org.eclipse.wb.swt.ResourceManager (a file WindowBuilder copies into the
 * projects it edits, served by no registry): images read from a plug-in, made once and kept for the life of the
 * program. The Eclipse platform now ships as .png the icons older plug-ins name as .gif; such a name is also looked
 * up as .png.
 */
package org.eclipse.wb.swt;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class ResourceManager extends SWTResourceManager {

    private static final Map<String, Image> IMAGENES = new HashMap<>();

    /**
     * @return the image at the path inside the plug-in, or null when no OSGi platform runs, the plug-in is not
     *         installed or holds no such image.
     */
    public static Image getPluginImage(String symbolicName, String path) {
        String clave = symbolicName + ':' + path;
        // A failed look-up is cached as null too, so that path keeps giving null; WindowBuilder's
        // class caches only images it made and retries a miss.
        if (!IMAGENES.containsKey(clave)) {
            IMAGENES.put(clave, cargarImagen(symbolicName, path));
        }
        return IMAGENES.get(clave);
    }

    private static Image cargarImagen(String symbolicName, String path) {
        if (FrameworkUtil.getBundle(ResourceManager.class) == null) {
            return null;
        }
        Bundle bundle = Platform.getBundle(symbolicName);
        if (bundle == null) {
            return null;
        }
        URL url = bundle.getEntry(path);
        if (url == null && path.endsWith(".gif")) {
            url = bundle.getEntry(path.substring(0, path.length() - ".gif".length()) + ".png");
        }
        if (url == null) {
            return null;
        }
        try (InputStream entrada = url.openStream()) {
            return new Image(Display.getCurrent(), entrada);
        } catch (IOException e) {
            return null;
        }
    }
}
