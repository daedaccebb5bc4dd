package com.hp.jmeter.graph;

import javax.swing.DefaultBoundedRangeModel;

/** The progress of a walk over a heap graph, as a progress bar shows it (0 to maximum). */
public class ProgressMonitor extends DefaultBoundedRangeModel {
}
