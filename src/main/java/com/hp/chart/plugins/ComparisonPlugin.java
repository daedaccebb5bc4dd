/*
 * Puts the first bound log together with the logs ConnectionTracker relates to it and shows them
 * in a comparison window, or sets a status message and stops when no related log is open.
 */
package com.hp.chart.plugins;

import com.hp.b.a.view.ConnectionTracker;
import com.hp.chart.ReportItem;
import com.hp.chart.GcLogComparison;
import com.hp.ui.tabs.panel.DataSetWindow;

import java.util.ArrayList;
import java.util.List;

/** Compares the log with the other open logs of its JVM, in a window of their own. */
public class ComparisonPlugin extends ChartPlugin {

    public ComparisonPlugin() {
        super("Compare With Other Logs", "Compare this log with the other open logs of its JVM");
    }

    protected void perform() {
        // Only the first log of the bound list is compared, so the list must hold at least one
        // ReportItem.
        ReportItem log = (ReportItem) logs.get(0);
        List related = ConnectionTracker.getRelated(log);
        if (related.isEmpty()) {
            panel.getController().setStatus("No other open GC log of this JVM");
            return;
        }
        List compared = new ArrayList();
        compared.add(log);
        compared.addAll(related);
        DataSetWindow.show(new GcLogComparison(compared));
    }
}
