package com.hp.b.a.model;

import java.util.Arrays;

/** Sorts the first n entries of a string array alphabetically. */
public class StringSorter {

    public void sort(String[] values, int n) {
        Arrays.sort(values, 0, n);
    }
}
