package com.hp.b.a.e.a.table;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

import com.hp.core.app.plugin.api.InfoItem;
import com.hp.net.Application;
import com.hp.profiler.analysis.metrics.data.DataListener;
import com.hp.profiler.analysis.metrics.data.DataSource;

/**
 * Base of the metric panels that chart a time series: a rotated title and a value ruler
 * on the left, the plot the subclass puts into contentPanel, and a slider below that
 * moves the window of samples shown (it follows the newest samples while at the end).
 */
public abstract class BaseControl extends AbstractInfoPanel implements DataListener {

    /** The value axis: lowest and highest value shown, distance of the ruler marks. */
    static final class Axis {
        /**
         * Defaults of max 1 and step 1 keep the span and the grid step positive before setRange
         * runs.
         */
        long min;
        long max = 1L;
        long step = 1L;
    }

    private static final Color[] SERIES_COLORS = {
        new Color(0x3366CC), new Color(0xDC3912), new Color(0x109618), new Color(0xFF9900),
        new Color(0x990099), new Color(0x0099C6), new Color(0x666666), new Color(0xB82E2E),
        new Color(0x316395), new Color(0x994499)
    };

    /**
     * Pixels kept free above and below the plotted range, inside plotHeight.
     */
    private static final int TOP = 8;

    private static final int BOTTOM = 8;

    /** Holds the ruler (West) and the subclass's plot (Center). */
    protected final JPanel contentPanel;

    /** First sample shown. */
    protected int startIndex;

    /** One past the last sample shown. */
    protected int endIndex;

    /** Height of the plot in pixels. */
    protected int plotHeight;

    /** False when the axis must be laid out again. */
    protected boolean valid;

    /** True when the plot draws the series on top of each other. */
    protected boolean stacked;

    private final String title;

    private final int unit;

    private final Axis range = new Axis();

    private long divisor;

    private final JPanel chart;

    private final RulerPanel ruler;

    private final JScrollBar slider;

    /**
     * Set while updateSlider moves the slider, so the listener does not take it as a user move.
     */
    private boolean adjusting;

    /**
     * True while the window ends at the newest sample. New samples then move the window along.
     */
    private boolean following = true;

    /**
     * Number of samples shown at once. Only setCount changes it, and it only grows it.
     */
    private int window = 120;

    /**
     * Expected time between samples. A value of 0 never breaks a line.
     */
    private long interval;

    /**
     * A value of 0 means the model's own offset is used for clock times.
     */
    private long origin;

    private String unitText;

    private String description;

    /**
     * @param unit how values are shown: 1 for bytes (ruler in MB), 6 for microseconds
     *        (plotted in ms), other values as they are
     */
    protected BaseControl(String title, String[] names, String[] descriptions, int unit) {
        super(title, null, names, descriptions);
        this.title = title;
        this.unit = unit;
        // Unit 1 shows bytes on the ruler in MB, at 1048576 bytes per ruler unit.
        this.divisor = unit == 1 ? 1048576L : 1L;
        contentPanel = new JPanel(new BorderLayout());
        contentPanel.setBackground(Color.WHITE);
        ruler = new RulerPanel(this);
        ruler.setBackground(Color.WHITE);
        contentPanel.add(ruler, BorderLayout.WEST);
        contentPanel.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // A new height invalidates the axis layout and keeps the ruler as tall as the
                // plot.
                plotHeight = contentPanel.getHeight();
                valid = false;
                ruler.setPreferredSize(new Dimension(ruler.width, plotHeight));
            }
        });
        RotatedTextPanel titlePanel = new RotatedTextPanel(this);
        titlePanel.setPreferredSize(new Dimension(26, 100));
        slider = new JScrollBar(JScrollBar.HORIZONTAL, 0, 1, 0, 1);
        slider.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                // Skips the events updateSlider causes, so only user moves shift the window.
                if (!adjusting) {
                    moveTo(e.getValue());
                }
            }
        });
        chart = new JPanel(new BorderLayout());
        chart.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        chart.add(titlePanel, BorderLayout.WEST);
        chart.add(contentPanel, BorderLayout.CENTER);
        chart.add(slider, BorderLayout.SOUTH);
    }

    /** The series the panel shows. */
    protected abstract DataSource getModel();

    @Override
    protected JComponent createPanel() {
        return chart;
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(600, 300);
    }

    /** New samples came in: follows them when the window is at the end. */
    public void dataChanged(DataSource source) {
        int count = source.getEntryCount();
        // The window is also pulled back when it ends past the samples now held.
        if (following || endIndex > count) {
            endIndex = count;
            // For example, 500 samples and a window of 120 show samples 380 to 499.
            startIndex = Math.max(0, count - window);
        }
        updateSlider(count);
        modified = true;
        refreshEntries();
        refreshView();
    }

    /** Moves the window of samples shown to start at the given sample. */
    private void moveTo(int start) {
        int count = getModel().getEntryCount();
        // The max with 0 is applied last, so with fewer samples than the window the start is 0.
        // For example, count 500, window 120 and start 450 give 380 to 500 with following true.
        startIndex = Math.max(0, Math.min(start, count - window));
        endIndex = Math.min(count, startIndex + window);
        following = endIndex >= count;
        modified = true;
        valid = false;
        refreshView();
        createPanel().repaint();
    }

    private void updateSlider(int count) {
        adjusting = true;
        // Extent and maximum are kept at least 1 even when no sample is shown.
        slider.setValues(startIndex, Math.max(1, endIndex - startIndex), 0, Math.max(1, count));
        adjusting = false;
    }

    /** Reads again the session entries the panel shows; nothing by default. */
    public void refreshEntries() {
    }

    /** Sets the value axis to the highest value of the samples shown; nothing by default. */
    protected void updateMaximum() {
    }

    @Override
    public boolean isModified() {
        return modified;
    }

    /** Sets the value axis. */
    protected void setRange(long min, long max) {
        // The span in ruler units, rounded up. For example, 0 to 300 MB with divisor 1048576 is
        // 300 units. 300 / 5 = 60 rounds to a step of 100, so the marks fall at 0, 100, 200 and
        // 300 MB.
        long units = Math.max(1L, (max - min + divisor - 1) / divisor);
        long stepUnits = niceStep(units / 5L);
        range.step = stepUnits * divisor;
        range.min = min;
        // Raises max to a whole number of steps above min. For example, 230 units gives a step of
        // 50 and a max of 250.
        range.max = min + ((units + stepUnits - 1) / stepUnits) * stepUnits * divisor;
        valid = false;
        ruler.repaint();
    }

    /** Sets the value axis; the ruler shows values divided by divisor. */
    protected void setRange(long min, long max, int divisor) {
        // Divisors below 1 are raised to 1, so the step stays positive and drawGrid's loop ends.
        this.divisor = Math.max(1, divisor);
        setRange(min, max);
    }

    /**
     * Rounds up to 1, 2 or 5 times a power of ten: 3 gives 5, 7 gives 10 and 60 gives 100. An
     * input of 0 or less gives 1.
     */
    private static long niceStep(long rough) {
        long step = 1L;
        while (step < rough) {
            if (step * 2L >= rough) {
                return step * 2L;
            }
            if (step * 5L >= rough) {
                return step * 5L;
            }
            step *= 10L;
        }
        return step;
    }

    /** Selects or clears a toggle button. */
    protected void applyToggle(JComponent component, boolean selected) {
        if (component instanceof AbstractButton) {
            ((AbstractButton) component).setSelected(selected);
        }
    }

    /** The y pixel of a value in the plot; values off the axis stay just outside it. */
    int toY(long value) {
        // Height and span of at least 1 keep the mapping defined for tiny panels and flat ranges.
        // For example, plotHeight 216 and range 0 to 100 map 50 to 8 + 200 - 100 = 108.
        int height = Math.max(1, plotHeight - TOP - BOTTOM);
        long span = Math.max(1L, range.max - range.min);
        long y = TOP + height - (value - range.min) * height / span;
        // Values off the axis are clamped to -1 or plotHeight + 1, just outside the drawn area.
        return (int) Math.max(-1L, Math.min(plotHeight + 1L, y));
    }

    /** The x pixel of a sample in a plot of the given width. */
    int toX(int index, int width) {
        // The first sample shown maps to 0, and the one window - 1 later maps to width - 1. For
        // example, width 400 and window 120 map offset 119 to 399. The long product cannot
        // overflow.
        return (int) ((long) (index - startIndex) * (width - 1) / Math.max(1, window - 1));
    }

    /** A raw value in the units of the value axis. */
    long scale(long value) {
        // Unit 6 rounds microseconds to the nearest millisecond: 1499 gives 1 and 1500 gives 2.
        return unit == 6 ? (value + 500L) / 1000L : value;
    }

    static Color colorOf(int series) {
        // Colours repeat after ten series.
        return SERIES_COLORS[series % SERIES_COLORS.length];
    }

    /** Draws the horizontal lines of the ruler marks. */
    void drawGrid(Graphics g, int width) {
        g.setColor(new Color(0xE0E0E0));
        // The loop ends because range.step is always at least 1.
        for (long v = range.min; v <= range.max; v += range.step) {
            g.drawLine(0, toY(v), width, toY(v));
        }
    }

    /**
     * Draws the series of the samples shown as a line; with base, as an area on top of
     * those values (stacked). A gap of more than two sample intervals breaks the line.
     */
    void drawSeries(Graphics g, int width, int series, long[] base) {
        DataSource model = getModel();
        // Capped at the samples the model holds, in case endIndex is ahead of it.
        int end = Math.min(endIndex, model.getEntryCount());
        Graphics2D g2 = (Graphics2D) g;
        g2.setStroke(new BasicStroke(1.5f));
        Color color = colorOf(series);
        int lastX = -1;
        int lastY = 0;
        long lastBelow = 0L;
        long lastTime = 0L;
        for (int i = startIndex; i < end; i++) {
            long value = scale(model.getValue(series, i));
            long below = 0L;
            if (base != null) {
                // base holds the running top of the stack per sample, in scaled axis units. Each
                // series is drawn on the sum of those drawn before it, then adds itself.
                below = base[i - startIndex];
                value += below;
                base[i - startIndex] = value;
            }
            int x = toX(i, width);
            int y = toY(value);
            long time = model.getTimestamp(i);
            // For example, with interval 1000, samples 2500 ms apart break the line and 2000 ms
            // apart do not. After a gap the point still starts the next segment.
            boolean gap = interval > 0L && lastX >= 0 && time - lastTime > 2L * interval;
            if (lastX >= 0 && !gap) {
                if (base != null) {
                    Polygon area = new Polygon();
                    area.addPoint(lastX, lastY);
                    area.addPoint(x, y);
                    area.addPoint(x, toY(below));
                    area.addPoint(lastX, toY(lastBelow));
                    // The area is filled with the series colour at alpha 96, over the values below
                    // it.
                    g.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), 96));
                    g.fillPolygon(area);
                }
                g.setColor(color);
                g.drawLine(lastX, lastY, x, y);
            }
            lastX = x;
            lastY = y;
            lastBelow = below;
            lastTime = time;
        }
    }

    /** Draws a text line at the top left and the clock times of the first and last sample shown. */
    void drawCaption(Graphics g, String text, int width, int height) {
        g.setFont(SMALL_FONT);
        g.setColor(Color.DARK_GRAY);
        if (text != null) {
            g.drawString(text, 4, g.getFontMetrics().getAscent());
        }
        DataSource model = getModel();
        int end = Math.min(endIndex, model.getEntryCount());
        if (startIndex < end) {
            DateFormat format = DateFormat.getTimeInstance(DateFormat.MEDIUM, Application.getLocale());
            // Time stamps are relative to origin when it was set to a non-zero value, else to the
            // model's offset.
            long base = origin != 0L ? origin : model.getOffset();
            String from = format.format(new Date(base + model.getTimestamp(startIndex)));
            String to = format.format(new Date(base + model.getTimestamp(end - 1)));
            int fromWidth = g.getFontMetrics().stringWidth(from);
            int toWidth = g.getFontMetrics().stringWidth(to);
            g.drawString(from, 4, height - 2);
            // The end time is drawn only for two or more samples. It is right-aligned to its
            // sample, at most 4 px from the right edge, and kept 12 px clear of the start time.
            if (end - 1 > startIndex) {
                int x = Math.min(width - 4, toX(end - 1, width)) - toWidth;
                g.drawString(to, Math.max(fromWidth + 12, x), height - 2);
            }
        }
    }

    /** Adds a coloured label for the series to a tool bar. */
    void addLegend(JPanel toolbar, int series, String text) {
        final Color color = colorOf(series);
        JLabel label = new JLabel(text, new Icon() {
            public void paintIcon(java.awt.Component c, Graphics g, int x, int y) {
                g.setColor(color);
                g.fillRect(x, y, 10, 10);
            }

            public int getIconWidth() {
                return 10;
            }

            public int getIconHeight() {
                return 10;
            }
        }, JLabel.LEFT);
        label.setFont(PLAIN_FONT);
        toolbar.add(label);
    }

    /** Name of a series for its legend. */
    String seriesName(int series) {
        // A missing or empty name falls back to a 1-based number, so series 0 becomes "#1".
        return series < names.length && names[series] != null && names[series].length() > 0
                ? names[series] : "#" + (series + 1);
    }

    /** Time (ms) the time stamps of the samples count from (else the page's start). */
    @Override
    public void setOffset(long offset) {
        origin = offset;
    }

    /** Expected time (ms) between samples; a longer gap breaks the lines. */
    public void setWidth(int width) {
        interval = width;
    }

    /** The page holds this many samples already: the window grows to show them all. */
    public void setCount(int count) {
        // The window only grows. moveTo with Integer.MAX_VALUE clamps to the last full window.
        if (count > window) {
            window = count;
            moveTo(following ? Integer.MAX_VALUE : startIndex);
        }
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String getDescription() {
        return description != null ? description : super.getDescription();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** Unit of the values, shown after the title. */
    public void setUnit(String unit) {
        this.unitText = unit;
    }

    /** The note of the panel: its description. */
    @Override
    protected List listChildren() {
        List notes = new ArrayList();
        if (description != null && description.length() > 0) {
            notes.add(new InfoItem(InfoItem.ENABLED, title, description));
        }
        return notes;
    }

    static String titleOf(BaseControl control) {
        // The unit text is appended in parentheses only when it is non-empty.
        return control.unitText == null || control.unitText.length() == 0 ? control.title
                : control.title + " (" + control.unitText + ")";
    }

    static Axis rangeOf(BaseControl control) {
        return control.range;
    }

    static long divisor(BaseControl control) {
        return control.divisor;
    }

    static JComponent axisPanel(BaseControl control) {
        return control.ruler;
    }

    /**
     * The plot of a BaseControl: grid, the series of the samples shown (stacked when the
     * panel says so) and a caption; installControls puts the legend into a tool bar.
     */
    static class Plot extends JPanel {

        final BaseControl owner;

        Plot(BaseControl owner) {
            this.owner = owner;
            setBackground(Color.WHITE);
            setPreferredSize(new Dimension(400, 200));
        }

        /** Whether the plot draws the series. */
        boolean shows(int series) {
            return true;
        }

        /** Text shown at the top left, or null. */
        String caption() {
            return null;
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            int width = getWidth();
            // Takes the height from the plot itself before any value is mapped with toY.
            owner.plotHeight = getHeight();
            owner.drawGrid(g, width);
            DataSource model = owner.getModel();
            // One array is shared by all series, so the series order sets the stacking order.
            // Series not shown add nothing.
            long[] base = owner.stacked ? new long[Math.max(0, owner.endIndex - owner.startIndex)] : null;
            for (int s = 0; s < model.getSeriesCount(); s++) {
                if (shows(s)) {
                    owner.drawSeries(g, width, s, base);
                }
            }
            owner.drawCaption(g, caption(), width, getHeight());
            // Painting clears modified and marks the axis layout valid.
            owner.modified = false;
            owner.valid = true;
        }

        /** Adds a legend label per series shown. */
        void installControls(JPanel toolbar) {
            for (int s = 0; s < owner.getModel().getSeriesCount(); s++) {
                if (shows(s)) {
                    owner.addLegend(toolbar, s, owner.seriesName(s));
                }
            }
        }
    }
}
