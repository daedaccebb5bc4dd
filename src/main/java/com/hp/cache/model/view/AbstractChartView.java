package com.hp.cache.model.view;

import com.hp.chart.ChartMarkers;
import com.hp.chart.Flags;
import com.hp.chart.StringTable;
import com.hp.chart.cache.ui.LegendItem;

import java.util.Collections;
import java.util.List;

import org.jfree.data.xy.XYDataset;

/**
 * One metric of a GC chart (a StringTable index, or 63 and up for the pauses of a kind of
 * collection) over the chart's logs (ReportItems): builds the metric's data set and the legend
 * of its series.
 */
public abstract class AbstractChartView {
    /**
     * Empty and immutable until setItems is called.
     */
    protected List items = Collections.EMPTY_LIST;
    protected int selection = -1;
    protected int seriesCount;
    protected LegendItem[] legendItems = new LegendItem[0];

    public void setItems(List items) {
        this.items = items;
    }

    public void setSelection(int metric) {
        selection = metric;
    }

    public LegendItem[] getLegendItems() {
        return legendItems;
    }

    protected void clearSeries() {
        legendItems = new LegendItem[0];
    }

    /** The metric's name, and the log's where the chart shows more than one log. */
    protected String getSeriesName(Flags flags) {
        // With more than one log, the log's name and ": " come before the metric.
        return items.size() > 1 ? flags + ": " + getLabel(selection, flags) : getLabel(selection, flags);
    }

    /** The name and unit of a metric, naming the space as the summary of the given log does. */
    public static String getLabel(int metric, Flags flags) {
        String label = getLabel(metric);
        // Null flags, or a log without metaspace, keep the label unchanged.
        return flags != null && flags.hasMetaspace() ? label.replace("Permanent generation", "Metaspace") : label;
    }

    /** The name and unit of a metric. */
    public static String getLabel(int metric) {
        // Pause metrics count from 63: 63 is kindNames[0] and 65 is kindNames[2]. They are always
        // in seconds.
        return metric >= 63 ? ChartMarkers.kindNames[metric - 63] + " pauses (s)" : StringTable.getLabel(metric);
    }

    protected abstract XYDataset createDataset();
}
