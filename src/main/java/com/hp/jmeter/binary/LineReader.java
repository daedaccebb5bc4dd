package com.hp.jmeter.binary;

import com.hp.jmeter.report.ReportContext;

/**
 * Reads one profile file into its ReportParser, reporting to a ReportContext (monitor).
 * processLine gets the file's first line (already read), its number and position, and
 * reads on from there. The no...View flags say which views the data read cannot fill.
 */
public abstract class LineReader {
    public final ReportContext monitor;
    public boolean noGraphView;
    public boolean noCallerView;
    public boolean noCalleeView;
    public boolean noTreeView;
    private int selectedIndex;

    protected LineReader(ReportContext monitor) {
        this.monitor = monitor;
    }

    /**
     * Reads the profile, starting from its first line; problems go to the monitor.
     * @return true when the profile was read
     */
    public abstract boolean processLine(String line, int lineNumber, long position);

    /**
     * Completes a model once its reader has filled it: calibrates and scores the call graph
     * and gives the tracked objects without a node a placeholder.
     */
    protected static void finish(ReportParser model) {
        if (model.getReport() != null) {
            ReportParser.computeFor(model);
            ReportParser.evaluateFor(model);
        }
        if (model.getProperties() != null) {
            ReportParser.releaseFor(model);
        }
    }

    /** The view to show first when the profile opens. */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }
}
