package com.hp.common.core.chart.data;

import com.hp.profiler.analysis.metrics.data.Chunk;

/** A row of a breakdown: a name and its value. */
public class NamedValue extends Chunk {
    public NamedValue(String name, long value) {
        super(null, value, name);
    }
}
