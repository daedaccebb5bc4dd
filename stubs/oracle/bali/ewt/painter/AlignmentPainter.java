// Stand-in for Oracle EWT's oracle.bali.ewt.painter.AlignmentPainter (not served by any registry).
package oracle.bali.ewt.painter;

import java.awt.Dimension;
import java.awt.Graphics;

/** Paints the wrapped painter at its own size, placed in the area by the context's interior alignment. */
public class AlignmentPainter extends AbstractWrappingPainter {
    public AlignmentPainter(Painter wrapped) {
        super(wrapped);
    }

    @Override
    public void paint(PaintContext context, Graphics g, int x, int y, int width, int height) {
        Dimension size = getSize(context, width, height);
        x += (int) ((width - size.width) * context.getInteriorAlignmentX());
        y += (int) ((height - size.height) * context.getInteriorAlignmentY());
        super.paint(context, g, x, y, size.width, size.height);
    }
}
