package com.hp.b.a.model;

/**
 * One entry of a data page's event list. IndexedSlot and RangedSlot add the catalog entries
 * it refers to; nothing reads the time code, kind and marker flag the constructor is given.
 */
public class Slot {

    public Slot(long code, int kind, boolean marker) {
    }
}
