package com.hp.chart.cache.ui;

import java.awt.Color;

/** A series of a GC chart as its legend shows it: its name and its colour. */
public class LegendItem {
    private final String name;
    private Color color;

    public LegendItem(String name, Color color) {
        this.name = name;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }
}
