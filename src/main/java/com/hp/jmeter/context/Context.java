package com.hp.jmeter.context;

/**
 * The view context in which a metric builds its panels and compares two data sets:
 * the display options that the panel builders read.
 */
public class Context {
    /**
     * Keep the raw timings: the models do not take the failed calls (flag 1048576) out of
     * the times they show.
     */
    public static boolean rawMode;

    /** Show a placeholder panel for a data set that has no data for the metric. */
    public boolean showEmpty;

    /** Further display option bits. */
    public int options;
}
