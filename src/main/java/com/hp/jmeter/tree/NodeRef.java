/*
 * An immutable pairing of a tree Node with a timestamp; Node children arrays hold these.
 */
package com.hp.jmeter.tree;

public final class NodeRef {
    private Node node;
    private long timestamp;

    public NodeRef(Node node, long timestamp) {
        this.node = node;
        this.timestamp = timestamp;
    }

    public Node getNode() {
        return node;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
