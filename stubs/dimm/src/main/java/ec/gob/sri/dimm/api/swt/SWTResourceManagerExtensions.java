/*
 * Stand-in for the DIMM host API (ec.gob.sri.dimm.api.swt), which is not available:
 * fonts derived from another one, made once and kept for the life of the program.
 */
package ec.gob.sri.dimm.api.swt;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

public final class SWTResourceManagerExtensions {

    private static final Map<Font, Font> FUENTES_CURSIVA = new HashMap<>();

    private SWTResourceManagerExtensions() {
    }

    public static Font getItalicFont(Font base) {
        return FUENTES_CURSIVA.computeIfAbsent(base, fuente -> {
            FontData[] datos = fuente.getFontData();
            for (FontData dato : datos) {
                dato.setStyle(dato.getStyle() | SWT.ITALIC);
            }
            return new Font(Display.getCurrent(), datos);
        });
    }
}
