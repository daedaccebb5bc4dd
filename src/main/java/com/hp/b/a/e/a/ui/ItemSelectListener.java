/*
 * Action listener for the sample combo box that copies the chosen Node into the owner's selected
 * item and refreshes the views for it. It then has the owner's parser update, using the ids of the
 * selected node and of that item.
 */
package com.hp.b.a.e.a.ui;

import com.hp.app.core.data.model.Node;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ItemSelectListener implements ActionListener {
    ItemSelectListener(ConfigPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        boolean skipFlag = ConfigPanel.skipFlag;
        ConfigPanel.setSelectedItem(owner, (Node) ConfigPanel.getSampleCombo(owner).getSelectedItem());
        boolean errorFlag = ConfigPanel.getSelectedItem(owner) == null | skipFlag;

        if (!skipFlag) {
            if (!errorFlag) {
                // These steps run only for a non-null selection. Afterwards the main tabs show the
                // attributes tab and editing is switched off.
                ConfigPanel.switchTabLater(owner, ConfigPanel.getSelectedItem(owner));
                ConfigPanel.updateLater(owner, ConfigPanel.getSelectedItem(owner));
                ConfigPanel.refreshTabs(owner);
                ConfigPanel.getMainTabs(owner).setSelectedIndex(ConfigPanel.getMainTabs(owner).indexOfTab(ConfigPanel.getAttributesTabName()));
                ConfigPanel.setEditingActive(owner, false);
                errorFlag = (ConfigPanel.getParser(owner) == null) | skipFlag;
            }
            if (!skipFlag) {
                // A null selection or a missing parser ends the handler here. An empty item
                // (isEmpty) ends it at the next check, so update only sees a non-empty item while
                // a parser exists.
                if (errorFlag) return;
                errorFlag = ConfigPanel.getSelectedItem(owner).isEmpty() | skipFlag;
            }
        }

        if (!skipFlag) {
            if (errorFlag) return;
        }
        ConfigPanel.getParser(owner).update(ConfigPanel.getSelectedNode(owner).getId(), ConfigPanel.getSelectedItem(owner).getId());
    }

    final ConfigPanel owner;
}
