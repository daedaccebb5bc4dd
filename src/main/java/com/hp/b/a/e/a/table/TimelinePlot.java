package com.hp.b.a.e.a.table;

import javax.swing.JPanel;

/**
 * The plot of a TimelineControl: series 1 of its data model, the one the control fits
 * its axis to; the caption shows the session entries the control found.
 */
class TimelinePlot extends BaseControl.Plot {

    TimelinePlot(TimelineControl owner) {
        super(owner);
    }

    @Override
    boolean shows(int series) {
        // Only series 1 is drawn.
        return series == 1;
    }

    /** The legend names the series by the control's first name. */
    @Override
    void installControls(JPanel toolbar) {
        // The series drawn is 1, but its legend takes the name of index 0.
        owner.addLegend(toolbar, 1, owner.seriesName(0));
    }

    @Override
    String caption() {
        TimelineControl control = (TimelineControl) owner;
        String start = TimelineControl.getStartText(control);
        String end = TimelineControl.getEndText(control);
        // Either text may be null. When both are null the caption is null. When both exist they
        // are joined by two spaces.
        if (start == null) {
            return end;
        }
        return end == null ? start : start + "  " + end;
    }
}
