package com.hp.analysis.core.match.readers;

import com.hp.b.a.model.PageSource;
import com.hp.profiler.analysis.metrics.data.DataSource;

/** Reads the seven counters 43 to 49 of a page over time, one series each, for a legend chart. */
public class LegendReader extends DataSource {

    public LegendReader(PageSource source) {
        super(source, new int[] {43, 44, 45, 46, 47, 48, 49});
    }
}
