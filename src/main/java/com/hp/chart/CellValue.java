package com.hp.chart;

import java.awt.Color;

/** A table cell drawn in its own colour, bold or not, with a tool tip of its own. */
public class CellValue {
    private final String text;
    private final Color color;
    private final boolean bold;
    private final String toolTip;

    public CellValue(String text, Color color, boolean bold, String toolTip) {
        this.text = text;
        this.color = color;
        this.bold = bold;
        this.toolTip = toolTip;
    }

    public Color getColor() {
        return color;
    }

    public boolean isBold() {
        return bold;
    }

    public String getToolTip() {
        return toolTip;
    }

    @Override
    public String toString() {
        return text;
    }
}
