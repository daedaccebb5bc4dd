/*
 * Change listener that copies the sample combo's selection into the owner's selected item. With
 * skipFlag clear and a non-null item, it reruns the tab switch, update and refresh steps and turns
 * editing off. Unlike ItemSelectListener, it neither changes the main tab nor calls the parser,
 * and it always ends with reselect.
 */
package com.hp.b.a.e.a.ui;

import com.hp.app.core.data.model.Node;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabStateListener implements ChangeListener {
    TabStateListener(ConfigPanel owner) {
        this.owner = owner;
    }

    public void stateChanged(ChangeEvent event) {
        boolean skipFlag = ConfigPanel.skipFlag;
        ConfigPanel.setSelectedItem(owner, (Node) ConfigPanel.getSampleCombo(owner).getSelectedItem());
        boolean errorFlag = ConfigPanel.getSelectedItem(owner) == null | skipFlag;
        if (!skipFlag) {
            if (!errorFlag | skipFlag) {
                ConfigPanel.switchTabLater(owner, ConfigPanel.getSelectedItem(owner));
                ConfigPanel.updateLater(owner, ConfigPanel.getSelectedItem(owner));
                ConfigPanel.refreshTabs(owner);
                ConfigPanel.setEditingActive(owner, false);
            }
        }
        ConfigPanel.getSelf(owner).reselect();
    }

    final ConfigPanel owner;
}
