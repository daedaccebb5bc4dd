/*
 * Collects the y values of each non-empty series of the selected chart's plot and splits each into
 * 20 bins of a histogram dataset. It shows the result in a new tab titled by the range axis label,
 * and each bar series takes its series' colour from the chart.
 */
package com.hp.chart.plugins;

import com.hp.cache.ui.ReportView;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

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
        ReportView view = panel.selectChart();
        XYPlot plot = ((ChartPanel) view.getChartPanel()).getChart().getXYPlot();
        HistogramDataset histogram = new HistogramDataset();
        List<Color> colors = new ArrayList<Color>();
        for (int i = 0, k = 0; i < plot.getDatasetCount(); i++) {
            XYDataset data = plot.getDataset(i);
            // k counts every series across all datasets, empty ones included, so it stays aligned
            // with the view's series array. colors holds only the series actually added, so its
            // indexes match the histogram's series order.
            for (int s = 0; data != null && s < data.getSeriesCount(); s++, k++) {
                if (data.getItemCount(s) > 0) {
                    colors.add(view.getChart().getSeries()[k].getColor());
                    double[] values = new double[data.getItemCount(s)];
                    for (int item = 0; item < values.length; item++) {
                        values[item] = data.getYValue(s, item);
                    }
                    // HistogramDataset.addSeries splits the range from the series' least to its
                    // greatest value into BINS bins of equal width.
                    histogram.addSeries(data.getSeriesKey(s), values, BINS);
                }
            }
        }
        String label = plot.getRangeAxis().getLabel();
        JFreeChart chart = ChartFactory.createHistogram(null, label, "Collections", histogram, PlotOrientation.VERTICAL, true, true, false);
        // each series in its colour of the chart
        for (int s = 0; s < colors.size(); s++) {
            chart.getXYPlot().getRenderer().setSeriesPaint(s, colors.get(s));
        }
        panel.showTab("Histogram of " + label, new ChartPanel(chart));
    }
}
