package com.hp.net.core.util;

/** Objects kept by index in an array that grows by a fixed step; an index never put gives null. */
public class IndexedStore {
    private Object[] items;
    private final int step;

    public IndexedStore(int capacity, int step) {
        this.items = new Object[capacity];
        this.step = Math.max(1, step);
    }

    public void put(int index, Object item) {
        if (index >= items.length) {
            Object[] grown = new Object[index + step];
            System.arraycopy(items, 0, grown, 0, items.length);
            items = grown;
        }
        items[index] = item;
    }

    public Object get(int index) {
        return index >= 0 && index < items.length ? items[index] : null;
    }
}
