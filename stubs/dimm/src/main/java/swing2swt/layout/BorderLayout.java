/*
 * Stand-in for WindowBuilder's swing2swt.layout.BorderLayout (served by no registry): the SWT version of
 * java.awt.BorderLayout. A child's layout data names its region (NORTH, SOUTH, EAST, WEST, CENTER; none is CENTER);
 * NORTH and SOUTH take the whole width at their preferred height, WEST and EAST their preferred width between them,
 * CENTER the rest; hgap and vgap separate the regions. Hidden children take no room.
 */
package swing2swt.layout;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

public class BorderLayout extends Layout {

    public static final String NORTH = "North";
    public static final String SOUTH = "South";
    public static final String EAST = "East";
    public static final String WEST = "West";
    public static final String CENTER = "Center";

    private final int hgap;
    private final int vgap;

    public BorderLayout(int hgap, int vgap) {
        this.hgap = hgap;
        this.vgap = vgap;
    }

    /** The last visible child of each region. */
    private static final class Regiones {
        Control norte;
        Control sur;
        Control este;
        Control oeste;
        Control centro;

        Regiones(Composite composite) {
            for (Control hijo : composite.getChildren()) {
                if (!hijo.getVisible()) {
                    continue;
                }
                Object region = hijo.getLayoutData();
                if (NORTH.equals(region)) {
                    norte = hijo;
                } else if (SOUTH.equals(region)) {
                    sur = hijo;
                } else if (EAST.equals(region)) {
                    este = hijo;
                } else if (WEST.equals(region)) {
                    oeste = hijo;
                } else {
                    centro = hijo;
                }
            }
        }
    }

    private static Point tamanio(Control control, int wHint, int hHint, boolean flushCache) {
        return control == null ? new Point(0, 0) : control.computeSize(wHint, hHint, flushCache);
    }

    @Override
    protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
        Regiones r = new Regiones(composite);
        Point oeste = tamanio(r.oeste, SWT.DEFAULT, SWT.DEFAULT, flushCache);
        Point este = tamanio(r.este, SWT.DEFAULT, SWT.DEFAULT, flushCache);
        int lados = (r.oeste == null ? 0 : oeste.x + hgap) + (r.este == null ? 0 : este.x + hgap);
        Point centro = tamanio(r.centro, wHint == SWT.DEFAULT ? SWT.DEFAULT : Math.max(0, wHint - lados), SWT.DEFAULT,
                flushCache);
        Point norte = tamanio(r.norte, wHint, SWT.DEFAULT, flushCache);
        Point sur = tamanio(r.sur, wHint, SWT.DEFAULT, flushCache);

        int ancho = Math.max(lados + centro.x, Math.max(norte.x, sur.x));
        int alto = Math.max(centro.y, Math.max(oeste.y, este.y)) + (r.norte == null ? 0 : norte.y + vgap)
                + (r.sur == null ? 0 : sur.y + vgap);
        return new Point(wHint == SWT.DEFAULT ? ancho : wHint, hHint == SWT.DEFAULT ? alto : hHint);
    }

    @Override
    protected void layout(Composite composite, boolean flushCache) {
        Regiones r = new Regiones(composite);
        Rectangle area = composite.getClientArea();
        int arriba = area.y;
        int abajo = area.y + area.height;
        int izquierda = area.x;
        int derecha = area.x + area.width;

        if (r.norte != null) {
            int alto = r.norte.computeSize(area.width, SWT.DEFAULT, flushCache).y;
            r.norte.setBounds(izquierda, arriba, area.width, alto);
            arriba += alto + vgap;
        }
        if (r.sur != null) {
            int alto = r.sur.computeSize(area.width, SWT.DEFAULT, flushCache).y;
            r.sur.setBounds(izquierda, abajo - alto, area.width, alto);
            abajo -= alto + vgap;
        }
        int altoMedio = Math.max(0, abajo - arriba);
        if (r.este != null) {
            int ancho = r.este.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache).x;
            r.este.setBounds(derecha - ancho, arriba, ancho, altoMedio);
            derecha -= ancho + hgap;
        }
        if (r.oeste != null) {
            int ancho = r.oeste.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache).x;
            r.oeste.setBounds(izquierda, arriba, ancho, altoMedio);
            izquierda += ancho + hgap;
        }
        if (r.centro != null) {
            r.centro.setBounds(izquierda, arriba, Math.max(0, derecha - izquierda), altoMedio);
        }
    }
}
