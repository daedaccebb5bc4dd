package com.hp.app.core.gui.main.ui.view;

import com.hp.app.core.data.model.Node;
import com.hp.b.a.e.a.ui.ConfigPanel;

import java.util.ArrayList;
import java.util.List;

/** The class-loading tab of the MBean console: the values of the ClassLoading MBean. */
public class SetHandler extends SampleHandler {
    private final List<Node> sets = new ArrayList<Node>();

    public SetHandler(ConfigPanel owner) {
        super(owner);
    }

    public void addSet(Node node) {
        sets.add(node);
        addRows(node);
    }

    /** Reads the MBeans again and shows their values. */
    public void refresh() {
        clearRows();
        for (Node node : sets) {
            node.load();
            addRows(node);
        }
    }

    public void clear() {
        clearRows();
    }
}
