/*
 * Walks every series of every dataset of the selected chart's plot and gathers the count, least,
 * greatest and total of its y values in a SeriesStats. It then shows one formatted row per series
 * in the table of a non-modal dialog.
 */
package com.hp.chart.plugins;

import com.hp.chart.SeriesStats;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;

/** Shows the count, least, greatest, average and total of each series charted. */
public class SummaryPlugin extends ChartPlugin {

    public SummaryPlugin() {
        super("Summary of the Chart", "Show the count, least, greatest, average and total of each series charted");
    }

    protected void perform() {
        XYPlot plot = ((ChartPanel) panel.selectChart().getChartPanel()).getChart().getXYPlot();
        List rows = new ArrayList();
        NumberFormat format = NumberFormat.getNumberInstance();
        // Values show in the user's locale with at most three decimals.
        format.setMaximumFractionDigits(3);
        for (int i = 0; i < plot.getDatasetCount(); i++) {
            XYDataset data = plot.getDataset(i);
            for (int s = 0; data != null && s < data.getSeriesCount(); s++) {
                SeriesStats stats = new SeriesStats(data.getSeriesKey(s).toString());
                for (int item = 0; item < data.getItemCount(s); item++) {
                    double y = data.getYValue(s, item);
                    // The first point seeds the least and greatest values, so they need no
                    // sentinel; later points only widen them.
                    stats.minimum = stats.count == 0 ? y : Math.min(stats.minimum, y);
                    stats.maximum = stats.count == 0 ? y : Math.max(stats.maximum, y);
                    stats.total += y;
                    stats.count++;
                }
                // An empty series averages 0 instead of dividing by zero; for example, the values
                // 2, 4 and 9 give a total of 15 and an average of 5.
                stats.average = stats.count == 0 ? 0 : stats.total / stats.count;
                rows.add(new Object[] { stats.name, Long.valueOf(stats.count), format.format(stats.minimum), format.format(stats.maximum),
                        format.format(stats.average), format.format(stats.total) });
            }
        }
        JTable table = new JTable((Object[][]) rows.toArray(new Object[rows.size()][]),
                new Object[] { "Series", "Points", "Least", "Greatest", "Average", "Total" });
        table.getColumnModel().getColumn(0).setPreferredWidth(240);
        JScrollPane pane = new JScrollPane(table);
        // The scroll pane's height is a 40-pixel base plus 20 pixels per row, so three series ask
        // for 100 pixels.
        pane.setPreferredSize(new java.awt.Dimension(640, 40 + 20 * rows.size()));
        JDialog dialog = new JOptionPane(pane, JOptionPane.PLAIN_MESSAGE).createDialog(getFrame(), (String) getValue(NAME));
        // Non-modal, so the user can keep working with the chart while the summary is open.
        dialog.setModal(false);
        dialog.setVisible(true);
    }
}
