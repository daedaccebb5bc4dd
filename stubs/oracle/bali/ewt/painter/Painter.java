// Stand-in for Oracle EWT's oracle.bali.ewt.painter.Painter (not served by any registry).
package oracle.bali.ewt.painter;

import java.awt.Dimension;
import java.awt.Graphics;

/** Paints something into a rectangle, taking its data from a PaintContext. */
public interface Painter {
    void paint(PaintContext context, Graphics g, int x, int y, int width, int height);

    /** The natural size of what this painter paints. */
    Dimension getPreferredSize(PaintContext context);

    /** The size this painter takes when given the area width x height. */
    Dimension getSize(PaintContext context, int width, int height);
}
