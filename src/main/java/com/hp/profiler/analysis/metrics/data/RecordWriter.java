package com.hp.profiler.analysis.metrics.data;

import com.hp.b.a.model.BaseCounter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A node over a data page that turns its records into rows: each row a key (the record's
 * time) and a fixed number of values. Subclasses emit rows while they read; flush tells
 * the listeners (the panels showing the rows) that new rows are there.
 */
public abstract class RecordWriter extends BaseReader {
    private final int columnCount;
    private final List keys = new ArrayList();
    private final List rows = new ArrayList();
    private final List listeners = new ArrayList();
    private int flushedCount;

    protected RecordWriter(int columnCount) {
        this.columnCount = columnCount;
    }

    /** Adds a row (the values are copied). */
    protected synchronized void emit(long key, long[] values) {
        long[] row = new long[columnCount];
        System.arraycopy(values, 0, row, 0, Math.min(columnCount, values.length));
        keys.add(Long.valueOf(key));
        rows.add(row);
    }

    /** Tells the listeners when rows were added since the last flush. */
    protected void flush() {
        ChangeListener[] all;
        synchronized (this) {
            if (flushedCount == rows.size()) {
                return;
            }
            flushedCount = rows.size();
            all = (ChangeListener[]) listeners.toArray(new ChangeListener[listeners.size()]);
        }
        ChangeEvent event = new ChangeEvent(this);
        for (int i = 0; i < all.length; i++) {
            all[i].stateChanged(event);
        }
    }

    public synchronized void addListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    public int getColumnCount() {
        return columnCount;
    }

    public synchronized int getRowCount() {
        return rows.size();
    }

    public synchronized long getKey(int row) {
        return ((Long) keys.get(row)).longValue();
    }

    public synchronized long getValue(int row, int column) {
        return ((long[]) rows.get(row))[column];
    }

    /** The total the rows are shares of. */
    public abstract long getTotal();

    /** The summary counter of the metric the rows come from (tells its time range). */
    public abstract BaseCounter getChecker();
}
