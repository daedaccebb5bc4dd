package com.hp.jmeter.binary;

import com.hp.b.a.model.OwnerRef;

import java.util.ArrayList;
import java.util.List;

/**
 * The object of a loaded class in a heap dump: its id, its type (java.lang.Class), the name
 * of the class it stands for, the size of that class's instances, and its static fields
 * (names in slot order, with their value kinds and values).
 */
public class Placement extends Node {
    private final String className;
    private int instanceSize;
    private final List slotNames = new ArrayList();
    private final List slotValues = new ArrayList();
    private final List slotKinds = new ArrayList();

    public Placement(long id, OwnerRef type, String className) {
        super(id, type);
        this.className = className;
    }

    public void setInstanceSize(int size) {
        this.instanceSize = size;
    }

    /** The slot of the static field with the given name, made on first use. */
    public int valueSlot(String name) {
        int slot = slotNames.indexOf(name);
        if (slot < 0) {
            slotNames.add(name);
            slotValues.add(Long.valueOf(0L));
            slotKinds.add(Integer.valueOf(0));
            slot = slotNames.size() - 1;
        }
        return slot;
    }

    /** Sets a static value; kind is the heap dump's basic type code of the value. */
    public void setValue(int kind, int slot, long value) {
        slotKinds.set(slot, Integer.valueOf(kind));
        slotValues.set(slot, Long.valueOf(value));
    }

    /** Sets a static field that refers to an object: its slot holds the id, and the object is a reference through that field. */
    public void addStaticReference(int slot, long targetId) {
        setValue(2, slot, targetId);
        addReference(((OwnerRef) getType()).getField((String) slotNames.get(slot)), targetId);
    }

    /** A class object takes the bytes of its static values. */
    @Override
    public int getSize() {
        return 8 * slotNames.size();
    }

    @Override
    public String toString() {
        return className;
    }

    /** Where the class object lies in the heap: from its id (its address) over its bytes. */
    public Range getRange() {
        return new Range(getId(), getSize());
    }

    /** Its position among the objects of the dump (-1 until the graph is made). */
    public int getPosition() {
        return index;
    }

    /** A stretch of addresses. */
    public static final class Range {
        private final long start;
        private final long length;

        Range(long start, long length) {
            this.start = start;
            this.length = length;
        }

        public long getStart() {
            return start;
        }

        /** The last address of the stretch, or the first one after it. */
        public long getEnd(boolean inclusive) {
            return inclusive ? start + length - 1 : start + length;
        }
    }
}
