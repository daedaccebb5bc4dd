package com.hp.jmeter.graph2;

import com.hp.app.core.util.Strings;
import com.hp.jmeter.binary.NamedValueList;
import com.hp.jmeter.graph.SourceAdapter;
import com.hp.opcodes.MaskBuilder;
import com.hp.profiler.analysis.metrics.data.Chunk;
import com.hp.profiler.analysis.metrics.data.CountTable;
import com.hp.profiler.analysis.metrics.data.Sorter;

import java.util.LinkedHashMap;
import java.util.Map;

/** The GC roots of a heap dump by kind (Java frame, JNI global, sticky class...), most first. */
final class GcRootsTable extends CountTable {
    GcRootsTable(SourceAdapter source) {
        super(0);
        // Every entry of the list is one root, counted under its key.
        NamedValueList roots = source.getTree().getGraph();
        Map counts = new LinkedHashMap();
        for (int i = 0; i < roots.size(); i++) {
            count(counts, roots.getKey(i));
        }
        // The total is the number of roots, which equals the sum of the counts.
        setTotal(roots.size());
        publish(rows(counts), counts.size());
    }

    /** Counts one more under the given key. */
    static void count(Map counts, String key) {
        // Counts sit in one-element arrays so they can be incremented in place without another
        // put.
        long[] count = (long[]) counts.get(key);
        if (count == null) {
            // A new key starts at zero and is incremented below, so every stored count is at least
            // 1.
            counts.put(key, count = new long[1]);
        }
        count[0]++;
    }

    /** The counted keys as rows, most first. */
    static Chunk[] rows(Map counts) {
        Chunk[] rows = new Chunk[counts.size()];
        // Rows are filled in the map's insertion order before sorting.
        int row = 0;
        for (java.util.Iterator it = counts.entrySet().iterator(); it.hasNext(); row++) {
            Map.Entry key = (Map.Entry) it.next();
            rows[row] = new Chunk(null, ((long[]) key.getValue())[0], (String) key.getKey());
        }
        new Sorter().sort(rows, rows.length);
        return rows;
    }

    @Override
    public String[] getKeyNames() {
        return new String[] { Strings.get("Kind of root") };
    }

    /** A heap dump does not change: there is nothing to read again. */
    @Override
    public void update(MaskBuilder changed) {
    }
}
