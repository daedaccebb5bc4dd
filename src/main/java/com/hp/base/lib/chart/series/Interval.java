package com.hp.base.lib.chart.series;

import com.hp.jmeter.binary.Band;
import com.hp.profiler.analysis.metrics.data.Chunk;
import com.hp.profiler.analysis.metrics.data.Stage;

/** A row of an IntervalModel: a thread group from its first start to its last end (milliseconds). */
public class Interval extends Chunk {
    private final long start;
    private final long end;

    public Interval(Band band, long start, long end) {
        super(null, end - start, band.getName());
        this.start = start;
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    @Override
    public String getKeyText(int column) {
        return column == 0 ? getText() : Stage.format(column == 1 ? start : end);
    }
}
