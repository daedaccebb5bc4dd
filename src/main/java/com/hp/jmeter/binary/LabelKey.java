package com.hp.jmeter.binary;

/**
 * The layout of a GC root record of a heap dump: after the root object's id it holds first
 * more ids and second more bytes; label names the kind of root.
 */
final class LabelKey {
    private final int first;
    private final int second;
    private final String label;

    LabelKey(int ids, int bytes, String label) {
        this.first = ids;
        this.second = bytes;
        this.label = label;
    }

    /** How many more ids the record holds. */
    static int getFirst(LabelKey key) {
        return key.first;
    }

    /** How many more bytes the record holds. */
    static int getSecond(LabelKey key) {
        return key.second;
    }

    static String getLabel(LabelKey key) {
        return key.label;
    }
}
