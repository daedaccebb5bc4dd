package com.hp.base.lib.chart.series;

import com.hp.app.core.util.Strings;
import com.hp.opcodes.MaskBuilder;
import com.hp.profiler.analysis.metrics.data.CountTable;
import com.hp.profiler.analysis.metrics.data.Sorter;

/**
 * Spans of time, one a row (their lengths the values): in the order they started (type 0)
 * or longest first.
 */
public class IntervalModel extends CountTable {
    private Interval[] intervals = new Interval[0];
    private int count;
    private int type;

    public IntervalModel(int flags) {
        super(flags);
    }

    public void setIntervals(Interval[] intervals, int count) {
        this.intervals = intervals;
        this.count = count;
        show();
    }

    public void setType(int type) {
        this.type = type;
        show();
    }

    private void show() {
        Interval[] rows = new Interval[count];
        System.arraycopy(intervals, 0, rows, 0, count);
        new Sorter() {
            @Override
            public boolean isGreater(Object a, Object b) {
                return type == 0 ? ((Interval) a).getStart() < ((Interval) b).getStart() : super.isGreater(a, b);
            }
        }.sort(rows, count);
        long total = 0L;
        for (int i = 0; i < count; i++) {
            total += rows[i].getValue();
        }
        setTotal(total);
        publish(rows, count);
    }

    @Override
    public String[] getKeyNames() {
        return new String[] { Strings.get("Thread group"), Strings.get("Start (ms)"), Strings.get("End (ms)") };
    }

    /** The spans were taken once from the data set: there is nothing to read again. */
    @Override
    public void update(MaskBuilder changed) {
    }
}
