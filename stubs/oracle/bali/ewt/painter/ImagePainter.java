// Stand-in for Oracle EWT's oracle.bali.ewt.painter.ImagePainter (not served by any registry).
package oracle.bali.ewt.painter;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;

/**
 * Paints the image the context holds under a key, unscaled (0), scaled keeping its
 * aspect ratio (1) or scaled to fill the area (2).
 */
public class ImagePainter implements Painter {
    private final Object _key;
    private final int _scalingMode;
    private boolean _progressive;

    public ImagePainter(int scalingMode) {
        this(PaintContext.IMAGE_KEY, scalingMode);
    }

    public ImagePainter(Object key, int scalingMode) {
        _key = key;
        _scalingMode = scalingMode;
    }

    /** Whether an image still loading is painted as far as it has arrived. */
    public void setProgressiveLoading(boolean progressive) {
        _progressive = progressive;
    }

    public Dimension getPreferredSize(PaintContext context) {
        Image image = (Image) context.getPaintData(_key);
        if (image == null) return new Dimension();
        ImageObserver observer = context.getImageObserver();
        return new Dimension(Math.max(0, image.getWidth(observer)), Math.max(0, image.getHeight(observer)));
    }

    public Dimension getSize(PaintContext context, int width, int height) {
        Dimension size = getPreferredSize(context);
        if (_scalingMode == 2 || (_scalingMode == 1 && (size.width == 0 || size.height == 0)))
            return new Dimension(width, height);
        if (_scalingMode == 1) {
            double scale = Math.min((double) width / size.width, (double) height / size.height);
            size.setSize(Math.round(size.width * scale), Math.round(size.height * scale));
        }
        return size;
    }

    public void paint(PaintContext context, Graphics g, int x, int y, int width, int height) {
        Image image = (Image) context.getPaintData(_key);
        ImageObserver observer = context.getImageObserver();
        if (image == null || (!_progressive && !Toolkit.getDefaultToolkit().prepareImage(image, -1, -1, observer)))
            return;
        Dimension size = getSize(context, width, height);
        g.drawImage(image, x, y, size.width, size.height, observer);
    }
}
