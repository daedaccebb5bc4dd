/*
 * Sums long values per triple of ids in a Hashtable keyed by "ctr sup exc", so 1, 2 and 3 give "1
 * 2 3". add accumulates, put overwrites, and getCounts returns the table itself; the Catalog
 * resolves ids to Node, MethodKey and ChainList objects.
 */
package com.hp.b.a.model;

import java.util.Hashtable;

public class TripleCounter
extends BaseCounter {
    private Hashtable counts = new Hashtable();

    public TripleCounter(Catalog catalog) {
        super(catalog);
    }

    /**
     * A missing key starts at the incoming time and an existing one adds to it, so (1, 2, 3) with
     * times 4 and 6 across calls stores 10. All four arrays need at least length entries.
     */
    public void add(int[] ctr, int[] sup, int[] exc, long[] times, int length) {
        int n = AbstractWidget.mode;
        int loop = 0;
        while (loop < length) {
            String key = ctr[loop] + " " + sup[loop] + " " + exc[loop];
            Long prior = (Long)this.counts.get(key);
            if (prior != null) {
                long sum = prior + times[loop];
                this.counts.put(key, new Long(sum));
            } else {
                this.counts.put(key, new Long(times[loop]));
            }
            ++loop;
            if (n != 0) break;
        }
    }

    /**
     * A triple repeated within one call keeps only its last value.
     */
    public void put(int[] ctr, int[] sup, int[] exc, long[] times, int length) {
        int n = AbstractWidget.mode;
        int loop = 0;
        while (loop < length) {
            String key = ctr[loop] + " " + sup[loop] + " " + exc[loop];
            this.counts.put(key, new Long(times[loop]));
            ++loop;
            if (n != 0) break;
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

    public ChainList getField(int id) {
        return this.owner.getChainList(id);
    }
}
