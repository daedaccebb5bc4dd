package com.hp.profiler.analysis.metrics.data;

import com.hp.b.a.model.MethodKey;

/**
 * One counted row of a CountTable: a method, its count (or other value) and, optionally, a
 * ready-made text. Rows keyed by more (a class, a stack trace) extend it.
 */
public class Chunk {
    private final MethodKey key;
    private final long value;
    private final String text;

    public Chunk(MethodKey key, long value) {
        this(key, value, null);
    }

    public Chunk(MethodKey key, long value, String text) {
        this.key = key;
        this.value = value;
        this.text = text;
    }

    public MethodKey getKey() {
        return key;
    }

    public long getValue() {
        return value;
    }

    /** The text shown for the row: the one given, else the method's name and parameters. */
    public String getText() {
        if (text != null) {
            return text;
        }
        if (key == null) {
            return "";
        }
        return key.getQualifiedName() + key.formatParams(false);
    }

    /** The text of a key column; a chunk has one, the method. */
    public String getKeyText(int column) {
        return getText();
    }
}
