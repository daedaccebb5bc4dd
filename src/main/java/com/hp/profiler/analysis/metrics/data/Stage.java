package com.hp.profiler.analysis.metrics.data;

import com.hp.app.core.util.Strings;
import com.hp.b.a.model.MethodKey;
import com.hp.base.lib.chart.data.SeriesData;
import com.hp.net.Application;

import java.text.NumberFormat;

/**
 * A node that reads one method-keyed counter of a data page and keeps its rows (chunks),
 * sorted largest first, with their total. The subclasses read the page in update(), build
 * and sort their chunks and publish them with setChunks(), which tells the panels.
 */
public abstract class Stage extends CountTable {
    /**
     * 0 shows every row; getRowCount() caps the count otherwise.
     */
    private int window;
    private int mode;

    /** @param flags display flags of the table */
    protected Stage(int flags) {
        super(flags);
    }

    /** @param mode what the values are (see setMode) */
    protected Stage(int flags, int mode) {
        this(flags);
        setMode(mode);
    }

    /** Publishes the first count chunks as the stage's rows and tells the panels. */
    public void setChunks(Chunk[] chunks, int count) {
        publish(chunks, count);
    }

    /** Shows at most this many rows (the largest); 0 shows all. */
    public synchronized void setWindow(int window) {
        this.window = window;
    }

    public synchronized int getWindow() {
        return window;
    }

    /**
     * What the values are: 0 counts, 1 averages (each row's value is a thousand times the
     * quotient of the two figures its text shows, "total / count").
     */
    public synchronized void setMode(int mode) {
        this.mode = mode;
    }

    public synchronized int getMode() {
        return mode;
    }

    /** True when the rows carry the figures (their text) their values are the averages of. */
    public boolean hasLabels() {
        return getMode() == 1;
    }

    /** True when a row can be broken down by the callers of its method (buildSeries). */
    public boolean isSelectable() {
        return false;
    }

    /** The callers of the method of the given row with their part of its figure, if isSelectable(). */
    public SeriesData buildSeries(int row) {
        return null;
    }

    /** The method of the given row. */
    public MethodKey keyAt(int row) {
        return getRow(row).getKey();
    }

    /** The figures of the given row, if hasLabels(). */
    public synchronized String getFigures(int row) {
        return getRow(row).getText();
    }

    @Override
    public synchronized String getKeyText(int row, int column) {
        // In average mode the key column shows the method's qualified name with its parameters; a
        // row with no method shows "".
        if (hasLabels()) {
            MethodKey key = keyAt(row);
            return key == null ? "" : key.getQualifiedName() + key.formatParams(false);
        }
        return super.getKeyText(row, column);
    }

    /** A figure as the rows' texts show it. */
    public static String format(long value) {
        return NumberFormat.getIntegerInstance(Application.getLocale()).format(value);
    }

    /** The text right-aligned in the given width. */
    public static String padLeft(int width, String text) {
        StringBuffer padded = new StringBuffer(width);
        // Text longer than the width is kept whole, not cut; padLeft(5, "42") gives "   42".
        for (int i = text.length(); i < width; i++) {
            padded.append(' ');
        }
        return padded.append(text).toString();
    }

    /** The text left-aligned in the given width. */
    public static String padRight(int width, String text) {
        StringBuffer padded = new StringBuffer(text);
        // As in padLeft, text longer than the width is not cut.
        while (padded.length() < width) {
            padded.append(' ');
        }
        return padded.toString();
    }

    /** True when the stage has a caption of its own (getLabel()) for its panel. */
    public boolean isEnabled() {
        return false;
    }

    /** The stage's own caption, if isEnabled(). */
    public String getLabel() {
        return null;
    }

    @Override
    public synchronized int getRowCount() {
        int count = super.getRowCount();
        // With 50 rows and a window of 10, 10 are shown. The rows are sorted largest first, so
        // these are the largest.
        return window > 0 ? Math.min(count, window) : count;
    }

    @Override
    public String formatCount(int row) {
        // In average mode the value is a thousand times the average, so it is shown with three
        // decimals.
        if (getMode() == 1) {
            return formatAverage(getCount(row));
        }
        return super.formatCount(row);
    }

    /** A value a thousand times an average, as the average with three decimals. */
    public static String formatAverage(long value) {
        NumberFormat format = NumberFormat.getNumberInstance(Application.getLocale());
        format.setMinimumFractionDigits(3);
        format.setMaximumFractionDigits(3);
        // 12345 shows as 12.345 (with the locale's separator).
        return format.format(value / 1000.0);
    }

    @Override
    public String[] getKeyNames() {
        return new String[] { Strings.get("Method") };
    }
}
