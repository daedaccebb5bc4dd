package com.hp.profiler.core.metrics.model;

import com.hp.b.a.model.Node;
import com.hp.profiler.analysis.metrics.data.Chunk;

/** One row of a NodeCountTable: a class (type node) and its count. */
public class NodeCount extends Chunk {
    private final Node node;

    public NodeCount(Node node, long count) {
        super(null, count);
        this.node = node;
    }

    @Override
    public String getText() {
        return node != null ? node.qualify(true) : "";
    }
}
