package com.hp.chart.plugins;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.statistics.HistogramDataset;
import org.jfree.data.xy.XYDataset;

/** Shows how the values of the series charted are spread, in a tab of its own. */
public class HistogramPlugin extends ChartPlugin {
    private static final int BINS = 20;

    public HistogramPlugin() {
        super("Histogram", "Show how the values charted are spread");
    }

    protected void perform() {
        XYPlot plot = ((ChartPanel) panel.selectChart().getChartPanel()).getChart().getXYPlot();
        HistogramDataset histogram = new HistogramDataset();
        for (int i = 0; i < plot.getDatasetCount(); i++) {
            XYDataset data = plot.getDataset(i);
            for (int s = 0; data != null && s < data.getSeriesCount(); s++) {
                if (data.getItemCount(s) > 0) {
                    double[] values = new double[data.getItemCount(s)];
                    for (int item = 0; item < values.length; item++) {
                        values[item] = data.getYValue(s, item);
                    }
                    histogram.addSeries(data.getSeriesKey(s), values, BINS);
                }
            }
        }
        String label = plot.getRangeAxis().getLabel();
        JFreeChart chart = ChartFactory.createHistogram(null, label, "Collections", histogram, PlotOrientation.VERTICAL, true, true, false);
        panel.showTab("Histogram of " + label, new ChartPanel(chart));
    }
}
