package com.hp.app.core.gui.main.ui.view;

import com.hp.app.core.data.model.Node;
import com.hp.b.a.e.a.ui.ConfigPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * The threads and system tab of the MBean console: the values of the Threading MBean (the
 * item), the OperatingSystem MBean (its group) and the Compilation MBean (a detail).
 */
public class ItemHandler extends SampleHandler {
    private final List<Node> nodes = new ArrayList<Node>();

    public ItemHandler(ConfigPanel owner) {
        super(owner);
    }

    public void addItem(Node node) {
        add(node);
    }

    public void addGroup(Node node) {
        add(node);
    }

    public void addDetail(Node node) {
        add(node);
    }

    private void add(Node node) {
        nodes.add(node);
        addRows(node);
    }

    /** Reads the item again, if this tab shows it, and shows the values anew. */
    public void refresh(Node item) {
        if (nodes.contains(item)) {
            item.load();
            clearRows();
            for (Node node : nodes) {
                addRows(node);
            }
        }
    }
}
