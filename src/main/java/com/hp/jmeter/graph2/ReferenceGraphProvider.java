/*
 * Builds a graph reader over the source's node tree for a reference graph view and wraps it in a
 * panel. createParser first lays the tree out while holding its lock. It then gives each node a
 * Segment at the same index, so links can be resolved through the node index. Next it fills each
 * segment with tokens for its non-null child links and, when the node keeps a separate array, for
 * its reverse links. A single extra segment holds tokens for the children of the graph's root
 * list. Comparing two sources is not supported: matchesEntries always returns false and createPlan
 * always returns null.
 */
package com.hp.jmeter.graph2;

import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.base.lib.chart.data.GraphReader;
import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.app.core.util.Strings;
import com.hp.jmeter.binary.Node;
import com.hp.jmeter.binary.NamedValueList;
import com.hp.jmeter.binary.NodeGraph;
import com.hp.jmeter.binary.ReportParser;
import com.hp.jmeter.tree.Segment;
import com.hp.jmeter.tree.Token;
import com.hp.jmeter.graph.ProgressMonitor;
import com.hp.jmeter.graph.SourceAdapter;
import com.hp.jmeter.graph.TreeLayout;
import com.hp.jmeter.context.Context;
import com.hp.jmeter.ui.panels.GraphPanel;

public class ReferenceGraphProvider extends AbstractProvider {
    private static final String[] labels = {
            Strings.get(decodeString(xorChars(""))) //$NON-NLS-1$
    };

    private static final String[] units = {
        decodeString(xorChars("")) //$NON-NLS-1$
    };

    private static String[] strings = new String[] {
        "Reference Graph", //$NON-NLS-1$
        decodeString(xorChars("")) //$NON-NLS-1$
    };

    /**
     * The name, label and column label come from the static arrays, and the description is a
     * single space.
     */
    public ReferenceGraphProvider() {
        super(strings[0],
                strings[1],
                labels[0],
                " "); //$NON-NLS-1$
    }

    protected ReferenceGraphProvider(String name, String label,
            String columnLabel, String description) {
        super(name, label, columnLabel, description);
    }

    /**
     * Only a non-null source that has a tree is accepted, and createSerializer checks this before
     * it builds anything.
     */
    @Override
    public boolean acceptsRequest(SourceAdapter source) {
        if (source == null) { return false; }

        NodeGraph root = source.getTree();
        return root != null;
    }

    @Override
    public BaseReader createParser(SourceAdapter source, Context ctx) {
        NodeGraph tree = source.getTree();
        // The layout runs before any node data is read, and it holds the tree's lock so no other
        // user of the tree sees it half laid out.
        synchronized (tree) {
            new TreeLayout(new ProgressMonitor(), tree);
        }
        NamedValueList gcRoots = tree.getGraph();
        Node[] nodes = tree.getNodes();
        Segment startSegment = null;
        Node start = tree.getStartNode();
        int height = tree.getHeight();
        // startLinks stays at -1 when there is no start node or the height is negative. Otherwise
        // it counts the non-null entries among the first height children of the start node, for
        // example 2 for height 3 with children a, null, b.
        int startLinks = -1;

        Segment[] segments = new Segment[nodes.length];

        for (int i = 0; i < segments.length; ++i)
        {
            // Segments share their index with nodes, so segments[link.index] below finds a node's
            // segment only if the index of each node is its place in this array.
            segments[i] = new Segment(nodes[i]);
            if (nodes[i] == start)
                startSegment = segments[i];
        }
        if (start != null)
        {
            if (height >= 0)
            {
                startLinks = 0;
                Node[] children = start.getChildren();
                for (int i = 0; i < height; ++i)
                {
                    if (children[i] != null) ++startLinks;
                }
            }
        }

        Segment[] rootSegments = new Segment[1];
        rootSegments[0] = new Segment(gcRoots);

        for (int i = 0; i < segments.length; ++i)
        {
            Node[] links = nodes[i].getChildren();
            Node[] reverseLinks = nodes[i].getReverseLinks();
            // Null links are counted first so each token array is sized exactly to the links that
            // exist.
            int count = 0;

            for (Node o : links)
            {
                if (o != null)
                    ++count;
            }
            Token[] tokens = new Token[count];
            count = 0;
            for (int i2 = 0; i2 < links.length; ++i2)
            {
                Node link = links[i2];
                if (link != null)
                {
                    // The last argument is true when this link has no matching entry at the same
                    // slot of the reverse array.
                    tokens[count++] = new Token(nodes[i].getLinkKey(i2), segments[link.index], reverseLinks[i2] == null);
                }
            }
            segments[i].setTokens(tokens);
            // Extra tokens are built only when the reverse array is a separate object. If it is
            // the same array, these links were already added as the normal tokens.
            if (links != reverseLinks)
            {
                count = 0;
                for (Node o : reverseLinks)
                {
                    if (o != null)
                        ++count;
                }
                tokens = new Token[count];
                count = 0;
                for (int i2 = 0; i2 < reverseLinks.length; ++i2)
                {
                    Node link = reverseLinks[i2];
                    if (link != null)
                    {
                        tokens[count++] = new Token(nodes[i].getLinkKey(i2), segments[link.index]);
                    }
                }
                segments[i].setExtraTokens(tokens);
            }
        }
        int count = 0;
        // The tokens of the root segment come from the children of the graph's root list and point
        // into the same segments array.
        Node[] links = gcRoots.getChildren();
        for (Node o : links)
            if (o != null) ++count;
        Token[] rootTokens = new Token[count];
        count = 0;
        for (int ix = 0; ix < links.length; ++ix)
        {
            Node link = links[ix];
            if (link != null)
            {
                rootTokens[count++] = new Token(gcRoots.getKey(ix), segments[link.index]);
            }
        }
        rootSegments[0].setTokens(rootTokens);

        return new GraphReader(0, segments, rootSegments, startSegment, startLinks, tree);
    }

    @Override
    public ControlPanel createSerializer(SourceAdapter source, Context ctx) {
        if (!acceptsRequest(source)) { return null; }

        // The cast holds because createParser always returns a GraphReader.
        GraphReader root = (GraphReader) createParser(source, ctx);
        return new GraphPanel(getName(), root, labels, units, false);
    }

    @Override
    public boolean matchesEntries(ReportParser first, ReportParser second) {
        return false;
    }

    @Override
    public ControlPanel createPlan(SourceAdapter source1, SourceAdapter source2,
            Context ctx) {
        return null;
    }

    private static char[] xorChars(String keys)
    {
        char[] source = keys.toCharArray();
        while (source.length == 1)
        {
            // a one-character key carries an extra mask
            if (source.length != 0)
            {
                source[0] = (char) (source[0] ^ 0x65);
                break;
            }
        }
        return source;
    }

    /**
     * Each char of the array is changed in place with an XOR mask picked by its position modulo 5.
     * The result is interned, so equal values share one String instance.
     */
    private static String decodeString(char[] encoded)
    {
        int i = 0;
        while (i < encoded.length)
        {
            int mask = 104;
            switch (i % 5)
            {
                case 1: { mask = 119; break; }
                case 2: { mask = 2; break; }
                case 3: { mask = 55; break; }
                case 4: { mask = 101; break; }
            }
            encoded[i] = (char) (encoded[i] ^ mask);
            ++i;
        }
        return new String(encoded).intern();
    }
}
