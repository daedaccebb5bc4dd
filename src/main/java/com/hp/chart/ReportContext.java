package com.hp.chart;

/**
 * What the GC data window shows now: the summary of the log (the first mode), its details
 * (the second) or the logs to compare with it (the third). Its help button opens the help
 * page of that (ToolbarListener).
 */
public class ReportContext {
    private int mode;

    public ReportContext() {
        // A new window opens on the summary.
        mode = getSummaryMode();
    }

    /** The tab shown: 0 the summary, 1 the details, 2 the comparison. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /** The help button of this window. */
    public java.awt.event.ActionListener createHelpListener() {
        return new ToolbarListener(this);
    }

    static int getSummaryMode() {
        return 0;
    }

    static int getDetailsMode() {
        return 1;
    }

    static int getCompareMode() {
        return 2;
    }

    /**
     * A static accessor, so that ToolbarListener in this package can read the mode without a
     * public getter.
     */
    static int getMode(ReportContext context) {
        return context.mode;
    }
}
