package com.hp.cache.ui;

/** What TableSelectionDialog offers: every metric, the metrics of spans of the run only, or the kinds of collection only. */
enum Mode {
    METRICS, INTERVALS, KINDS
}
