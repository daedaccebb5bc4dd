package com.hp.profiler.analysis.metrics.data;

import java.util.Arrays;
import java.util.Comparator;

/** Sorts the first rows of a Chunk array by value, largest first. */
public class Sorter {
    private static final Comparator BY_VALUE = new Comparator() {
        public int compare(Object a, Object b) {
            long x = ((Chunk) a).getValue();
            long y = ((Chunk) b).getValue();
            return x > y ? -1 : (x < y ? 1 : 0);
        }
    };

    public void sort(Chunk[] chunks, int count) {
        Arrays.sort(chunks, 0, count, BY_VALUE);
    }
}
