package com.hp.chart;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Reads a GC log again when its file has grown; the summary shows the new figures. */
class RefreshAction extends AbstractAction {
    final ReportController owner;

    RefreshAction(ReportController owner, String name) {
        super(name);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        // Only enabled while the model reports it can be read again (set in update()).
        owner.update();
    }
}
