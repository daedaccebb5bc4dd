/*
 * Asks for a file, then writes every point of every dataset of the selected chart's plot as a
 * tab-separated line of series key, x and y under a header row. A cancelled dialog writes nothing,
 * and a failed write shows as a warning.
 */
package com.hp.chart.plugins;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;

/** Writes the values the chart plots to a text file: a line a point, with its series, x and y. */
public class ExportPlugin extends ChartPlugin {

    public ExportPlugin() {
        super("Export Chart Data...", "Write the values the chart plots to a text file");
    }

    protected void perform() {
        JFileChooser chooser = new JFileChooser();
        chooser.setSelectedFile(new File("gc-chart.txt"));
        if (chooser.showSaveDialog(getFrame()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        XYPlot plot = ((ChartPanel) panel.selectChart().getChartPanel()).getChart().getXYPlot();
        try (PrintWriter out = new PrintWriter(chooser.getSelectedFile(), "UTF-8")) {
            // The header uses the domain axis label as the name of the x column.
            out.println("Series\t" + plot.getDomainAxis().getLabel() + "\tValue");
            for (int i = 0; i < plot.getDatasetCount(); i++) {
                XYDataset data = plot.getDataset(i);
                // A dataset slot of the plot can be null, and the null check skips it.
                for (int s = 0; data != null && s < data.getSeriesCount(); s++) {
                    for (int item = 0; item < data.getItemCount(s); item++) {
                        out.println(data.getSeriesKey(s) + "\t" + data.getXValue(s, item) + "\t" + data.getYValue(s, item));
                    }
                }
            }
        } catch (IOException e) {
            // PrintWriter's constructor throws FileNotFoundException, an IOException, when the
            // file cannot be opened; its message is shown under the command's name.
            JOptionPane.showMessageDialog(getFrame(), e.getMessage(), (String) getValue(NAME), JOptionPane.WARNING_MESSAGE);
        }
    }
}
