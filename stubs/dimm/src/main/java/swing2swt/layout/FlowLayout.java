/*
 * Stand-in for WindowBuilder's swing2swt.layout.FlowLayout (served by no registry): the SWT version of
 * java.awt.FlowLayout, with its alignment numbers. Children keep their preferred size and are placed in rows, hgap
 * apart and from the sides, vgap between rows and at the top and bottom; a row that would be wider than the
 * composite wraps; each row is aligned as asked and its children centred vertically. Hidden children take no room.
 */
package swing2swt.layout;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

public class FlowLayout extends Layout {

    public static final int LEFT = 0;
    public static final int CENTER = 1;
    public static final int RIGHT = 2;
    public static final int LEADING = 3;
    public static final int TRAILING = 4;

    private final int align;
    private final int hgap;
    private final int vgap;

    public FlowLayout(int align, int hgap, int vgap) {
        this.align = align;
        this.hgap = hgap;
        this.vgap = vgap;
    }

    private static final class Fila {
        final List<Control> controles = new ArrayList<>();
        final List<Point> tamanios = new ArrayList<>();
        int ancho;
        int alto;
    }

    /** Visible children in rows no wider than anchoMaximo (SWT.DEFAULT: one row). */
    private List<Fila> filas(Composite composite, int anchoMaximo, boolean flushCache) {
        List<Fila> filas = new ArrayList<>();
        Fila fila = null;
        for (Control hijo : composite.getChildren()) {
            if (!hijo.getVisible()) {
                continue;
            }
            Point tamanio = hijo.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
            if (fila == null || (anchoMaximo != SWT.DEFAULT && fila.ancho + hgap + tamanio.x > anchoMaximo)) {
                fila = new Fila();
                filas.add(fila);
            } else {
                fila.ancho += hgap;
            }
            fila.controles.add(hijo);
            fila.tamanios.add(tamanio);
            fila.ancho += tamanio.x;
            fila.alto = Math.max(fila.alto, tamanio.y);
        }
        return filas;
    }

    @Override
    protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
        List<Fila> filas = filas(composite, wHint == SWT.DEFAULT ? SWT.DEFAULT : wHint - 2 * hgap, flushCache);
        int ancho = 0;
        int alto = vgap;
        for (Fila fila : filas) {
            ancho = Math.max(ancho, fila.ancho);
            alto += fila.alto + vgap;
        }
        if (filas.isEmpty()) {
            alto += vgap;
        }
        return new Point(wHint == SWT.DEFAULT ? ancho + 2 * hgap : wHint, hHint == SWT.DEFAULT ? alto : hHint);
    }

    @Override
    protected void layout(Composite composite, boolean flushCache) {
        Rectangle area = composite.getClientArea();
        int anchoUtil = area.width - 2 * hgap;
        int y = area.y + vgap;
        for (Fila fila : filas(composite, anchoUtil, flushCache)) {
            int x = area.x + hgap;
            if (align == RIGHT || align == TRAILING) {
                x += anchoUtil - fila.ancho;
            } else if (align == CENTER) {
                x += (anchoUtil - fila.ancho) / 2;
            }
            for (int i = 0; i < fila.controles.size(); i++) {
                Point tamanio = fila.tamanios.get(i);
                fila.controles.get(i).setBounds(x, y + (fila.alto - tamanio.y) / 2, tamanio.x, tamanio.y);
                x += tamanio.x + hgap;
            }
            y += fila.alto + vgap;
        }
    }
}
