/*
 * Turns a source's root graph into a call-graph model. Each meter becomes a Node carrying its
 * sampler, value A and count. Each child edge becomes a NodeRef to the child's Node, holding the
 * edge's second value. The meters' userData field links the two passes of createParser, so every
 * Node exists before any edge is resolved. createSerializer wraps the model in a NodeGraphTable
 * when acceptsRequest passes, and no comparison view is provided.
 */
package com.hp.jmeter.graph2;

import com.hp.jmeter.graph.SourceAdapter;
import com.hp.jmeter.tree.Node;
import com.hp.jmeter.tree.NodeRef;
import com.hp.jmeter.binary.Graph;
import com.hp.jmeter.binary.MeterPair;
import com.hp.jmeter.binary.ReportParser;
import com.hp.jmeter.binary.Meter;
import com.hp.jmeter.context.Context;
import com.hp.jmeter.view.tables.NodeGraphTable;
import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.common.base.model.data.NodeGraphModel;
import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.app.core.util.Strings;

import java.util.Enumeration;
import java.util.Vector;

public final class OwnCpuCallGraphProvider extends AbstractProvider {

    private static final String[] keyNames;

    private static final String[] labels;

    /**
     * strings[0] names the model built by createParser and strings[1] is the view name. strings[2]
     * is a decoded value passed to the superclass.
     */
    private static String[] strings = new String[]{"CPU", "Own CPU Call Graph", decodeChars(decodeString(""))};

    static {
        // The two key names line up by index with the two decoded labels.
        keyNames = new String[]{Strings.get("CPU"), Strings.get("Own CPU")};
        labels = new String[]{decodeChars(decodeString("")), decodeChars(decodeString(""))};
    }

    public OwnCpuCallGraphProvider() {
        super(strings[1], strings[2], keyNames[0], " ");
    }

    @Override
    public boolean acceptsRequest(SourceAdapter source) {
        int flag = AbstractProvider.sentinel;
        if (flag == 0) {
            if (source == null || source.getRoot() == null) {
                return false;
            }
        }
        // Once the source and its root are present, acceptance depends only on hasFlag with this
        // fixed mask.
        return source.getRoot().hasFlag(67117056);
    }

    @Override
    public BaseReader createParser(SourceAdapter source, Context context) {
        int flag = AbstractProvider.sentinel;
        Graph root = source.getRoot();
        Meter[] meters = root.getNodes();
        int count = meters.length;
        Node[] nodes = new Node[count];
        int i = 0;
        // first pass: one node per meter, linked back through the meter's user data
        while (true) {
            if (i < count) {
                Meter meter = meters[i];
                Node node = new Node(meter.getSampler(), meter.getValueA(), meter.getCount());
                nodes[i] = node;
                // Storing the node on the meter lets the second pass turn an edge's target meter
                // into its Node without a search. It also replaces whatever userData these meters
                // held before.
                meters[i].userData = node;
                i++;
                if (flag != 0) {
                    break;
                }
                continue;
            }
            // Resetting i lets the second pass reuse the counter from the first meter.
            i = 0;
            break;
        }
        // second pass: connect each node to the nodes of its children
        outer:
        while (i < count) {
            Vector vector = meters[i].getChildren();
            // The ref array is sized from the children vector, so each edge fills one slot. A
            // meter with no children gets a zero-length array rather than null.
            NodeRef[] refs = new NodeRef[vector.size()];
            Enumeration edges = vector.elements();
            int index = 0;
            while (edges.hasMoreElements()) {
                MeterPair edge = (MeterPair) edges.nextElement();
                Meter to = edge.getTo();
                // Child order does not matter, since the first pass has already attached a Node to
                // each meter returned by getNodes().
                refs[index++] = new NodeRef((Node) to.userData, edge.getSecond());
                if (flag != 0) {
                    break outer;
                }
            }
            nodes[i].setChildren(refs);
            i++;
            if (flag != 0) {
                break;
            }
        }
        // The model flags are 0x10 plus 2 when the graph lacks TIMES, giving 18 without TIMES and
        // 16 with it.
        return new NodeGraphModel((root.hasFlag(Graph.TIMES) ? 0 : 2) | 0x10, nodes, strings[0]);
    }

    @Override
    public ControlPanel createSerializer(SourceAdapter source, Context context) {
        if (AbstractProvider.sentinel == 0) {
            if (!acceptsRequest(source)) {
                return null;
            }
        }
        // The cast holds because createParser in this class returns a NodeGraphModel.
        NodeGraphModel data = (NodeGraphModel) createParser(source, context);
        return new NodeGraphTable(getName(), data, false, keyNames, labels);
    }

    @Override
    public boolean matchesEntries(ReportParser plan, ReportParser other) {
        return false;
    }

    @Override
    public ControlPanel createPlan(SourceAdapter plan, SourceAdapter other, Context context) {
        return null;
    }

    // Strings shorter than two characters only get their first character flipped.
    private static char[] decodeString(String s) {
        char[] chars = s.toCharArray();
        int length;
        do {
            length = chars.length;
            // Only a one-char array reaches the flip below; empty and longer arrays return
            // unchanged.
            if (length >= 2 || length == 0) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0x16;
        return chars;
    }

    private static String decodeChars(char[] chars) {
        int length = chars.length;
        int index = 0;
        // Each char is XORed with a key picked by index % 5; for example, index 9 gives 4, which
        // falls to the default key 22.
        while (index < length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }
}
