package com.hp.chart.plugins;

/** Charts the young, old and permanent generations (or metaspace) after each collection. */
public class DetailsPlugin extends ChartPlugin {

    public DetailsPlugin() {
        super("Generation Details", "Chart each generation of the heap after each collection");
    }

    protected void perform() {
        panel.showChart(new int[] { 9, 12, 15 });
    }
}
