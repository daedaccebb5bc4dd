package com.hp.base.core.util;

/**
 * A growable array of longs without boxing: set(i, v) past the end grows it (by at least
 * the given step) and fills the gap with 0; setLength cuts or extends it.
 */
public final class LongArray {
    private long[] values;
    private int length;
    private final int step;

    /** An array of the given length (all 0) that grows by at least step values at a time. */
    public LongArray(int length, int step) {
        this.values = new long[Math.max(length, 0)];
        this.length = this.values.length;
        this.step = Math.max(step, 1);
    }

    public int length() {
        return length;
    }

    public long get(int index) {
        if (index < 0 || index >= length) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        return values[index];
    }

    public void set(int index, long value) {
        if (index < 0) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        if (index >= length) {
            setLength(index + 1);
        }
        values[index] = value;
    }

    /** Cuts the array to the given length, or extends it with 0s; a cut frees the rest. */
    public void setLength(int newLength) {
        if (newLength < 0) {
            throw new IllegalArgumentException("length " + newLength);
        }
        if (newLength > values.length) {
            long[] grown = new long[Math.max(newLength, values.length + step)];
            System.arraycopy(values, 0, grown, 0, length);
            values = grown;
        } else if (newLength < length) {
            long[] cut = new long[newLength];
            System.arraycopy(values, 0, cut, 0, newLength);
            values = cut;
        }
        length = newLength;
    }
}
