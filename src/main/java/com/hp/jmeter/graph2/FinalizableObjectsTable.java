package com.hp.jmeter.graph2;

import com.hp.app.core.util.Strings;
import com.hp.jmeter.binary.Node;
import com.hp.jmeter.binary.NodeGraph;
import com.hp.jmeter.graph.SourceAdapter;
import com.hp.opcodes.MaskBuilder;
import com.hp.profiler.analysis.metrics.data.CountTable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The objects of a heap dump registered for finalization, by class, most first: the
 * referents of the instances of the dump's java.lang.ref.Finalizer class.
 */
final class FinalizableObjectsTable extends CountTable {
    FinalizableObjectsTable(SourceAdapter source) {
        super(0);
        NodeGraph graph = source.getTree();
        // The start node's text is taken as the qualified name of the finalizer class; only nodes
        // whose type qualifies to exactly that name are scanned.
        String finalizer = graph.getStartNode().toString();
        Map counts = new LinkedHashMap();
        long total = 0L;
        Node[] nodes = graph.getNodes();
        for (int n = 0; n < nodes.length; n++) {
            if (!nodes[n].getType().qualify(true).equals(finalizer)) {
                continue;
            }
            Node[] links = nodes[n].getChildren();
            for (int i = 0; i < links.length; i++) {
                // Only non-null links whose key ends in ".referent" count, each adding one under
                // its referent's qualified class name and one to the total.
                if (links[i] != null && nodes[n].getLinkKey(i).endsWith(".referent")) {
                    GcRootsTable.count(counts, links[i].getType().qualify(true));
                    total++;
                }
            }
        }
        setTotal(total);
        // The total equals the sum of all counts, since each count step also increments the total.
        publish(GcRootsTable.rows(counts), counts.size());
    }

    @Override
    public String[] getKeyNames() {
        return new String[] { Strings.get("Class") };
    }

    /** A heap dump does not change: there is nothing to read again. */
    @Override
    public void update(MaskBuilder changed) {
    }
}
