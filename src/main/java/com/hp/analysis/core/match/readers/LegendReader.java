package com.hp.analysis.core.match.readers;

import com.hp.b.a.model.ArrayCounter;
import com.hp.b.a.model.PageSource;
import com.hp.profiler.analysis.metrics.data.DataSource;

/**
 * Reads the memory pools over time: series 0 is the memory used in the heap pools (counters
 * 43 to 45: eden, survivor, old), series 1 in the non-heap pools (46 to 49).
 */
public class LegendReader extends DataSource {

    public LegendReader(PageSource source) {
        super(source, new int[] {43, 44, 45, 46, 47, 48, 49}, 2);
    }

    @Override
    protected long[] readSample(long time, ArrayCounter[] columns) {
        long[] row = new long[2];
        for (int c = 0; c < columns.length; c++) {
            row[c < 3 ? 0 : 1] += sum(columns[c]);
        }
        return row;
    }
}
