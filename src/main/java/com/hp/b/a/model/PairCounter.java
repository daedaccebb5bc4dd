/*
 * Sums long values per (caller, callee) pair in a Hashtable keyed by the string "caller callee",
 * so ids 3 and 8 give the key "3 8". add accumulates into existing totals, put replaces them, and
 * getCounts exposes the table itself. Ids resolve through the Catalog to Node and MethodKey
 * objects.
 */
package com.hp.b.a.model;

import java.util.Hashtable;

public class PairCounter
extends BaseCounter {
    private Hashtable counts = new Hashtable();

    public PairCounter(Catalog catalog) {
        super(catalog);
    }

    /**
     * A pair seen again adds to its total, so (3, 8) with times 5 and then 2 leaves 7 under "3 8".
     * The caller, callee and times arrays need at least length entries.
     */
    public void add(int[] caller, int[] callee, long[] times, int length) {
        int flag = AbstractWidget.mode;
        int loop = 0;
        while (loop < length) {
            String key = caller[loop] + " " + callee[loop];
            Long prior = (Long)this.counts.get(key);
            if (prior != null) {
                long sum = prior + times[loop];
                this.counts.put(key, new Long(sum));
            } else {
                this.counts.put(key, new Long(times[loop]));
            }
            ++loop;
            if (flag != 0) break;
        }
    }

    /**
     * A pair repeated within one call keeps only its last value.
     */
    public void put(int[] caller, int[] callee, long[] data, int size) {
        int flag = AbstractWidget.mode;
        int loop = 0;
        while (loop < size) {
            String key = caller[loop] + " " + callee[loop];
            this.counts.put(key, new Long(data[loop]));
            ++loop;
            if (flag != 0) break;
        }
    }

    public Hashtable getCounts() {
        return this.counts;
    }

    public Node getEntry(int id) {
        return this.owner.getNode(id);
    }

    public MethodKey getSignature(int id) {
        return this.owner.getMethodKey(id);
    }
}
