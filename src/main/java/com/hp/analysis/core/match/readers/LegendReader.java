package com.hp.analysis.core.match.readers;

import com.hp.b.a.model.ArrayCounter;
import com.hp.b.a.model.PageSource;
import com.hp.profiler.analysis.metrics.data.DataSource;

/**
 * Reads the memory pools, counters 43 to 49 of a page, over time: series 0 is the memory
 * used (key 0 of each counter), series 1 the capacity (key 1), each summed over the pools.
 */
public class LegendReader extends DataSource {

    public LegendReader(PageSource source) {
        super(source, new int[] {43, 44, 45, 46, 47, 48, 49}, 2);
    }

    @Override
    protected long[] readSample(long time, ArrayCounter[] columns) {
        long[] row = new long[2];
        for (int c = 0; c < columns.length; c++) {
            row[0] += valueOf(columns[c], 0);
            row[1] += valueOf(columns[c], 1);
        }
        return row;
    }
}
