package com.hp.profiler.analysis.metrics.data;

import com.hp.b.a.model.PageSource;

/**
 * Reads the two slowly changing amounts of a page over time: series 0 from counter 11
 * (the capacity, such as the heap size) and series 1 from counter 12 (the amount of it
 * in use).
 */
public class SlowReader extends DataSource {

    public SlowReader(PageSource source) {
        super(source, new int[] {11, 12});
    }
}
