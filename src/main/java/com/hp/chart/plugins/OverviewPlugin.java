package com.hp.chart.plugins;

/** Charts the heap before and after each collection, and its capacity. */
public class OverviewPlugin extends ChartPlugin {

    public OverviewPlugin() {
        super("Heap Overview", "Chart the heap before and after each collection, and its capacity");
    }

    protected void perform() {
        panel.showChart(new int[] { 4, 6, 7 });
    }
}
