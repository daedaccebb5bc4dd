package com.hp.chart.plugins;

/** Shows the whole chart again after a zoom (drag over the chart to zoom in). */
public class NavigationPlugin extends ChartPlugin {

    public NavigationPlugin() {
        super("Reset Zoom", "Show the whole chart again");
    }

    protected void perform() {
        panel.selectChart().getChart().reset();
    }
}
