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
        ConfigPanel.setSelectedItem(owner, (Node) ConfigPanel.getSampleComboBox(owner).getSelectedItem());
        boolean errorFlag = ConfigPanel.getSelectedItem(owner) == null | skipFlag;

        if (!skipFlag) {
            if (!errorFlag) {
                ConfigPanel.selectItemStatic(owner, ConfigPanel.getSelectedItem(owner));
                ConfigPanel.removeItemStatic(owner, ConfigPanel.getSelectedItem(owner));
                ConfigPanel.refreshTabsStatic(owner);
                ConfigPanel.getMainTabs(owner).setSelectedIndex(ConfigPanel.getMainTabs(owner).indexOfTab(ConfigPanel.getFirstTabName()));
                ConfigPanel.setEditingActive(owner, false);
                errorFlag = (ConfigPanel.getTabHandler(owner) == null) | skipFlag;
            }
            if (!skipFlag) {
                if (errorFlag) return;
                errorFlag = ConfigPanel.getSelectedItem(owner).isEmpty() | skipFlag;
            }
        }

        if (!skipFlag) {
            if (errorFlag) return;
        }
        ConfigPanel.getTabHandler(owner).update(ConfigPanel.getItemSource(owner).getId(), ConfigPanel.getSelectedItem(owner).getId());
    }

    final ConfigPanel owner;
}
