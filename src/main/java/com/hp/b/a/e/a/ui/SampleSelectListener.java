package com.hp.b.a.e.a.ui;

import com.hp.app.core.data.model.Table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** A set chosen in the domain combo: the MBean combo lists its items; the View menu follows the tabs. */
class SampleSelectListener implements ActionListener {
    final ConfigPanel owner;

    SampleSelectListener(ConfigPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        Table set = (Table) ConfigPanel.getSampleCombo(owner).getSelectedItem();
        if (set != null) {
            ConfigPanel.setSelectedNode(owner, set);
            SampleGroup group = owner.currentEntry();
            if (group != null && !((ComboModel) ConfigPanel.getSampleComboBox(owner).getModel()).shows(group.getSamples())) {
                owner.refreshCombo(group);
            }
        }
        if (ConfigPanel.getHost(owner) != null) {
            ConfigPanel.getHost(owner).refreshWindowMenu();
        }
    }
}
