package com.hp.b.a.e.a.table;

/**
 * The plot of a RangePanel: its values are shares of the node count of the reader
 * (100 per node), so it rescales the axis whenever that count changes.
 */
class RangePlot extends BaseControl.Plot {

    RangePlot(RangePanel owner) {
        super(owner);
    }

    @Override
    protected void paintComponent(java.awt.Graphics g) {
        RangePanel panel = (RangePanel) owner;
        int count = RangePanel.modelOf(panel).getCount();
        // Rescales only when the node count changes: 4 nodes give an axis of 0 to 400.
        if (count != RangePanel.countOf(panel)) {
            RangePanel.setCount(panel, count);
            RangePanel.setWidth(panel, count * 100);
            panel.setRange(0L, RangePanel.widthOf(panel), count);
        }
        // The range is set before the plot paints, so this paint already uses it.
        super.paintComponent(g);
    }

    @Override
    String caption() {
        RangePanel panel = (RangePanel) owner;
        String start = RangePanel.startTextOf(panel);
        String end = RangePanel.endTextOf(panel);
        // Joins the texts that are present with two spaces; both null gives null.
        if (start == null) {
            return end;
        }
        return end == null ? start : start + "  " + end;
    }
}
