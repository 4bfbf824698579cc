/*
 * Stand-in for the WindowBuilder helper org.eclipse.wb.swt.SWTResourceManager (a file WindowBuilder copies into
 * the projects it edits, served by no registry): colours and fonts, made once and kept for the life of the program.
 */
package org.eclipse.wb.swt;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

public class SWTResourceManager {

    private static final Map<String, Font> FUENTES = new HashMap<>();
    private static final Map<Font, Font> FUENTES_NEGRITA = new HashMap<>();

    /** A system colour (SWT.COLOR_*): the display owns it. */
    public static Color getColor(int systemColorID) {
        return Display.getCurrent().getSystemColor(systemColorID);
    }

    public static Font getFont(String name, int height, int style) {
        return FUENTES.computeIfAbsent(name + '|' + height + '|' + style,
                clave -> new Font(Display.getCurrent(), name, height, style));
    }

    public static Font getBoldFont(Font baseFont) {
        return FUENTES_NEGRITA.computeIfAbsent(baseFont, fuente -> {
            FontData[] datos = fuente.getFontData();
            for (FontData dato : datos) {
                dato.setStyle(dato.getStyle() | SWT.BOLD);
            }
            return new Font(Display.getCurrent(), datos);
        });
    }
}
