// Stand-in for Oracle EWT's oracle.bali.ewt.scrolling.ScrollableComponent (not served by any registry).
package oracle.bali.ewt.scrolling;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;

import javax.swing.JComponent;
import javax.swing.Scrollable;

import oracle.bali.ewt.painter.PaintContext;

/**
 * A component whose content, the canvas, has a size of its own and is shown from an
 * origin (at most 0) within the component's inner area (its bounds less its insets).
 * Subclasses lay the canvas out and paint its interior.
 */
public abstract class ScrollableComponent extends JComponent implements Scrollable {
    private final Dimension _canvasSize = new Dimension();
    private final Point _origin = new Point();
    private boolean _canvasValid;

    private final PaintContext _paintContext = new PaintContext() {
        public Object getPaintData(Object key) {
            return ScrollableComponent.this.getPaintData(key);
        }

        public ImageObserver getImageObserver() {
            return ScrollableComponent.this;
        }

        public float getInteriorAlignmentX() {
            return getAlignmentX();
        }

        public float getInteriorAlignmentY() {
            return getAlignmentY();
        }
    };

    /** Returns the size the canvas needs for the current inner size. */
    public abstract Dimension layoutCanvas();

    /** Paints the canvas, in canvas coordinates. */
    protected abstract void paintCanvasInterior(Graphics g);

    /** Returns the data painters ask for under a key, null when there is none. */
    protected Object getPaintData(Object key) {
        return null;
    }

    public PaintContext getPaintContext() {
        return _paintContext;
    }

    /** Marks the canvas for a new layout and repaints. */
    public void invalidateCanvas() {
        _canvasValid = false;
        revalidate();
        repaint();
    }

    public Dimension getInnerSize() {
        Insets in = getInsets();
        return new Dimension(Math.max(0, getWidth() - in.left - in.right), Math.max(0, getHeight() - in.top - in.bottom));
    }

    public Dimension convertInnerToOuterSize(int width, int height) {
        Insets in = getInsets();
        return new Dimension(width + in.left + in.right, height + in.top + in.bottom);
    }

    public Dimension getCanvasSize() {
        return new Dimension(_canvasSize);
    }

    public void setCanvasSize(int width, int height) {
        _canvasSize.setSize(width, height);
        setCanvasOrigin(_origin.x, _origin.y);
    }

    public Point getCanvasOrigin() {
        return new Point(_origin);
    }

    /** Moves the canvas, kept between 0 and the inner size less the canvas size. */
    public void setCanvasOrigin(int x, int y) {
        Dimension inner = getInnerSize();
        x = Math.min(0, Math.max(x, inner.width - _canvasSize.width));
        y = Math.min(0, Math.max(y, inner.height - _canvasSize.height));
        if (x != _origin.x || y != _origin.y) {
            _origin.setLocation(x, y);
            repaint();
        }
    }

    private void validateCanvas() {
        Dimension size = layoutCanvas();
        if (!_canvasValid || !size.equals(_canvasSize)) {
            _canvasValid = true;
            setCanvasSize(size.width, size.height);
        }
    }

    @Override
    public void doLayout() {
        validateCanvas();
    }

    @Override
    public Dimension getPreferredSize() {
        return isPreferredSizeSet() ? super.getPreferredSize() : getPreferredScrollableViewportSize();
    }

    @Override
    protected void paintComponent(Graphics g) {
        validateCanvas();
        Insets in = getInsets();
        Dimension inner = getInnerSize();
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(in.left, in.top, inner.width, inner.height);
        }
        Graphics cg = g.create(in.left, in.top, inner.width, inner.height);
        try {
            cg.translate(_origin.x, _origin.y);
            paintCanvasInterior(cg);
        } finally {
            cg.dispose();
        }
    }

    public int getScrollableUnitIncrement(Rectangle visible, int orientation, int direction) {
        return 10;
    }

    public int getScrollableBlockIncrement(Rectangle visible, int orientation, int direction) {
        return orientation == javax.swing.SwingConstants.HORIZONTAL ? visible.width : visible.height;
    }
}
