package com.hp.profiler.analysis.metrics.data;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import com.hp.b.a.model.ArrayCounter;
import com.hp.b.a.model.Bucket;
import com.hp.b.a.model.IndexMap;
import com.hp.b.a.model.PageSource;
import com.hp.opcodes.MaskBuilder;

/**
 * A time series read from a data page: one sample per bucket of the page, holding one
 * value per series (by default the sum over the nodes of one counter). The metric
 * panels listen to it and are told, on the event thread, when new samples came in.
 */
public abstract class DataSource extends BaseReader {

    private final List<DataListener> listeners = new ArrayList<DataListener>();

    private final int[] counters;

    private final int seriesCount;

    private long[] times = new long[64];

    private long[][] values;

    private int size;

    /** Index of the first bucket of the page not read yet. */
    private int page;

    /** A series that subclasses fill themselves (see addSample). */
    protected DataSource(int seriesCount) {
        this.counters = null;
        this.seriesCount = seriesCount;
        this.values = new long[seriesCount][64];
    }

    /**
     * A series read from the given counters of the page: reads what the page holds
     * and then listens to it.
     */
    protected DataSource(PageSource source, int[] counters, int seriesCount) {
        this.counters = counters;
        this.seriesCount = seriesCount;
        this.values = new long[seriesCount][64];
        MaskBuilder mask = new MaskBuilder();
        for (int i = 0; i < counters.length; i++) {
            mask.add(counters[i]);
        }
        attach(source, mask);
        update(mask);
        source.addListener(this, mask);
    }

    protected DataSource(PageSource source, int[] counters) {
        this(source, counters, counters.length);
    }

    /** Reads the buckets the page got since the last call. */
    @Override
    public void update(MaskBuilder changed) {
        if (source == null || counters == null) {
            return;
        }
        boolean added = false;
        synchronized (this) {
            source.prepare();
            Bucket[] buckets = source.getBuckets(page);
            IndexMap map = source.getIndexMap();
            for (int i = 0; i < buckets.length; i++) {
                // a bucket from before our counters were collected
                if (!buckets[i].accepts(mask)) {
                    page++;
                    continue;
                }
                ArrayCounter[] columns = new ArrayCounter[counters.length];
                for (int c = 0; c < counters.length; c++) {
                    columns[c] = buckets[i].get(map, counters[c]);
                }
                addSample(buckets[i].getTotal(), readSample(buckets[i].getTotal(), columns));
                page++;
                added = true;
            }
        }
        if (added) {
            refresh();
        }
    }

    /** The values of one sample; by default the sum of each counter's values. */
    protected long[] readSample(long time, ArrayCounter[] columns) {
        long[] row = new long[seriesCount];
        for (int c = 0; c < columns.length && c < seriesCount; c++) {
            row[c] = sum(columns[c]);
        }
        return row;
    }

    /** The value the counter holds under the given key (0 if none). */
    protected static long valueOf(ArrayCounter counter, int key) {
        int i = counter == null ? -1 : counter.indexOf(key);
        return i < 0 ? 0L : counter.getValues()[i];
    }

    protected static long sum(ArrayCounter counter) {
        long total = 0L;
        if (counter != null) {
            long[] v = counter.getValues();
            for (int i = 0; i < v.length; i++) {
                total += v[i];
            }
        }
        return total;
    }

    /** Appends a sample taken at the given time. */
    protected synchronized void addSample(long time, long[] row) {
        if (size == times.length) {
            int capacity = size * 2;
            long[] t = new long[capacity];
            System.arraycopy(times, 0, t, 0, size);
            times = t;
            for (int s = 0; s < seriesCount; s++) {
                long[] v = new long[capacity];
                System.arraycopy(values[s], 0, v, 0, size);
                values[s] = v;
            }
        }
        times[size] = time;
        for (int s = 0; s < seriesCount; s++) {
            values[s][size] = s < row.length ? row[s] : 0L;
        }
        size++;
    }

    public synchronized int getEntryCount() {
        return size;
    }

    public int getSeriesCount() {
        return seriesCount;
    }

    /** Time (ms) the times of the samples count from: the start of the page. */
    public long getOffset() {
        return source != null ? source.getOffset() : 0L;
    }

    /** Time (ms) of the sample, counted from getOffset(). */
    public synchronized long getTimestamp(int index) {
        return times[index];
    }

    public synchronized long getValue(int series, int index) {
        return values[series][index];
    }

    /** Adds the listener; it is told soon about the samples read so far. */
    public synchronized void addListener(final DataListener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (size > 0) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    boolean listening;
                    synchronized (DataSource.this) {
                        listening = listeners.contains(listener);
                    }
                    if (listening) {
                        listener.dataChanged(DataSource.this);
                    }
                }
            });
        }
    }

    public synchronized void removeListener(DataListener listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners, on the event thread, that new samples came in. */
    public void refresh() {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    refresh();
                }
            });
            return;
        }
        DataListener[] all;
        synchronized (this) {
            all = listeners.toArray(new DataListener[listeners.size()]);
        }
        for (int i = 0; i < all.length; i++) {
            all[i].dataChanged(this);
        }
    }

    /** Stops reading the page. */
    @Override
    public void dispose() {
        if (source != null) {
            source.removeListener(this);
        }
    }
}
