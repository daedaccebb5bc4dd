package com.hp.jmeter.ui.panels;

import com.hp.app.core.util.Strings;
import com.hp.base.lib.chart.data.GraphReader;
import com.hp.jmeter.binary.Node;
import com.hp.jmeter.tree.Segment;
import com.hp.jmeter.tree.Token;
import com.hp.net.Application;
import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.tree.model.LabelItem;
import com.hp.tree.model.NamedItem;
import com.hp.tree.model.TreeItem;
import com.hp.tree.model.TreePanel;

import java.text.NumberFormat;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The reference graph of a heap dump as a tree: under the GC roots each object shows its
 * references, named by field, with its bytes and the bytes of its subtree (what it keeps
 * reachable); beside them the leak suspects and the class object the views start from.
 * An object's references are added when it is first expanded.
 */
public class GraphPanel extends TreePanel {
    private final GraphReader reader;
    private final boolean expanded;
    /** The segment of each object item. */
    private final Map segments = new IdentityHashMap();

    /**
     * @param expanded whether the top items start expanded
     */
    public GraphPanel(String title, GraphReader reader, String[] names, String[] descriptions, boolean expanded) {
        super(title, names, descriptions);
        this.reader = reader;
        this.expanded = expanded;
    }

    /** Adds the top items once: the GC roots, the leak suspects and the start class. */
    @Override
    public void refreshView() {
        // The top items are added only once; a later refresh finds segments filled and leaves the
        // tree as it is.
        if (!segments.isEmpty()) {
            return;
        }
        Segment[] roots = reader.getRoots();
        for (int i = 0; i < roots.length; i++) {
            Node node = (Node) roots[i].getSample();
            add(roots[i], GraphReader.describe(node) + "  " + bytes(node.getTotalSize()), getRootItem());
        }
        LabelItem suspects = new LabelItem(Strings.get("Leak suspects ({0})",
                new Object[] { Integer.valueOf(reader.getRowCount()) }));
        appendItem(suspects, getRootItem());
        for (int i = 0; i < reader.getRowCount(); i++) {
            add(reader.getSuspect(i), reader.getKeyText(i, 0) + "  " + Strings.get("{0} retained only through it",
                    new Object[] { bytes(reader.getCount(i)) }) + ", " + reader.getKeyText(i, 1), suspects);
        }
        Segment start = reader.getStart();
        if (start != null) {
            add(start, GraphReader.describe((Node) start.getSample()) + "  " + Strings.get("{0} references",
                    new Object[] { Integer.valueOf(reader.getStartLinks()) }), getRootItem());
        }
        update();
    }

    private void add(Segment segment, String text, TreeItem parent) {
        Node node = (Node) segment.getSample();
        // Only items put straight under the root start expanded, and only when the panel was made
        // with expanded set.
        NamedItem item = new NamedItem(text, node.index, expanded && parent == getRootItem());
        segments.put(item, segment);
        // An expand handle is given only when the segment has references; a segment with null or
        // no tokens is a leaf.
        appendLazyItem(item, parent, segment.getTokens() != null && segment.getTokens().length > 0);
    }

    /** On first expansion an object item gets its references. */
    @Override
    public void treeExpanded(TreeExpansionEvent event) {
        Object item = ((DefaultMutableTreeNode) event.getPath().getLastPathComponent()).getUserObject();
        // A placeholder comes back only while the item's references are not yet added, so later
        // expansions skip the loop.
        LabelItem placeholder = takePlaceholder(item);
        if (placeholder != null) {
            Token[] tokens = ((Segment) segments.get(item)).getTokens();
            for (int i = 0; i < tokens.length; i++) {
                Node target = (Node) tokens[i].getSegment().getSample();
                String text = tokens[i].getText() + ": " + GraphReader.describe(target) + "  " + bytes(target.getSize())
                        + ", " + Strings.get("{0} retained", new Object[] { bytes(target.getTotalSize()) });
                if (tokens[i].isIgnoreCase()) {
                    text += " " + Strings.get("(held under another object)");
                }
                add(tokens[i].getSegment(), text, (TreeItem) item);
            }
            removeNode(placeholder);
        }
        super.treeExpanded(event);
    }

    private static String bytes(long count) {
        // Byte counts are grouped by the application's locale, e.g. 1234567 shows as "1,234,567 B"
        // in an English locale.
        return Strings.get("{0} B", new Object[] { NumberFormat.getIntegerInstance(Application.getLocale()).format(count) });
    }

    @Override
    public BaseReader getReader() {
        return reader;
    }

    @Override
    public void dispose() {
        segments.clear();
        super.dispose();
        reader.dispose();
    }
}
