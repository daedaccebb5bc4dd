/*
 * Switches the window to the MBean browser card, then searches the domain combo for the set that
 * holds the node and selects both; a node found in no set leaves only the card switch.
 */
package com.hp.b.a.e.a.ui;

import com.hp.app.core.data.model.Node;
import com.hp.app.core.data.model.Table;

import java.util.Iterator;

import javax.swing.JComboBox;

/** Shows an MBean in the browser card: its domain and itself selected. */
class NodeSelectTask implements Runnable {
    final ConfigPanel owner;
    final Node node;

    NodeSelectTask(ConfigPanel owner, Node node) {
        this.owner = owner;
        this.node = node;
    }

    public void run() {
        WindowItemListener.show(ConfigPanel.getHost(owner), false);
        JComboBox sets = ConfigPanel.getSetCombo(owner);
        for (int i = 0; i < sets.getItemCount(); i++) {
            Table set = (Table) sets.getItemAt(i);
            for (Iterator nodes = set.getNodes(); nodes.hasNext();) {
                // Matches by identity, so the node must be the very object the set holds.
                if (nodes.next() == node) {
                    owner.selectNode(set);
                    ConfigPanel.getSampleCombo(owner).setSelectedItem(node);
                    return;
                }
            }
        }
    }
}
