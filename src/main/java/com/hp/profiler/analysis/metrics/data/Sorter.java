package com.hp.profiler.analysis.metrics.data;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Sorts the first items of an array, greatest first (equal items keep their order):
 * Chunks by value, unless a subclass says otherwise in isGreater.
 */
public class Sorter {
    public void sort(Object[] items, int count) {
        Arrays.sort(items, 0, count, new Comparator() {
            public int compare(Object a, Object b) {
                return isGreater(a, b) ? -1 : (isGreater(b, a) ? 1 : 0);
            }
        });
    }

    public boolean isGreater(Object a, Object b) {
        return ((Chunk) a).getValue() > ((Chunk) b).getValue();
    }
}
