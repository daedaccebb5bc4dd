package com.hp.jmeter.binary;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The objects of a heap dump by id: an open-addressing hash table of nodes keyed by their
 * own id, so millions of objects take no boxed keys or entries. Iterates in table order.
 */
public final class RecordHashTable {
    private Node[] slots;
    private int size;

    /** A table sized for about the given number of objects. */
    public RecordHashTable(int expected) {
        int capacity = 16;
        while (capacity < expected + expected / 3 && capacity < (1 << 30)) {
            capacity <<= 1;
        }
        slots = new Node[capacity];
    }

    /**
     * Adds an object.
     * @return false (and nothing added) when an object with its id is there already
     */
    public boolean add(Node node) {
        if ((size + 1) * 4L > slots.length * 3L) {
            grow();
        }
        int mask = slots.length - 1;
        long id = node.getId();
        for (int i = slot(id, mask); ; i = (i + 1) & mask) {
            Node present = slots[i];
            if (present == null) {
                slots[i] = node;
                size++;
                return true;
            }
            if (present.getId() == id) {
                return false;
            }
        }
    }

    /** The object with the given id, or null. */
    public Node get(long id) {
        int mask = slots.length - 1;
        for (int i = slot(id, mask); ; i = (i + 1) & mask) {
            Node present = slots[i];
            if (present == null || present.getId() == id) {
                return present;
            }
        }
    }

    /** Goes over all objects (in no particular order). */
    public Iterator iterator() {
        return new Iterator() {
            private int next = advance(0);

            private int advance(int from) {
                while (from < slots.length && slots[from] == null) {
                    from++;
                }
                return from;
            }

            public boolean hasNext() {
                return next < slots.length;
            }

            public Object next() {
                if (next >= slots.length) {
                    throw new NoSuchElementException();
                }
                Node node = slots[next];
                next = advance(next + 1);
                return node;
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    private void grow() {
        Node[] old = slots;
        slots = new Node[old.length * 2];
        int mask = slots.length - 1;
        for (int k = 0; k < old.length; k++) {
            if (old[k] != null) {
                int i = slot(old[k].getId(), mask);
                while (slots[i] != null) {
                    i = (i + 1) & mask;
                }
                slots[i] = old[k];
            }
        }
    }

    /** Spreads ids (addresses, mostly multiples of 8) over the table. */
    private static int slot(long id, int mask) {
        long h = id * 0x9E3779B97F4A7C15L;
        return (int) (h ^ (h >>> 32)) & mask;
    }
}
