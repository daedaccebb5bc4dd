package com.hp.jmeter.report.chart;

/**
 * One bar of a stacked share chart: a value (a share, 0 to 1) for each slot of its legend.
 */
public class ChartData {
    private final float[] values;

    public ChartData(ColorLegend legend) {
        this.values = new float[legend.getSlotCount()];
    }

    public void setValue(int slot, float value) {
        values[slot] = value;
    }

    public float getValue(int slot) {
        return values[slot];
    }
}
