// Stand-in for Oracle EWT's oracle.bali.ewt.painter.PaintContext (not served by any registry).
package oracle.bali.ewt.painter;

import java.awt.image.ImageObserver;

/** What a Painter paints with: the component's data, image observer and alignment. */
public interface PaintContext {
    /** Key of the image painted by an ImagePainter. */
    Object IMAGE_KEY = "image";

    Object getPaintData(Object key);

    ImageObserver getImageObserver();

    float getInteriorAlignmentX();

    float getInteriorAlignmentY();
}
