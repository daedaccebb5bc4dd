package com.hp.profiler.core.metrics.model;

import com.hp.app.core.util.Strings;
import com.hp.profiler.analysis.metrics.data.CountTable;

/**
 * A node that keeps the (class, method, stack trace) rows of a triple-keyed counter with
 * their counts, largest first.
 */
public abstract class TripleTable extends CountTable {

    /** @param flags display flags of the table */
    protected TripleTable(int flags) {
        super(flags);
    }

    /** Publishes the rows and tells the panels. */
    public void setEntries(TripleEntry[] entries) {
        publish(entries, entries.length);
    }

    @Override
    public String[] getKeyNames() {
        return new String[] { Strings.get("Class"), Strings.get("Method"), Strings.get("Stack Trace") };
    }
}
