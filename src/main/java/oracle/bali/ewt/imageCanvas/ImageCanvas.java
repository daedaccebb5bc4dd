package oracle.bali.ewt.imageCanvas;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.swing.JComponent;

import oracle.bali.ewt.painter.AbstractWrappingPainter;
import oracle.bali.ewt.painter.AlignmentPainter;
import oracle.bali.ewt.painter.ImagePainter;
import oracle.bali.ewt.painter.PaintContext;
import oracle.bali.ewt.painter.Painter;
import oracle.bali.ewt.scrolling.ScrollableComponent;
import oracle.bali.share.thread.Task;
import oracle.bali.share.thread.TaskEvent;
import oracle.bali.share.thread.TaskScheduler;

/**
 * Displays an {@link Image}. The image can be displayed with scroll bars by placing an
 * image canvas into a viewport.
 */
public class ImageCanvas extends ScrollableComponent implements Accessible {
    /**
     * Display the image in its actual size. If the image is larger than the component,
     * only a portion of the image is displayed.
     */
    public static final int DONT_SCALE = 0;

    /**
     * Scale the image so that it is as large as possible without the image clipped.
     */
    public static final int PRESERVE_ASPECT_RATIO = 1;

    /**
     * Scale the image so that it covers the whole component.
     */
    public static final int SCALE_TO_FIT = 2;

    /**
     * Creates an image canvas without an image attached.  Use {@link #setImage} to
     * associate an image.
     *
     * @see #setImage
     */
    public ImageCanvas() {
        this(null);
    }

    /**
     * Creates an image canvas with an image attached. The ImageObserver
     * that handles scaling is the image canvas.
     * @param image The image.
     */
    public ImageCanvas(Image image) {
        // The image may be null, and then nothing is painted.
        _image = image;

        setOpaque(true);

        // An adjust of 1.0 means no origin correction is pending. The scales start at 1.0 because
        // setXScalingFactor and setYScalingFactor divide by the current scale.
        _xScale = _xAdjust = 1.0;
        _yScale = _yAdjust = 1.0;
    }

    /**
     * Returns the image that has been set for display. The returned image will be null or
     * the image specified to {@link #setImage}.
     *
     * @see #setImage
     */
    public Image getImage() {
        return _image;
    }

    /**
     * Sets the image to display. If the image is null, then nothing will be painted.
     *
     * @see #getImage
     */
    public void setImage(final Image image) {
        final Image oldImage = _image;

        _image = image;
        invalidateCanvas();

        // The accessible context is created lazily, so the event fires only after it has been
        // requested.
        if (this.accessibleContext != null) {
            this.accessibleContext.firePropertyChange(AccessibleContext.ACCESSIBLE_VISIBLE_DATA_PROPERTY, oldImage, _image);
        }
    }

    /**
     * Specifies the scaling mode to be used. The scaling mode can be specified as either
     * a {@link #DONT_SCALE}, {@link #PRESERVE_ASPECT_RATIO} or {@link #SCALE_TO_FIT}.
     *
     * @see #getScalingMode
     */
    public void setScalingMode(int mode) {
        if (mode != _scalingMode) {
            _scalingMode = mode;
            // Clearing the painter makes getPainter fall back to the scale-factor painter or the
            // shared default.
            if (mode == DONT_SCALE)
                _painter = null;
            else
                _painter = _createImagePainter(mode);
            repaint();
        }
    }

    /**
     * Returns the scaling mode. The scaling mode is one of {@link #DONT_SCALE}, {@link
     * #PRESERVE_ASPECT_RATIO} or {@link #SCALE_TO_FIT}.
     *
     * @see #setScalingMode
     */
    public int getScalingMode() {
        return _scalingMode;
    }

    /**
     * Sets the interior alignment in the horizontal direction. The interior alignment is
     * used to align the canvas interior in its bounds if there is any extra space. If
     * there isn't any extra space then the interior will be anchored at the upper-left
     * hand corner of the canvas. The <code>alignment</code> parameter must be between 0.0
     * to 1.0. Values less than 0.5 favor the left, values greater than 0.5 favor the right
     * side and 0.5 favors the centre.
     *
     * @param alignment a value in the range 0.0 to 1.0
     * @see #getInteriorAlignmentX
     * @see #setInteriorAlignmentY
     * @see java.awt.Component#getAlignmentX
     * @see java.awt.Component#getAlignmentY
     */
    public void setInteriorAlignmentX(float alignment) {
        if (_xAlign != alignment) {
            _xAlign = alignment;

            repaint();
        }
    }

    /**
     * Returns the interior alignment in the horizontal direction. The interior alignment
     * is used to align the canvas interior in its bounds if there is any extra space. If
     * there isn't any extra space then the interior will be anchored at the upper-left
     * hand corner of the canvas.
     *
     * @see #setInteriorAlignmentX
     * @see #setInteriorAlignmentY
     * @see java.awt.Component#getAlignmentX
     * @see java.awt.Component#getAlignmentY
     */
    public float getInteriorAlignmentX() {
        return _xAlign;
    }

    /**
     * Sets the interior alignment in the vertical direction. The interior alignment is
     * used to align the canvas interior in its bounds if there is any extra space. If
     * there isn't any extra space then the interior will be anchored at the upper-left
     * hand corner of the canvas.  The <code>alignment</code> parameter must be between
     * 0.0 to 1.0. Values less than 0.5 favor the top, values greater than 0.5 favor the
     * bottom and 0.5 favors the centre.
     *
     * @param alignment a value in the range 0.0 to 1.0
     * @see #getInteriorAlignmentY
     * @see #setInteriorAlignmentX
     * @see java.awt.Component#getAlignmentX
     * @see java.awt.Component#getAlignmentY
     */
    public void setInteriorAlignmentY(float alignment) {
        if (_yAlign != alignment) {
            _yAlign = alignment;

            repaint();
        }
    }

    /**
     * Returns the interior alignment in the vertical direction. The interior alignment
     * is used to align the canvas interior in its bounds if there is any extra space. If
     * there isn't any extra space then the interior will be anchored at the upper-left
     * hand corner of the canvas.
     */
    public float getInteriorAlignmentY() {
        return _yAlign;
    }

    /**
     * Returns the x scaling factor.
     */
    public double getXScalingFactor() {
        return _xScale;
    }

    /**
     * Sets the x scaling factor used when {@link #setScalingMode} is <code>DONT_SCALE</code>.
     * This property has no effect if scaling is requested.
     */
    public void setXScalingFactor(double scale) {
        // The zoom ratio accumulates until setCanvasSize uses it. Going from 1.0 to 2.0 and then
        // to 4.0 before a layout leaves _xAdjust at 4.0.
        _xAdjust *= scale / _xScale;
        _xScale = scale;
        // The Scaler is created only once. It reads the factors when it paints, so changing a
        // factor does not need a new painter.
        _createScalingPainter();
        invalidateCanvas();
    }

    /**
     * Returns the y scaling factor.
     */
    public double getYScalingFactor() {
        return _yScale;
    }

    /**
     * Sets the y scaling factor used when {@link #setScalingMode} is <code>DONT_SCALE</code>.
     * This property has no effect if scaling is requested.
     */
    public void setYScalingFactor(double scale) {
        _yAdjust *= scale / _yScale;
        _yScale = scale;
        _createScalingPainter();
        invalidateCanvas();
    }

    //**********************************************************************************
    // ScrollableComponent implementation
    //**********************************************************************************

    public final float getAlignmentX() {
        return getInteriorAlignmentX();
    }

    public final float getAlignmentY() {
        return getInteriorAlignmentY();
    }

    public final boolean isHScrollable() {
        return true;
    }

    public final boolean isVScrollable() {
        return true;
    }

    //**********************************************************************************

    /**
     * Called while the image is loading.
     */
    public boolean imageUpdate(Image image, int infoflags, int x, int y, int width, int height) {
        // if any image dimension bits are set, invalidate the canvas
        if ((infoflags & (WIDTH | HEIGHT)) != 0) {
            // Known image dimensions change the canvas size, so a relayout is needed rather than a
            // repaint.
            invalidateCanvas();
        }
        // otherwise repaint the component periodically while image data arrives
        else if ((infoflags & (FRAMEBITS | SOMEBITS | ALLBITS)) != 0) {
            // Repaints are coalesced, so there is at most one pending repaint 100 ms after pixels
            // arrive.
            if (_loadingTask == null) _loadingTask = new LoadingTask();
            _loadingTask.schedule();
        }

        // return TRUE if there's more loading to be done
        return (infoflags & (ABORT | ALLBITS)) == 0;
    }

    public Dimension getPreferredScrollableViewportSize() {
        int width = 0;
        int height = 0;

        if (_image != null) {
            // The result is scaled and truncated. A 101 px wide image at 1.5 gives 151.
            width = (int) (_image.getWidth(this) * _xScale);
            height = (int) (_image.getHeight(this) * _yScale);
        }

        return convertInnerToOuterSize(width, height);
    }

    public boolean getScrollableTracksViewportWidth() {
        return (getScalingMode() != DONT_SCALE);
    }

    public boolean getScrollableTracksViewportHeight() {
        return (getScalingMode() != DONT_SCALE);
    }

    @Override
    public Dimension layoutCanvas() {
        Dimension dim = getInnerSize();

        // In the scaling modes the canvas only fills the inner size. Only DONT_SCALE grows it past
        // the viewport so it can scroll.
        if ((getScalingMode() == DONT_SCALE) && _image != null) {
            int width = _image.getWidth(this);

            width = (int) (width * _xScale);

            dim.width = Math.max(dim.width, width);

            int height = _image.getHeight(this);

            height = (int) (height * _yScale);

            dim.height = Math.max(dim.height, height);
        }

        return dim;
    }

    @Override
    public AccessibleContext getAccessibleContext() {
        if (accessibleContext == null) {
            accessibleContext = new AccessibleImageCanvas();
        }

        return accessibleContext;
    }

    @Override
    protected void paintCanvasInterior(Graphics graphics) {
        Dimension dimension = getCanvasSize();

        getPainter().paint(getPaintContext(), graphics, 0, 0, dimension.width, dimension.height);
    }

    @Override
    protected Object getPaintData(Object key) {
        if (PaintContext.IMAGE_KEY.equals(key)) return _image;

        return super.getPaintData(key);
    }

    /**
     * Get the appropriate painter depending on the scaling mode: the scaling-mode
     * painter if set, otherwise the scale-factor painter if set, otherwise the default.
     */
    protected Painter getPainter() {
        // The order is the scaling-mode painter, then the scale-factor painter, then the shared
        // default.
        Painter p = _painter;

        if (p == null) {
            p = _scaler;
            if (p == null) p = _sPainter;
        }

        return p;
    }

    /**
     * Sets the canvas size. This method is overridden to maintain the image scaled at a
     * constant zoom and adjust the canvas origin.
     */
    @Override
    public void setCanvasSize(int width, int height) {
        // NOTE: we track the _canvasOrigin separately because the super implementation
        //       may clamp the origin if the height and width don't fill the viewport.
        Point origin = getCanvasOrigin();

        super.setCanvasSize(width, height);

        Dimension inner = getInnerSize();

        if (_xAdjust != 1.0) {
            // The origin is scaled so the same image point stays at the edge. An origin of -50
            // with an adjust of 2.0 becomes -100.
            origin.x = (int) (origin.x * _xAdjust);
            // The origin may not go below inner minus canvas size. With an inner width of 300 and
            // a canvas width of 800 the limit is -500. If the canvas fits, the limit is 0.
            origin.x = Math.max(origin.x, Math.min(0, inner.width - width));

            // Reset so later size changes without a zoom do not rescale the origin.
            _xAdjust = 1.0;
        }

        if (_yAdjust != 1.0) {
            origin.y = (int) (origin.y * _yAdjust);
            origin.y = Math.max(origin.y, Math.min(0, inner.height - height));

            _yAdjust = 1.0;
        }

        setCanvasOrigin(origin.x, origin.y);
    }

    private void _createScalingPainter() {
        if (_scaler == null)
            _scaler = new AlignmentPainter(new Scaler());
    }

    private static Painter _createImagePainter(int scalingMode) {
        ImagePainter p = new ImagePainter(PaintContext.IMAGE_KEY, scalingMode);
        p.setProgressiveLoading(true);
        return new AlignmentPainter(p);
    }

    private Image _image;
    private float _xAlign;
    private float _yAlign;
    private double _xScale;
    private double _yScale;
    private double _xAdjust;
    private double _yAdjust;
    private int _scalingMode;
    private Painter _painter;
    private Painter _scaler;
    private LoadingTask _loadingTask;
    private static final int _DEFAULT_SCALING = DONT_SCALE;
    /**
     * Shared by every canvas, as the default used while no other painter is set.
     */
    private static final Painter _sPainter = _createImagePainter(_DEFAULT_SCALING);
    private static final int _MINIMUM_WIDTH = 10;
    private static final int _MINIMUM_HEIGHT = 10;

    private class Scaler extends AbstractWrappingPainter {
        public Scaler() {
            super(new ImagePainter(SCALE_TO_FIT));
        }

        @Override
        public Dimension getSize(PaintContext context, int width, int height) {
            Dimension size = getPreferredSize(context);

            // The Dimension fields are ints, so the product is truncated: 100 * 1.5 gives 150.
            size.width *= ImageCanvas.this.getXScalingFactor();
            size.height *= ImageCanvas.this.getYScalingFactor();

            return size;
        }
    }

    private class LoadingTask implements Task {
        public synchronized void schedule() {
            if (!_scheduled) {
                _scheduled = true;
                // The task runs after a 100 ms delay. Any schedule calls made before then are
                // ignored.
                TaskScheduler.getDefaultTaskScheduler().schedule(this, 100);
            }
        }

        public synchronized void runTask(TaskEvent event) {
            ImageCanvas.this.repaint();
            // The flag is cleared after the repaint under the same lock, so a schedule call made
            // during the run waits and then queues a new repaint.
            _scheduled = false;
        }

        private boolean _scheduled;
    }

    public class AccessibleImageCanvas extends JComponent.AccessibleJComponent {
        protected AccessibleImageCanvas() {
            super();
        }
    }
}
