package com.hp.base.lib.chart.data;

import com.hp.app.core.util.Strings;
import com.hp.jmeter.binary.Node;
import com.hp.jmeter.binary.NodeGraph;
import com.hp.jmeter.binary.Placement;
import com.hp.jmeter.graph.NodeMetrics;
import com.hp.jmeter.graph.PathSelector;
import com.hp.jmeter.graph.ProgressMonitor;
import com.hp.jmeter.tree.Segment;
import com.hp.opcodes.MaskBuilder;
import com.hp.profiler.analysis.metrics.data.Chunk;
import com.hp.profiler.analysis.metrics.data.CountTable;

import java.util.Vector;

/**
 * The reference graph of a heap dump as its views show it: one segment per reachable
 * object (its tokens are its references, named by field), the GC roots, the class object
 * the views start from, and, as rows, the leak suspects: the objects referenced once that
 * keep the most bytes reachable (PathSelector), each with the bytes only it keeps and
 * where it is referenced from.
 */
public class GraphReader extends CountTable {
    private final Segment[] segments;
    private final Segment[] roots;
    private final Segment start;
    private final int startLinks;

    /**
     * @param flags display flags of the table
     * @param segments one per reachable object, at the object's index
     * @param roots the GC roots: segments whose tokens are the root objects
     * @param start the class object the views start from, or null
     * @param startLinks how many objects that class object refers to (-1 without one)
     * @param graph the heap graph, laid out as a tree
     */
    public GraphReader(int flags, Segment[] segments, Segment[] roots, Segment start, int startLinks, NodeGraph graph) {
        super(flags);
        this.segments = segments;
        this.roots = roots;
        this.start = start;
        this.startLinks = startLinks;
        Vector best;
        synchronized (graph) {
            best = new PathSelector(new ProgressMonitor(), graph).getBestNodes();
        }
        Chunk[] rows = new Chunk[best.size()];
        for (int i = 0; i < rows.length; i++) {
            NodeMetrics suspect = (NodeMetrics) best.get(i);
            rows[i] = new Suspect(segments[suspect.node.index], (long) suspect.weight);
        }
        new com.hp.profiler.analysis.metrics.data.Sorter().sort(rows, rows.length);
        setTotal(graph.getTotalSize());
        publish(rows, rows.length);
    }

    public Segment[] getRoots() {
        return roots;
    }

    public Segment getStart() {
        return start;
    }

    public int getStartLinks() {
        return startLinks;
    }

    /** The segment of the leak suspect in the given row. */
    public Segment getSuspect(int row) {
        return ((Suspect) getRow(row)).segment;
    }

    @Override
    public String[] getKeyNames() {
        return new String[] { Strings.get("Object"), Strings.get("Referenced from") };
    }

    /** A heap dump does not change: there is nothing to read again. */
    @Override
    public void update(MaskBuilder changed) {
    }

    /** The class and id of an object; a class object by the class it stands for. */
    public static String describe(Node node) {
        String type = node instanceof Placement ? "class " + node : node.getType().qualify(true);
        return node.getId() < 0L ? type : type + " @" + Long.toHexString(node.getId());
    }

    /** A leak suspect: the object, the bytes only it keeps, and the field it is referenced from. */
    private static final class Suspect extends Chunk {
        final Segment segment;
        private final String from;

        Suspect(Segment segment, long retained) {
            super(null, retained, describe((Node) segment.getSample()));
            this.segment = segment;
            Node node = (Node) segment.getSample();
            Node parent = node.getParent();
            String from = "";
            Node[] links = parent == null ? new Node[0] : parent.getChildren();
            for (int i = 0; i < links.length && from.length() == 0; i++) {
                if (links[i] == node) {
                    from = describe(parent) + " " + parent.getLinkKey(i);
                }
            }
            this.from = from;
        }

        @Override
        public String getKeyText(int column) {
            return column == 0 ? getText() : from;
        }
    }
}
