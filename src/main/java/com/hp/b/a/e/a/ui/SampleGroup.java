package com.hp.b.a.e.a.ui;

import com.hp.app.core.data.model.Node;

import java.util.Vector;

import javax.swing.SwingUtilities;

/** The items of one set, as the MBean combo lists them. */
class SampleGroup {
    private final String name;
    private final ConfigPanel owner;
    private final Vector samples = new Vector();

    SampleGroup(String name, ConfigPanel owner) {
        this.name = name;
        this.owner = owner;
    }

    void add(Node node) {
        samples.add(node);
    }

    int getCount() {
        return samples.size();
    }

    Vector getSamples() {
        return samples;
    }

    /** Reads the items again, then shows the selected one anew. */
    void reload() {
        for (Object node : samples.toArray()) {
            ((Node) node).load();
        }
        Node selected = ConfigPanel.getSelectedItem(owner);
        if (selected != null && samples.contains(selected)) {
            SwingUtilities.invokeLater(new TabSwitchTask(owner, selected));
        }
    }

    public String toString() {
        return name;
    }
}
