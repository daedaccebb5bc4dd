package com.hp.jmeter.graph;

import static org.junit.Assert.assertEquals;

import com.hp.b.a.model.OwnerRef;
import com.hp.jmeter.binary.NamedValueList;
import com.hp.jmeter.binary.Node;
import com.hp.jmeter.binary.NodeGraph;
import com.hp.jmeter.binary.Placeholder;
import com.hp.jmeter.binary.RecordHashTable;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JComboBox;

import org.junit.Test;

/** Retained sizes (TreeLayout) and leak suspects (PathSelector) of hand-built heap graphs; the recent search terms. */
public class PathSelectorTest {
    private final RecordHashTable table = new RecordHashTable(16);
    private final List<Node> nodes = new ArrayList<Node>();
    private final NamedValueList roots = new NamedValueList();

    private Node object(String type, int size, long... refs) {
        // The id is one more than the count made so far, so the first object is 1 and refs and
        // root ids name objects in the order they are made.
        Node n = new Placeholder(nodes.size() + 1, new OwnerRef(null, type), size);
        for (long id : refs) {
            n.addReference(null, id);
        }
        table.add(n);
        nodes.add(n);
        return n;
    }

    private NodeGraph graph(long... rootIds) {
        long total = 0;
        for (Node n : nodes) {
            n.resolve(table);
            n.reachable = true;
            // The total adds every size: 8 + 100 + 5000 + 10 + 50 + 2000 + 1,000,000 = 1,007,168
            // in the suspects test.
            total += n.getSize();
        }
        for (long id : rootIds) {
            roots.add("Java frame", id);
        }
        roots.load(table);
        return new NodeGraph(roots, nodes.toArray(new Node[0]), total, null, table);
    }

    /**
     * The root Container keeps Holder, Holder2, Small and Huge. Holder keeps Big and shares
     * Shared with Holder2, which also points at Huge. Of 1,007,168 bytes the threshold is 0.25%:
     * Holder (5100 retained) and Big (5000) are suspects; Small (2000) is under it, Holder2
     * retains only itself, Huge and Shared are referenced twice.
     */
    @Test
    public void suspectsAreObjectsReferencedOnceThatKeepAQuarterPercentReachable() {
        // Ids by order: 1 Container, 2 Holder, 3 Big, 4 Shared, 5 Holder2, 6 Small, 7 Huge.
        Node container = object("Container", 8, 2, 5, 6, 7);
        Node holder = object("Holder", 100, 3, 4);
        object("Big", 5000);
        object("Shared", 10);
        Node holder2 = object("Holder2", 50, 4, 7);
        object("Small", 2000);
        object("Huge", 1000000);
        NodeGraph g = graph(1);

        new TreeLayout(new ProgressMonitor(), g);
        // 5110 is 100 + 5000 + 10: the layout counts Shared under Holder, while the suspect weight
        // below, 5100, leaves it out.
        assertEquals(5110L, holder.getTotalSize());
        // Holder2 gets neither Shared nor Huge: both are already counted elsewhere.
        assertEquals(50L, holder2.getTotalSize());
        assertEquals(1007168L, container.getTotalSize());

        Vector best = new PathSelector(new ProgressMonitor(), g).getBestNodes();
        // A TreeMap orders the suspects by type name, so the string compared below does not depend
        // on the order getBestNodes returns them in.
        TreeMap<String, Float> suspects = new TreeMap<String, Float>();
        for (Object o : best) {
            NodeMetrics m = (NodeMetrics) o;
            suspects.put(m.node.getType().qualify(true), m.weight);
        }
        assertEquals("{Big=5000.0, Holder=5100.0}", suspects.toString());
    }

    /** A chain of 300,000 objects is laid out and searched without running out of stack. */
    @Test
    public void longChainsNeedNoRecursion() {
        // 300,000 links of 16 bytes each retain 4,800,000 bytes from the head.
        int n = 300000;
        for (int i = 1; i <= n; i++) {
            // Link i refers to link i + 1; the last refers to nothing.
            object("Link", 16, i < n ? new long[] { i + 1 } : new long[0]);
        }
        NodeGraph g = graph(1);
        new TreeLayout(new ProgressMonitor(), g);
        assertEquals(16L * n, nodes.get(0).getTotalSize());
        NodeMetrics head = (NodeMetrics) new PathSelector(new ProgressMonitor(), g).getBestNodes().get(0);
        assertEquals(16f * (n - 1), head.weight, 0f); // the second link: the root is referenced by no object
    }

    /** A combo box of recent search terms that clears its selection keeps the terms as they are. */
    @Test
    public void clearingTheSelectionKeepsTheRecentTerms() {
        RecentItemsModel recent = new RecentItemsModel(2);
        JComboBox box = new JComboBox(recent);
        recent.addRecent(new Locator("demo", "Main", null));
        recent.addRecent(new Locator("demo", "Work", "run"));
        box.setSelectedItem(null);
        assertEquals(null, box.getSelectedItem());
        assertEquals(2, recent.getSize());
        assertEquals("demo.Work.run", recent.getElementAt(0).toString());
        assertEquals("demo.Main", recent.getElementAt(1).toString());
    }
}
