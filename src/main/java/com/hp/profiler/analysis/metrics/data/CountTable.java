package com.hp.profiler.analysis.metrics.data;

import com.hp.net.Application;

import java.text.NumberFormat;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * A node that keeps a table of counted rows (chunks) read from a data page, largest first,
 * with the total the counts are shares of. Each row has a count and one or more key columns
 * (a method, a class, a stack trace...). The panels that show the table listen to it and
 * are told each time it publishes new rows.
 */
public abstract class CountTable extends BaseReader {
    /** The total of the counts; at least 1 once published, so that shares can be taken. */
    protected long total = 1L;

    /**
     * The array can be longer than rowCount; only the first rowCount entries are rows.
     */
    private Chunk[] rows = new Chunk[0];
    private int rowCount;

    private final EventListenerList listeners = new EventListenerList();

    /** @param flags display flags of the table (none is read) */
    protected CountTable(int flags) {
    }

    /** Sets the total the counts are shares of. */
    public synchronized void setTotal(long total) {
        // No lower bound is kept here; formatShare() treats a total below 1 as 1.
        this.total = total;
    }

    public synchronized long getTotal() {
        return total;
    }

    /** Publishes the first count rows and tells the panels. */
    protected void publish(Chunk[] rows, int count) {
        // The array and its count change together under the lock, so a reader never sees a count
        // past the array.
        synchronized (this) {
            this.rows = rows != null ? rows : new Chunk[0];
            // Clamped to the array: a count of 10 with 4 chunks gives 4, a negative count gives 0.
            this.rowCount = Math.max(0, Math.min(count, this.rows.length));
        }
        // Listeners run after the lock is released, so the table's lock is not held while they
        // work.
        fireChanged();
    }

    /** The number of rows to show. */
    public synchronized int getRowCount() {
        return rowCount;
    }

    public synchronized Chunk getRow(int row) {
        // The row must be below getRowCount(); a row past the array throws.
        return rows[row];
    }

    /** The count of a row. */
    public synchronized long getCount(int row) {
        return rows[row].getValue();
    }

    /** The count of a row as shown. */
    public String formatCount(int row) {
        return NumberFormat.getIntegerInstance(Application.getLocale()).format(getCount(row));
    }

    /** A count as a share of the total, as shown. */
    public String formatShare(long count) {
        NumberFormat format = NumberFormat.getPercentInstance(Application.getLocale());
        format.setMinimumFractionDigits(1);
        format.setMaximumFractionDigits(1);
        // A total of 0 or less divides by 1. For example, a count of 25 of a total of 200 shows as
        // 12.5%.
        return format.format((double) count / (double) Math.max(1L, getTotal()));
    }

    /** The headings of the key columns of the rows. */
    public abstract String[] getKeyNames();

    /** The text of a key column of a row. */
    public synchronized String getKeyText(int row, int column) {
        return rows[row].getKeyText(column);
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(ChangeListener.class, listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        listeners.remove(ChangeListener.class, listener);
    }

    /** Tells the listening panels that the rows changed. */
    protected void fireChanged() {
        // getListeners returns a new array, so a listener added or removed while this runs does
        // not change this round.
        ChangeListener[] all = (ChangeListener[]) listeners.getListeners(ChangeListener.class);
        ChangeEvent event = new ChangeEvent(this);
        for (int i = 0; i < all.length; i++) {
            all[i].stateChanged(event);
        }
    }
}
