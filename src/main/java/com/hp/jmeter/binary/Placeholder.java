package com.hp.jmeter.binary;

import com.hp.b.a.model.OwnerRef;

/**
 * An instance of a heap dump: its id, its class and its size in bytes. It remembers where
 * its record starts in the file so its field values can be read again when shown.
 */
public class Placeholder extends Node {
    private final int size;
    private long filePosition = -1L;

    public Placeholder(long id, OwnerRef type, int size) {
        super(id, type);
        this.size = size;
    }

    @Override
    public int getSize() {
        return size;
    }

    public void setFilePosition(long position) {
        this.filePosition = position;
    }
}
