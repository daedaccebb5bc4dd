package com.hp.jmeter.report.chart;

/**
 * The legend of a stacked share chart: up to a given number of entries, each giving a
 * colour and a label to one value slot of the chart data (slots 0 to slotCount-1).
 * Entries are numbered in the order they were added.
 */
public class ColorLegend {
    private final int slotCount;
    private final int[] slots;
    private final int[] colors;
    private final String[] labels;
    private int size;

    public ColorLegend(int entryCount, int slotCount) {
        this.slotCount = slotCount;
        this.slots = new int[entryCount];
        this.colors = new int[entryCount];
        this.labels = new String[entryCount];
    }

    /** Adds the next entry: the slot it stands for, its colour (0xRRGGBB) and its label. */
    public void addEntry(int slot, int rgb, String label) {
        slots[size] = slot;
        colors[size] = rgb;
        labels[size] = label;
        size++;
    }

    /** Gives entry number entry a new colour. */
    public void setColor(int entry, Integer rgb) {
        colors[entry] = rgb.intValue();
    }

    public int getSlotCount() {
        return slotCount;
    }
}
