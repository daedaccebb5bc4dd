/*
 * Accumulates long values in an array indexed directly by the given keys, growing it to fit the
 * largest key. add sums into existing values and put overwrites them. Keys are used as given, with
 * no remapping, and ids resolve to Node objects through the Catalog.
 */
package com.hp.b.a.model;

public class LongListCounter
extends BaseCounter {
    private long[] values = new long[0];
    private int size = 0;

    public LongListCounter(Catalog catalog) {
        super(catalog);
    }

    /**
     * Keys repeated within one call accumulate, and a negative key throws once it is used as an
     * index.
     */
    public void add(int[] key, long[] value, int size) {
        int n = AbstractWidget.mode;
        this.ensureCapacity(key, size);
        int loop = 0;
        while (loop < size) {
            this.values[key[loop]] = this.values[key[loop]] + value[loop];
            ++loop;
            if (n != 0) break;
        }
    }

    /**
     * When a key repeats within one call, only its last value remains.
     */
    public void put(int[] key, long[] value, int size) {
        int n = AbstractWidget.mode;
        this.ensureCapacity(key, size);
        int loop = 0;
        while (loop < size) {
            this.values[key[loop]] = value[loop];
            ++loop;
            if (n != 0) break;
        }
    }

    // Grows the value array so that the highest key fits
    private void ensureCapacity(int[] key, int size) {
        int highest = -1;
        int n = AbstractWidget.mode;
        int loop = 0;
        while (loop < size) {
            if (key[loop] > highest) {
                highest = key[loop];
            }
            ++loop;
            if (n != 0) break;
        }
        // For example, keys {1, 4} on an empty counter give an array 5 long, with slots 0, 2 and 3
        // left at 0.
        int needed = highest + 1;
        if (needed <= this.size) return;
        long[] nlist = new long[needed];
        System.arraycopy(this.values, 0, nlist, 0, this.size);
        this.values = nlist;
        this.size = needed;
    }

    public long[] getValues() {
        return this.values;
    }

    public Node getEntry(int id) {
        return this.owner.getNode(id);
    }
}
