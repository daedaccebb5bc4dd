/*
 * Groups ArrayCounter objects under one total, placing each in the slot that an IndexMap assigns
 * to its id. store records the present ids both in a MaskBuilder and in an id list, and accepts,
 * get, compute and getIndices read that state back. The IndexMap given to the constructor only
 * sizes the slot array. store and get index that array directly, so a slot from a map that has
 * grown since construction can fall outside it; compute checks the bounds and returns 0 instead.
 */
package com.hp.b.a.model;

import java.util.ArrayList;

public final class Bucket {
    private long total;
    private com.hp.opcodes.MaskBuilder mask;
    private ArrayCounter[] arrays;
    /**
     * Holds ids in the order store added them; an id stored twice appears twice.
     */
    private ArrayList indices;
    private static String message = "".intern();
    private static final boolean assertionsOff;

    public Bucket(IndexMap indices, long total) {
        this.total = total;
        this.mask = new com.hp.opcodes.MaskBuilder();
        this.arrays = new ArrayCounter[indices.size()];
        this.indices = new ArrayList();
    }

    public long getTotal() {
        return this.total;
    }

    /**
     * The answer comes from MaskBuilder.matches, applied to the mask of ids that store has added.
     */
    public boolean accepts(com.hp.opcodes.MaskBuilder required) {
        return this.mask.matches(required);
    }

    public int[] getIndices() {
        int n = AbstractWidget.mode;
        int[] results = new int[this.indices.size()];
        int loop = 0;
        while (loop < results.length) {
            results[loop] = (Integer)this.indices.get(loop);
            ++loop;
            if (n != 0) break;
        }
        return results;
    }

    /**
     * Resolves id to its slot through indices. When assertions are enabled, a negative slot raises
     * AssertionError; otherwise it reaches the array as an index and throws there. A slot that
     * store never filled returns null.
     */
    public ArrayCounter get(IndexMap indices, int id) {
        int n;
        int n2 = n = indices.lookup(id);
        // Only checked when assertions are enabled
        if (!assertionsOff) {
            n2 = n;
            if (n < 0) {
                throw new AssertionError(message);
            }
        }
        return this.arrays[n2];
    }

    /** The sum of the values of the counter with the given index in this bucket (0 if absent). */
    public long compute(IndexMap indices, int id) {
        int slot = indices.lookup(id);
        // Unlike get, bad or empty slots count as 0 instead of throwing; a counter with values {2,
        // 5, 7} sums to 14.
        if (slot < 0 || slot >= this.arrays.length || this.arrays[slot] == null) {
            return 0L;
        }
        long sum = 0L;
        long[] values = this.arrays[slot].getValues();
        for (int i = 0; i < values.length; i++) {
            sum += values[i];
        }
        return sum;
    }

    /**
     * With AbstractWidget.mode at 0, walks the first size keys. Ids with no slot (lookup below 0)
     * are skipped. The rest go into the mask and the id list, and their counter replaces whatever
     * held that slot.
     */
    public void store(IndexMap indices, int[] keys, ArrayCounter[] counters, int size) {
        int loop;
        int n = AbstractWidget.mode;
        int n2 = 0;
        do {
            if (n2 >= size) return;
            int id = keys[n2];
            loop = indices.lookup(id);
            if (n != 0) return;
            if (loop >= 0) {
                this.mask.add(id);
                this.arrays[loop] = counters[n2];
                this.indices.add(new Integer(id));
            }
            ++n2;
        } while (n == 0);
        return;
    }

    static {
        assertionsOff = !Bucket.class.desiredAssertionStatus();
    }
}
