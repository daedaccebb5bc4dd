package com.hp.toolkit.gui.chart.model;

import com.hp.jmeter.binary.Element;
import com.hp.profiler.analysis.metrics.data.Chunk;

/** A row of a TileChart: a thread, its name and its value. */
public class Tile extends Chunk {
    private final Element element;

    public Tile(Element element, String label, long value) {
        super(null, value, label);
        this.element = element;
    }

    public Element getElement() {
        return element;
    }
}
