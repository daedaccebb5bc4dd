package com.hp.chart.listener;

/** Told when the figures of a GC log (chart Flags) have been computed again. */
public interface ModelSubscription {

    void modelChanged();
}
