package com.hp.chart.plugins;

/** Charts the pause of each collection along the run. */
public class TimelinePlugin extends ChartPlugin {

    public TimelinePlugin() {
        super("Pause Timeline", "Chart the pause of each collection along the run");
    }

    protected void perform() {
        // An array of one, so only chart 2 is shown.
        panel.showChart(new int[] { 2 });
    }
}
