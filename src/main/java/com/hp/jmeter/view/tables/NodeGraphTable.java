package com.hp.jmeter.view.tables;

import com.hp.app.core.util.Strings;
import com.hp.common.base.model.data.NodeGraphModel;
import com.hp.jmeter.tree.Node;
import com.hp.jmeter.tree.NodeRef;
import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.profiler.analysis.metrics.data.Stage;
import com.hp.tree.model.LabelItem;
import com.hp.tree.model.NamedItem;
import com.hp.tree.model.TreeItem;
import com.hp.tree.model.TreePanel;

import java.util.IdentityHashMap;
import java.util.Map;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A call graph as a tree: the methods nothing calls at the top, each with its value (and
 * calls); under a method its callees, each with the value of the call edge. A method's
 * callees are added when it is first expanded, so that recursion stays finite.
 */
public class NodeGraphTable extends TreePanel {
    private final NodeGraphModel model;
    private final boolean expanded;
    private final Map nodes = new IdentityHashMap();

    /** @param expanded whether the top methods start expanded */
    public NodeGraphTable(String title, NodeGraphModel model, boolean expanded, String[] names, String[] descriptions) {
        super(title, names, descriptions);
        this.model = model;
        this.expanded = expanded;
    }

    /** Adds the top methods once. */
    @Override
    public void refreshView() {
        if (!nodes.isEmpty()) {
            return;
        }
        Node[] roots = model.getRoots();
        for (int i = 0; i < roots.length; i++) {
            add(roots[i], roots[i].getOffset(), getRootItem());
        }
        update();
    }

    private void add(Node node, long value, TreeItem parent) {
        String text = Stage.format(value) + "  " + node.getRecord().getQualifiedName()
                + (node.getDepth() <= 0 ? "" : "  " + Strings.get(model.isEstimated() ? "({0} samples in it)" : "({0} calls)",
                        new Object[] { Stage.format(node.getDepth()) }));
        NamedItem item = new NamedItem(text, nodes.size(), expanded && parent == getRootItem());
        nodes.put(item, node);
        appendLazyItem(item, parent, node.getChildren() != null && node.getChildren().length > 0);
    }

    /** On first expansion a method gets its callees, largest edge first. */
    @Override
    public void treeExpanded(TreeExpansionEvent event) {
        Object item = ((DefaultMutableTreeNode) event.getPath().getLastPathComponent()).getUserObject();
        LabelItem placeholder = takePlaceholder(item);
        if (placeholder != null) {
            NodeRef[] callees = (NodeRef[]) ((Node) nodes.get(item)).getChildren().clone();
            java.util.Arrays.sort(callees, new java.util.Comparator() {
                public int compare(Object a, Object b) {
                    return Long.compare(((NodeRef) b).getTimestamp(), ((NodeRef) a).getTimestamp());
                }
            });
            for (int i = 0; i < callees.length; i++) {
                add(callees[i].getNode(), callees[i].getTimestamp(), (TreeItem) item);
            }
            removeNode(placeholder);
        }
        super.treeExpanded(event);
    }

    @Override
    public BaseReader getReader() {
        return model;
    }

    @Override
    public void dispose() {
        nodes.clear();
        super.dispose();
        model.dispose();
    }
}
