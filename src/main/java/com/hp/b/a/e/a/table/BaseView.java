package com.hp.b.a.e.a.table;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.hp.profiler.analysis.metrics.data.DataListener;
import com.hp.profiler.analysis.metrics.data.DataSource;

/**
 * Base of the metric panels that draw their samples on a time line running left to
 * right, the newest sample at the right edge. Keeps the window of samples shown, the
 * time it spans, the mapping of times to pixels and the state of the drawing buffer.
 */
public abstract class BaseView extends AbstractInfoPanel implements DataListener {

    /**
     * Candidate grid spacings in ms, ascending from one second to one day; getUnitSize picks the
     * first one that fits.
     */
    private static final long[] UNITS = {
        1000L, 2000L, 5000L, 10000L, 15000L, 30000L, 60000L, 120000L, 300000L, 600000L,
        900000L, 1800000L, 3600000L, 7200000L, 21600000L, 43200000L, 86400000L
    };

    /** Number of samples the data source holds. */
    protected int entryCount;

    /** First sample shown. */
    protected int startIndex;

    /** One past the last sample shown. */
    protected int endIndex;

    /** The newest row of data shown. */
    protected Object lastEntry;

    /** Time (ms) the time stamps of the samples count from. */
    protected long baseOffset;

    /** Time stamp at the right edge of the time line. */
    protected long contentOffset;

    /** contentOffset when the drawing buffer was drawn. */
    protected long renderedOffset;

    /** Time (ms) the time line spans. */
    protected long timeSpan = 60000L;

    /** Size of the drawing buffer. */
    protected int bufferWidth;

    /**
     * Height of the drawing buffer; bufferWidth above is its width.
     */
    protected int bufferHeight;

    /** False when the drawing buffer must be drawn again. */
    protected boolean bufferValid;

    /** True when grid lines are drawn (see GridToggleAction). */
    protected boolean gridEnabled = true;

    /** Width and visible height of the time line in pixels. */
    protected int viewWidth = 400;

    protected int viewHeight = 300;

    /**
     * Most samples shown at once; setCount only ever raises it.
     */
    private int window = 120;

    /**
     * Expected ms between samples, added to the span so the newest sample gets a slot of its own.
     */
    private long interval = 5000L;

    /**
     * The grid toggle goes into both the actions and the children of the panel.
     */
    protected BaseView(String label, String[] names, String[] descriptions) {
        super(label, null, names, descriptions);
        GridToggleAction grid = new GridToggleAction(this);
        actions.add(grid);
        children.add(grid);
    }

    /** The samples the panel shows. */
    protected abstract DataSource getModel();

    /** The component the panel shows. */
    public abstract JComponent getComponent();

    @Override
    protected JComponent createPanel() {
        return getComponent();
    }

    /** New samples came in: the time line moves on to the newest. */
    public void dataChanged(DataSource source) {
        // The window always ends at the newest sample: with 200 samples and a window of 120 it
        // shows 80 to 199, and with fewer than 120 it starts at 0.
        entryCount = source.getEntryCount();
        endIndex = entryCount;
        startIndex = Math.max(0, entryCount - window);
        updateTimes();
        // Must be cleared before refreshView, since a view may repaint only while isModified is
        // true.
        bufferValid = false;
        refreshEntries();
        refreshView();
    }

    /** Sets the time at the right edge and the span of the time line from the samples shown. */
    protected void updateTimes() {
        DataSource model = getModel();
        // An empty window or one past the model's samples keeps the previous times.
        if (endIndex <= startIndex || endIndex > model.getEntryCount()) {
            return;
        }
        contentOffset = model.getTimestamp(endIndex - 1);
        long first = model.getTimestamp(startIndex);
        // E.g. first stamp 10000, last 70000, interval 5000 gives 65000; the span is never below
        // 1000.
        timeSpan = Math.max(1000L, contentOffset - first + interval);
    }

    /** Reads again the session entries the panel shows; nothing by default. */
    public void refreshEntries() {
    }

    /** True until the time line has been drawn with the newest samples. */
    @Override
    public boolean isModified() {
        return !bufferValid;
    }

    /** The x pixel of a time stamp on the time line. */
    public int toPixel(long time) {
        // E.g. width 400, span 60000, a time 30000 before contentOffset lands at x 200. Times
        // older than the span give negative x; the product is taken as a long before the cast.
        return viewWidth - (int) ((contentOffset - time) * viewWidth / Math.max(1L, timeSpan));
    }

    /** The distance (ms) of the grid lines for a time line spanning the given time. */
    public long getUnitSize(long span) {
        for (int i = 0; i < UNITS.length; i++) {
            // At most ten spacings across the span: 60000 skips 1000, 2000 and 5000 (12 lines) and
            // takes 10000.
            if (span / UNITS[i] <= 10L) {
                return UNITS[i];
            }
        }
        // Spans above ten days all get a one-day spacing.
        return UNITS[UNITS.length - 1];
    }

    /**
     * Adds a legend entry to a tool bar: a colour swatch (the listener lets the user pick
     * another colour by clicking it) and the text.
     */
    public void addLegendEntry(JPanel panel, Color color, String text, LegendColorListener listener) {
        JPanel entry = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        JLabel swatch = new JLabel();
        swatch.setOpaque(true);
        swatch.setBackground(color);
        swatch.setPreferredSize(new Dimension(12, 12));
        swatch.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
        swatch.setToolTipText(text);
        swatch.addMouseListener(listener);
        JLabel label = new JLabel(text);
        label.setFont(PLAIN_FONT);
        entry.add(swatch);
        entry.add(label);
        panel.add(entry);
    }

    /** Time (ms) the time stamps of the samples count from. */
    @Override
    public void setOffset(long offset) {
        // The clock times change, so the buffer is drawn again.
        baseOffset = offset;
        bufferValid = false;
    }

    /** Expected time (ms) between samples. */
    public void setWidth(int width) {
        // Zero or negative widths are ignored.
        if (width > 0) {
            interval = width;
        }
    }

    /** The page holds this many samples already: the time line grows to show them all. */
    public void setCount(int count) {
        // The window only grows, so samples already on the page stay on the time line.
        if (count > window) {
            window = count;
        }
    }

    /** A time line has no notes. */
    @Override
    protected List listChildren() {
        // A new empty list on each call.
        return new ArrayList();
    }
}
