package com.hp.common.core.chart.data;

import com.hp.app.core.util.Strings;
import com.hp.jmeter.binary.Metric;
import com.hp.jmeter.binary.SampleCollector;
import com.hp.jmeter.binary.ObjectStats;
import com.hp.opcodes.MaskBuilder;
import com.hp.profiler.analysis.metrics.data.Sorter;
import com.hp.profiler.analysis.metrics.data.Stage;

/**
 * The types of a table of allocation sites, largest first by the value a subclass takes
 * of each (valueOf), with the total of the values. The caption (getLabel) shows while the
 * data set is active.
 */
public abstract class CollectorBreakdown extends Stage {
    private Metric metric;

    protected CollectorBreakdown(Metric metric) {
        super(0);
        this.metric = metric;
    }

    /** Publishes the first count values as the rows. */
    protected void setValues(NamedValue[] values, int count) {
        setChunks(values, count);
    }

    /** The value of a type's objects that the rows show. */
    protected abstract long valueOf(ObjectStats stats);

    @Override
    public abstract String getLabel();

    protected abstract boolean isActive();

    @Override
    public boolean isEnabled() {
        return isActive();
    }

    @Override
    public String[] getKeyNames() {
        return new String[] { Strings.get("Class") };
    }

    /** Takes the values of the types from the table again. */
    @Override
    public void update(MaskBuilder changed) {
        // After dispose the metric is null and updates do nothing.
        if (metric == null) {
            return;
        }
        SampleCollector[] types = metric.getCollectors();
        NamedValue[] values = new NamedValue[types.length];
        // The total is summed in table order before sorting; sorting only reorders, so the total
        // is the same either way.
        long total = 0L;
        for (int i = 0; i < types.length; i++) {
            values[i] = new NamedValue(types[i].getName(), valueOf(types[i]));
            total += values[i].getValue();
        }
        // The whole array is sorted and then published, so every type gets a row.
        new Sorter().sort(values, values.length);
        // The total is set before the rows are published.
        setTotal(total);
        setValues(values, values.length);
    }

    @Override
    public void dispose() {
        metric = null;
    }
}
