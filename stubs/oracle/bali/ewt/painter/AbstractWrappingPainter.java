// Stand-in for Oracle EWT's oracle.bali.ewt.painter.AbstractWrappingPainter (not served by any registry).
package oracle.bali.ewt.painter;

import java.awt.Dimension;
import java.awt.Graphics;

/** A painter that hands its work to a wrapped painter. */
public abstract class AbstractWrappingPainter implements Painter {
    private final Painter _wrapped;

    public AbstractWrappingPainter(Painter wrapped) {
        _wrapped = wrapped;
    }

    public void paint(PaintContext context, Graphics g, int x, int y, int width, int height) {
        _wrapped.paint(context, g, x, y, width, height);
    }

    public Dimension getPreferredSize(PaintContext context) {
        return _wrapped.getPreferredSize(context);
    }

    public Dimension getSize(PaintContext context, int width, int height) {
        return _wrapped.getSize(context, width, height);
    }
}
