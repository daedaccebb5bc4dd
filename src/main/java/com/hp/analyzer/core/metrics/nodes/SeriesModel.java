package com.hp.analyzer.core.metrics.nodes;

import java.util.ArrayList;
import java.util.List;

import com.hp.b.a.model.ArrayCounter;
import com.hp.b.a.model.BaseCounter;
import com.hp.profiler.analysis.metrics.data.DataSource;

/**
 * Rows over time of per-node counters: each row is one sample time with one counter per
 * column (the nodes and their values in it). The reader that fills it (addRow, then
 * refresh) also says which time ranges the data covers (createResultType).
 */
public abstract class SeriesModel extends DataSource {

    private final List<ArrayCounter[]> rows = new ArrayList<ArrayCounter[]>();

    private final int columns;

    private BaseCounter checker;

    protected SeriesModel(int columns) {
        super(columns);
        this.columns = columns;
    }

    /** Adds the row taken at the given time. */
    protected void addRow(long time, ArrayCounter[] counters) {
        long[] sums = new long[columns];
        for (int c = 0; c < columns && c < counters.length; c++) {
            sums[c] = sum(counters[c]);
        }
        synchronized (this) {
            rows.add(counters);
            addSample(time, sums);
        }
    }

    /** The counter of the given column in the given row. */
    public synchronized ArrayCounter getColumn(int column, int row) {
        return rows.get(row)[column];
    }

    /** The counters of the given row. */
    public synchronized ArrayCounter[] getEntry(int row) {
        return rows.get(row);
    }

    /**
     * Tells whether the data covers a time range; made once by the reader. Without one
     * from the reader, every range counts as covered.
     */
    public synchronized BaseCounter getOverlapChecker() {
        if (checker == null) {
            checker = createResultType();
        }
        if (checker == null) {
            checker = new BaseCounter(null) {
                @Override
                public boolean overlaps(long min, long max) {
                    return true;
                }
            };
        }
        return checker;
    }

    protected abstract BaseCounter createResultType();
}
