package com.hp.b.a.e.a.ui;

import com.hp.app.core.data.model.Table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** A set chosen in the domain combo: the MBean combo lists its items; the View menu follows the tabs. */
class SetSelectListener implements ActionListener {
    final ConfigPanel owner;

    SetSelectListener(ConfigPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        Table set = (Table) ConfigPanel.getSetCombo(owner).getSelectedItem();
        // The combo is empty when no domain is selected.
        if (set != null) {
            ConfigPanel.setSelectedNode(owner, set);
            SampleGroup group = owner.currentEntry();
            // The MBean combo is rebuilt only when it does not already list the group's samples,
            // so its selection is kept otherwise.
            if (group != null && !((ComboModel) ConfigPanel.getSampleCombo(owner).getModel()).shows(group.getSamples())) {
                owner.refreshCombo(group);
            }
        }
        // The host may be null, and then no menu is refreshed.
        if (ConfigPanel.getHost(owner) != null) {
            ConfigPanel.getHost(owner).refreshWindowMenu();
        }
    }
}
