package com.hp.analysis.core.match.readers;

import com.hp.b.a.model.ArrayCounter;
import com.hp.b.a.model.PageSource;
import com.hp.profiler.analysis.metrics.data.DataSource;

/**
 * Reads counters 33, 34 and 35 of a page over time (one series each, summed over the
 * page's nodes) and how many nodes the latest sample had: each node adds up to 100 to
 * a value, so the count gives the scale of the values.
 */
public class ValueReader extends DataSource {

    // no initializer: the first samples are read while the super constructor runs
    private int count;

    public ValueReader(PageSource source) {
        super(source, new int[] {33, 34, 35});
    }

    @Override
    protected long[] readSample(long time, ArrayCounter[] columns) {
        int nodes = 0;
        for (int i = 0; i < columns.length; i++) {
            if (columns[i] != null) {
                nodes = Math.max(nodes, columns[i].getKeys().length);
            }
        }
        count = nodes;
        return super.readSample(time, columns);
    }

    /** Number of nodes in the latest sample (at least 1). */
    public synchronized int getCount() {
        return Math.max(1, count);
    }
}
