package com.hp.b.a.e.a.table;

/**
 * The plot of a ScalePanel: per sample, the time spent in garbage collection (series 0)
 * against the time that passed (series 1, which the axis fits).
 */
class TimeSlider extends BaseControl.Plot {

    TimeSlider(ScalePanel owner) {
        super(owner);
    }
}
