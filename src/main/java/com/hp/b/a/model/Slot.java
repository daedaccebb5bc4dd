package com.hp.b.a.model;

/**
 * One entry of a data page's event list: the time code it was taken at, its kind, and
 * whether it only marks a point (no values of its own). IndexedSlot and RangedSlot add the
 * catalog entries it refers to.
 */
public class Slot {
    private final long code;
    private final int kind;
    private final boolean marker;

    public Slot(long code, int kind, boolean marker) {
        this.code = code;
        this.kind = kind;
        this.marker = marker;
    }

    public long getCode() {
        return code;
    }

    public int getKind() {
        return kind;
    }

    public boolean isMarker() {
        return marker;
    }
}
