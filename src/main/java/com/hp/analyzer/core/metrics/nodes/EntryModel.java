package com.hp.analyzer.core.metrics.nodes;

import com.hp.app.core.util.Strings;
import com.hp.profiler.analysis.metrics.data.CountTable;

/** A node that keeps the (class, method) rows of a pair-keyed counter with their counts, largest first. */
public abstract class EntryModel extends CountTable {

    /** @param flags display flags of the table */
    protected EntryModel(int flags) {
        super(flags);
    }

    /** Publishes the rows and tells the panels. */
    public void setEntries(EntryCount[] entries) {
        publish(entries, entries.length);
    }

    @Override
    public String[] getKeyNames() {
        return new String[] { Strings.get("Class"), Strings.get("Method") };
    }
}
