/*
 * Merges the rows of two count tables by their joined key texts into one row per key that holds
 * both counts. Each row is valued at second minus first, and the rows are sorted and published
 * with the larger of the two totals as the table's total. update rebuilds all of this from the
 * source tables, and dispose passes on to both of them.
 */
package com.hp.common.core.chart.data;

import com.hp.app.core.util.Strings;
import com.hp.opcodes.MaskBuilder;
import com.hp.profiler.analysis.metrics.data.Chunk;
import com.hp.profiler.analysis.metrics.data.CountTable;
import com.hp.profiler.analysis.metrics.data.Sorter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Two tables of the same metric compared: a row for each key of either, valued by how much
 * it grew from the first table to the second (largest growth first), with both values.
 */
public class PairedReader extends CountTable {
    private final CountTable first;
    private final CountTable second;

    public PairedReader(CountTable first, CountTable second) {
        super(0);
        this.first = first;
        this.second = second;
        update(null);
    }

    @Override
    public String[] getKeyNames() {
        // The source table's key columns come first, followed by the two count columns that
        // Pair.getKeyText serves.
        String[] keys = first.getKeyNames();
        String[] names = new String[keys.length + 2];
        System.arraycopy(keys, 0, names, 0, keys.length);
        names[keys.length] = Strings.get("First");
        names[keys.length + 1] = Strings.get("Second");
        return names;
    }

    /** Compares the two tables again. */
    @Override
    public void update(MaskBuilder changed) {
        Map values = new LinkedHashMap();
        add(values, first, 0);
        add(values, second, 1);
        Chunk[] rows = new Chunk[values.size()];
        int i = 0;
        for (java.util.Iterator it = values.values().iterator(); it.hasNext(); i++) {
            rows[i] = (Chunk) it.next();
        }
        new Sorter().sort(rows, rows.length);
        setTotal(Math.max(first.getTotal(), second.getTotal()));
        publish(rows, rows.length);
    }

    private static void add(Map rows, CountTable table, int side) {
        synchronized (table) {
            for (int r = 0; r < table.getRowCount(); r++) {
                String[] keys = new String[table.getKeyNames().length];
                for (int k = 0; k < keys.length; k++) {
                    keys[k] = table.getKeyText(r, k);
                }
                // The keys joined by a newline identify a row across both tables, and duplicate
                // keys within one table add up. For example, a count of 5 in the first table and 8
                // in the second gives both = {5, 8} and a value of 3.
                String id = String.join("\n", keys);
                Pair pair = (Pair) rows.get(id);
                long[] both = pair == null ? new long[2] : pair.both;
                both[side] += table.getCount(r);
                // A new Pair replaces the stored one because its Chunk value is set at
                // construction. The both array is carried over, so the new Pair sees the running
                // sums.
                rows.put(id, new Pair(keys, both));
            }
        }
    }

    @Override
    public void dispose() {
        first.dispose();
        second.dispose();
    }

    private static final class Pair extends Chunk {
        final String[] keys;
        final long[] both;

        Pair(String[] keys, long[] both) {
            // A key found only in the first table gets a negative value, for example 0 - 7 = -7.
            super(null, both[1] - both[0], keys.length > 0 ? keys[0] : "");
            this.keys = keys;
            this.both = both;
        }

        @Override
        public String getKeyText(int column) {
            return column < keys.length ? keys[column] : Long.toString(both[column - keys.length]);
        }
    }
}
