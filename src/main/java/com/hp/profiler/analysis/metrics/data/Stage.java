package com.hp.profiler.analysis.metrics.data;

import com.hp.app.core.util.Strings;

/**
 * A node that reads one method-keyed counter of a data page and keeps its rows (chunks),
 * sorted largest first, with their total. The subclasses read the page in update(), build
 * and sort their chunks and publish them with setChunks(), which tells the panels.
 */
public abstract class Stage extends CountTable {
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

    /** What the values are: 0 counts, 1 times in milliseconds. */
    public synchronized void setMode(int mode) {
        this.mode = mode;
    }

    public synchronized int getMode() {
        return mode;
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
        return window > 0 ? Math.min(count, window) : count;
    }

    @Override
    public String formatCount(int row) {
        if (getMode() == 1) {
            return Strings.get("{0} ms", new Object[] { super.formatCount(row) });
        }
        return super.formatCount(row);
    }

    @Override
    public String[] getKeyNames() {
        return new String[] { Strings.get("Method") };
    }
}
