package com.hp.jmeter.binary;

import com.hp.base.core.util.LongArray;

/**
 * An array of a heap dump: its id, its array type, its size in bytes and, for an array of
 * objects, the ids of its elements by index (0 for null), which resolve turns into its
 * references (element i is reference i). A primitive array remembers where its record is
 * in the file so its values can be read again when shown.
 */
public class Instance extends Node {
    private final int size;
    private LongArray elements;
    private long filePosition = -1L;

    public Instance(long id, com.hp.b.a.model.Node type, int size) {
        super(id, type);
        this.size = size;
    }

    @Override
    public int getSize() {
        return size;
    }

    /** Gives an array of objects the table of its element ids. */
    public void setReferenceArray(LongArray elements) {
        this.elements = elements;
    }

    /** Sets the id of the element at the given index. */
    public void setElement(int index, long targetId) {
        elements.set(index, targetId);
    }

    /** Cuts the elements to the given length (the trailing nulls are not kept). */
    public void setLength(int length) {
        elements.setLength(length);
    }

    /** The number of elements kept (up to the last that is not null). */
    public int getLength() {
        return elements == null ? 0 : elements.length();
    }

    public void setFilePosition(long position) {
        this.filePosition = position;
    }

    /** Resolves the element ids: reference i is element i, null where the element is null. */
    @Override
    public int resolve(RecordHashTable nodesById) {
        int length = getLength();
        Node[] resolved = new Node[length];
        int missing = 0;
        for (int i = 0; i < length; i++) {
            long targetId = elements.get(i);
            if (targetId != 0L) {
                resolved[i] = nodesById.get(targetId);
                if (resolved[i] == null) {
                    missing++;
                }
            }
        }
        setReferences(resolved);
        return missing;
    }
}
