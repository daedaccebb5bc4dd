package com.hp.jmeter.binary;

import com.hp.b.a.model.LeafNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The GC roots of a heap dump as one pseudo node: it refers to every root object, and keeps
 * for each reference the kind of root it is ("JNI global", "Java frame", ...). The walk that
 * finds the reachable objects starts here.
 */
public class NamedValueList extends Node {
    private final List keys = new ArrayList();

    public NamedValueList() {
        super(-1L, new LeafNode(null, "<GC roots>"));
    }

    /** Adds a root: its kind and the id of its object. */
    public void add(String kind, Long id) {
        keys.add(kind);
        addReference(null, id.longValue());
    }

    /**
     * Finds the root objects in the table of all objects.
     * @return how many roots name no object of the table
     */
    public int load(RecordHashTable table) {
        return resolve(table);
    }

    /** The number of roots. */
    public int size() {
        return keys.size();
    }

    /** The kind of the root with the given number. */
    public String getKey(int i) {
        return (String) keys.get(i);
    }

    /** A root is named by its kind. */
    @Override
    public String getLinkKey(int i) {
        return getKey(i);
    }

    /** The roots hold no bytes of their own. */
    @Override
    public int getSize() {
        return 0;
    }
}
