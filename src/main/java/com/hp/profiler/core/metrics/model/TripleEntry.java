package com.hp.profiler.core.metrics.model;

import com.hp.b.a.model.ChainList;
import com.hp.b.a.model.MethodKey;
import com.hp.b.a.model.Node;
import com.hp.profiler.analysis.metrics.data.Chunk;

/** One row of a TripleTable: a class, a method, a stack trace and their count. */
public class TripleEntry extends Chunk {
    private final Node node;
    private final ChainList chain;

    public TripleEntry(Node node, MethodKey method, ChainList chain, long count) {
        super(method, count);
        this.node = node;
        this.chain = chain;
    }

    /** Column 0 the class, 1 the method, 2 the stack trace (frames joined). */
    @Override
    public String getKeyText(int column) {
        if (column == 0) {
            return node != null ? node.qualify(true) : "";
        }
        if (column == 1) {
            return getText();
        }
        return chain != null ? chain.join() : "";
    }
}
