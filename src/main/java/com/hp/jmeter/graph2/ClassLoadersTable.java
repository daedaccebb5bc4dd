package com.hp.jmeter.graph2;

import com.hp.app.core.util.Strings;
import com.hp.base.lib.chart.data.GraphReader;
import com.hp.jmeter.binary.UsageTracker;
import com.hp.jmeter.graph.SourceAdapter;
import com.hp.opcodes.MaskBuilder;
import com.hp.profiler.analysis.metrics.data.Chunk;
import com.hp.profiler.analysis.metrics.data.CountTable;
import com.hp.profiler.analysis.metrics.data.Sorter;

import java.util.Iterator;
import java.util.Map;

/** The class loaders of a heap dump and how many classes each loaded, most first. */
final class ClassLoadersTable extends CountTable {
    ClassLoadersTable(SourceAdapter source) {
        super(0);
        // Every value in the map must be a UsageTracker, or the cast below throws
        // ClassCastException.
        Map loaders = source.getProperties();
        // One row per loader. The array is sized to the map, so row never runs past it.
        Chunk[] rows = new Chunk[loaders.size()];
        long total = 0L;
        int row = 0;
        for (Iterator it = loaders.values().iterator(); it.hasNext(); row++) {
            UsageTracker loader = (UsageTracker) it.next();
            // A row's value is the loader's reference count narrowed to int. The total sums these,
            // e.g. counts 3 and 5 give 8.
            rows[row] = new Chunk(null, loader.getRefCount().intValue(), GraphReader.describe(loader.getNode()));
            total += rows[row].getValue();
        }
        // Rows are sorted before setTotal and publish, so they are published in sorted order.
        new Sorter().sort(rows, rows.length);
        setTotal(total);
        publish(rows, rows.length);
    }

    @Override
    public String[] getKeyNames() {
        return new String[] { Strings.get("Class loader") };
    }

    /** A heap dump does not change: there is nothing to read again. */
    @Override
    public void update(MaskBuilder changed) {
    }
}
