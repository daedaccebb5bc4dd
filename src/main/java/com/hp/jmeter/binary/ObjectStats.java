package com.hp.jmeter.binary;

/** The objects counted at a place of a data set and the bytes they take. */
public class ObjectStats {
    private long count;
    private long size;

    /**
     * Several calls for the same place add up in both totals.
     */
    void add(long count, long bytes) {
        this.count += count;
        this.size += bytes;
    }

    public long getCount() {
        return count;
    }

    public long getSize() {
        return size;
    }
}
