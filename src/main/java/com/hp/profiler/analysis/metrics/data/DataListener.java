package com.hp.profiler.analysis.metrics.data;

/** Told by a DataSource when it has read new samples. */
public interface DataListener {

    /** Called on the event dispatch thread after new samples came in. */
    void dataChanged(DataSource source);
}
