package com.hp.jmeter.binary;

/**
 * The reachable objects of a heap dump and the bytes they take together, with the GC roots
 * they are reached from and the class object the views start from (java.lang.ref.Finalizer,
 * or null). Walks over the graph mark nodes;
 * resetMarks clears the marks and getMarkedSize adds up the marked bytes.
 */
public class NodeGraph {
    private final NamedValueList roots;
    private final Node[] nodes;
    private final long totalSize;
    private final Placement startNode;
    private boolean processed;

    public NodeGraph(NamedValueList roots, Node[] nodes, long totalSize, Placement startNode, RecordHashTable table) {
        this.roots = roots;
        this.nodes = nodes;
        this.totalSize = totalSize;
        this.startNode = startNode;
        for (int i = 0; i < nodes.length; i++) {
            nodes[i].index = i;
        }
    }

    /** The GC roots: the pseudo node that refers to every root object. */
    public NamedValueList getGraph() {
        return roots;
    }

    public Placement getStartNode() {
        return startNode;
    }

    /** How many references the start node has (-1 without one). */
    public int getHeight() {
        return startNode == null ? -1 : startNode.getChildren().length;
    }

    public Node[] getNodes() {
        return nodes;
    }

    public long getTotalSize() {
        return totalSize;
    }

    /** The bytes an object takes on average. */
    public float getAverage() {
        return nodes.length == 0 ? 0f : (float) totalSize / nodes.length;
    }

    public void resetMarks() {
        for (int i = 0; i < nodes.length; i++) {
            nodes[i].marked = false;
        }
    }

    public long getMarkedSize() {
        long size = 0L;
        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i].marked) {
                size += nodes[i].getSize();
            }
        }
        return size;
    }

    /** True once the retained sizes have been worked out. */
    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }
}
