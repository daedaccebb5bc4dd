package com.hp.browser.core.util;

import java.util.Arrays;

/** A map from int keys to objects, kept as sorted arrays (no boxing of the keys). */
public class IntMap {

    private int[] keys;

    private Object[] values;

    private int size;

    private final int increment;

    /**
     * @param capacity number of entries room is made for at first
     * @param increment number of entries room is made for when it is full
     */
    public IntMap(int capacity, int increment) {
        this.keys = new int[Math.max(1, capacity)];
        this.values = new Object[keys.length];
        this.increment = Math.max(1, increment);
    }

    public Object get(int key) {
        int at = Arrays.binarySearch(keys, 0, size, key);
        return at >= 0 ? values[at] : null;
    }

    /** Maps the key to the value. */
    public void put(int key, Object value) {
        int at = Arrays.binarySearch(keys, 0, size, key);
        if (at >= 0) {
            values[at] = value;
            return;
        }
        at = -at - 1;
        if (size == keys.length) {
            keys = Arrays.copyOf(keys, size + increment);
            values = Arrays.copyOf(values, size + increment);
        }
        System.arraycopy(keys, at, keys, at + 1, size - at);
        System.arraycopy(values, at, values, at + 1, size - at);
        keys[at] = key;
        values[at] = value;
        size++;
    }
}
