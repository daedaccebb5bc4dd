package com.hp.analyzer.core.metrics.nodes;

import com.hp.b.a.model.MethodKey;
import com.hp.b.a.model.Node;
import com.hp.profiler.analysis.metrics.data.Chunk;

/** One row of an EntryModel: a class, a method and their count. */
public class EntryCount extends Chunk {
    private final Node node;

    public EntryCount(Node node, MethodKey method, long count) {
        super(method, count);
        this.node = node;
    }

    /** Column 0 the class, 1 the method. */
    @Override
    public String getKeyText(int column) {
        if (column == 0) {
            return node != null ? node.qualify(true) : "";
        }
        return getText();
    }
}
