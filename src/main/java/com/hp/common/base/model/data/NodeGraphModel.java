package com.hp.common.base.model.data;

import com.hp.app.core.util.Strings;
import com.hp.jmeter.tree.Node;
import com.hp.jmeter.tree.NodeRef;
import com.hp.opcodes.MaskBuilder;
import com.hp.profiler.analysis.metrics.data.Chunk;
import com.hp.profiler.analysis.metrics.data.CountTable;
import com.hp.profiler.analysis.metrics.data.Sorter;

import java.util.HashSet;
import java.util.Set;

/**
 * A call graph as its tree shows it: each method's node (its value, its calls) with its
 * callees (the value of each edge); the methods no other calls are the roots. Its rows are
 * the methods, largest value first.
 */
public class NodeGraphModel extends CountTable {
    private final int type;
    private final Node[] nodes;
    private final Node[] roots;
    private final String label;

    /**
     * @param type display flags (2: the values are estimates, from samples)
     * @param nodes every method of the graph, with its callees set
     * @param label what the values are
     */
    public NodeGraphModel(int type, Node[] nodes, String label) {
        super(type);
        this.type = type;
        this.nodes = nodes;
        this.label = label;
        Set called = new HashSet();
        long total = 0L;
        Chunk[] rows = new Chunk[nodes.length];
        for (int i = 0; i < nodes.length; i++) {
            NodeRef[] callees = nodes[i].getChildren();
            for (int c = 0; callees != null && c < callees.length; c++) {
                if (callees[c].getNode() != nodes[i]) {
                    called.add(callees[c].getNode());
                }
            }
            rows[i] = new Chunk(nodes[i].getRecord(), nodes[i].getOffset());
        }
        int count = 0;
        Node[] top = new Node[nodes.length];
        for (int i = 0; i < nodes.length; i++) {
            if (!called.contains(nodes[i])) {
                top[count++] = nodes[i];
                total += nodes[i].getOffset();
            }
        }
        roots = new Node[count];
        System.arraycopy(top, 0, roots, 0, count);
        java.util.Arrays.sort(roots, new java.util.Comparator() {
            public int compare(Object a, Object b) {
                return Long.compare(((Node) b).getOffset(), ((Node) a).getOffset());
            }
        });
        new Sorter().sort(rows, rows.length);
        setTotal(total);
        publish(rows, rows.length);
    }

    /** The methods no other method of the graph calls, largest first. */
    public Node[] getRoots() {
        return roots;
    }

    public String getLabel() {
        return label;
    }

    /** True when the values are estimates taken from samples. */
    public boolean isEstimated() {
        return (type & 2) != 0;
    }

    @Override
    public String[] getKeyNames() {
        return new String[] { Strings.get("Method") };
    }

    /** A profile does not change: there is nothing to read again. */
    @Override
    public void update(MaskBuilder changed) {
    }
}
