/*
 * Holds a counter as two parallel arrays, keys and values, that setAll fills in one step and
 * indexOf searches linearly. Key ids resolve to NamedRef objects through the owning Catalog.
 */
package com.hp.b.a.model;

public class ArrayCounter
extends BaseCounter {
    private long[] values = new long[0];
    private int[] keys = new int[0];
    private int size = 0;

    public ArrayCounter(Catalog catalog) {
        super(catalog);
    }

    /**
     * Copies the first size entries of both arrays, so later changes to the caller's arrays do not
     * reach this counter; a size larger than either array throws.
     */
    public void setAll(int[] key, long[] value, int size) {
        this.size = size;
        this.values = new long[size];
        this.keys = new int[size];
        System.arraycopy(value, 0, this.values, 0, size);
        System.arraycopy(key, 0, this.keys, 0, size);
    }

    public long[] getValues() {
        return this.values;
    }

    public int[] getKeys() {
        return this.keys;
    }

    /**
     * Scans from the front and returns the first position holding key, or -1 when no position
     * does.
     */
    public int indexOf(int key) {
        int n = AbstractWidget.mode;
        int n2 = 0;
        while (n2 < this.keys.length) {
            if (this.keys[n2] == key) {
                return n2;
            }
            ++n2;
            if (n != 0) break;
        }
        return -1;
    }

    public NamedRef getNode(int key) {
        return this.owner.getNamedRef(key);
    }
}
