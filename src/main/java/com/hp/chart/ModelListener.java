package com.hp.chart;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Shows a GC log's figures again in its summary, and the window's title, once they changed. */
class ModelListener implements ChangeListener {
    final ReportPanel2 owner;

    ModelListener(ReportPanel2 owner) {
        this.owner = owner;
    }

    public void stateChanged(ChangeEvent e) {
        if (ReportPanel2.modelOf(owner) == null) {
            return;
        }
        ReportPanel2.updateTitleOf(owner);
        if (ReportPanel2.summaryViewOf(owner) != null) {
            owner.update();
        }
    }
}
