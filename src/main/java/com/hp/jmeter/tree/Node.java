/*
 * A tree node for a MethodKey record, with an offset and depth fixed at construction. Its children
 * are NodeRef objects set after construction, and public mutable fields hold the level, parent and
 * display flags.
 */
package com.hp.jmeter.tree;

import com.hp.b.a.model.MethodKey;

public final class Node {
    private MethodKey record;
    private NodeRef[] children;
    private long offset;
    private int depth;
    public int level;
    public com.hp.jmeter.tree.Node parent;
    public boolean expanded;
    public boolean pinned;
    public boolean locked;
    public boolean hidden;
    public boolean dirty;
    public long lastAccess;

    public Node(MethodKey record, long offset, int depth) {
        this.record = record;
        this.offset = offset;
        this.depth = depth;
    }

    /**
     * Stores the array itself; getChildren returns that same array, and null until this is called.
     */
    public void setChildren(NodeRef[] children) {
        this.children = children;
    }

    public NodeRef[] getChildren() {
        return children;
    }

    public MethodKey getRecord() {
        return record;
    }

    public long getOffset() {
        return offset;
    }

    public int getDepth() {
        return depth;
    }

    public static boolean flipped = false;
}
