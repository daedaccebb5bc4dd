package com.hp.monitor.core.stats.source;

/** Told each time a statistics source has taken in a new sample. */
public interface StatsListener {

    /** @param time when the sample was taken (ms) */
    void onUpdate(long time);
}
