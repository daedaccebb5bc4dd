package com.hp.analysis.core.match.readers;

import com.hp.b.a.model.ArrayCounter;
import com.hp.b.a.model.PageSource;
import com.hp.profiler.analysis.metrics.data.DataSource;

/**
 * Reads how the time between two samples of a page was spent: series 0 is the time
 * (ms) spent in garbage collection (the growth of key 1 of counter 1, the page's running
 * total of collection time), series 1 the time (ms) that passed since the sample before.
 */
public class ScaleReader extends DataSource {

    // no initializers: the first samples are read while the super constructor runs
    private boolean started;

    private long lastTime;

    private long lastTotal;

    public ScaleReader(PageSource source) {
        super(source, new int[] {1}, 2);
    }

    @Override
    protected long[] readSample(long time, ArrayCounter[] columns) {
        long total = valueOf(columns[0], 1);
        long[] row = new long[2];
        if (started) {
            row[0] = Math.max(0L, total - lastTotal);
            row[1] = Math.max(0L, time - lastTime);
        }
        started = true;
        lastTime = time;
        lastTotal = total;
        return row;
    }
}
