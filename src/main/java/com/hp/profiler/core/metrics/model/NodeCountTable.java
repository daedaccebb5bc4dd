package com.hp.profiler.core.metrics.model;

import com.hp.app.core.util.Strings;
import com.hp.profiler.analysis.metrics.data.CountTable;

/** A node that keeps the classes of a class-keyed counter with their counts, largest first. */
public abstract class NodeCountTable extends CountTable {

    /** @param flags display flags of the table */
    protected NodeCountTable(int flags) {
        super(flags);
    }

    /** Publishes the first count rows and tells the panels. */
    public void setEntries(NodeCount[] entries, int count) {
        publish(entries, count);
    }

    @Override
    public String[] getKeyNames() {
        return new String[] { Strings.get("Class") };
    }
}
