package com.hp.chart;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Shows a GC log's figures again in its summary, and the window's title, once they changed. */
class ModelListener implements ChangeListener {
    final ReportController owner;

    ModelListener(ReportController owner) {
        this.owner = owner;
    }

    public void stateChanged(ChangeEvent e) {
        // After release() the model is null, so a change event that comes in late is ignored.
        if (ReportController.modelOf(owner) == null) {
            return;
        }
        ReportController.updateTitleOf(owner);
        // update() draws into the summary, so it waits until createChartView has built it.
        if (ReportController.summaryViewOf(owner) != null) {
            owner.update();
        }
    }
}
