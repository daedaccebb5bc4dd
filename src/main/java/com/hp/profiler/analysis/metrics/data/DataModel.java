package com.hp.profiler.analysis.metrics.data;

import com.hp.b.a.model.ArrayCounter;
import com.hp.b.a.model.PageSource;

/**
 * Reads how fast the running totals of garbage collection in counter 1 of a page grow: each
 * sample holds the growth per second since the previous sample (series 0 from key 0, the
 * collections, series 1 from key 1, the collection time in ms).
 */
public class DataModel extends DataSource {

    // no initializers: the first samples are read while the super constructor runs
    private long lastTime;

    private long[] lastTotals;

    public DataModel(PageSource source) {
        super(source, new int[] {1}, 2);
    }

    @Override
    protected long[] readSample(long time, ArrayCounter[] columns) {
        long[] totals = {valueOf(columns[0], 0), valueOf(columns[0], 1)};
        long[] rates = new long[totals.length];
        if (lastTotals != null && time > lastTime) {
            for (int i = 0; i < totals.length; i++) {
                rates[i] = Math.max(0L, (totals[i] - lastTotals[i]) * 1000L / (time - lastTime));
            }
        }
        lastTime = time;
        lastTotals = totals;
        return rates;
    }
}
