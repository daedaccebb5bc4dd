package com.hp.profiler.analysis.metrics.data;

import com.hp.b.a.model.PageSource;

/**
 * Reads the eight parts of an amount that a page splits over counters 2 to 9, one
 * series per part, sampled at every bucket of the page.
 */
public class FastReader extends DataSource {

    public FastReader(PageSource source) {
        super(source, new int[] {2, 3, 4, 5, 6, 7, 8, 9});
    }
}
