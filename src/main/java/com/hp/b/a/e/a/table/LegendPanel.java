package com.hp.b.a.e.a.table;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.AbstractXYItemRenderer;
import org.jfree.chart.renderer.xy.StackedXYAreaRenderer2;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.DefaultTableXYDataset;
import org.jfree.data.xy.XYSeries;

import com.hp.analysis.core.match.readers.LegendReader;
import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.profiler.analysis.metrics.data.DataListener;
import com.hp.profiler.analysis.metrics.data.DataSource;

/**
 * Chart of the series of a LegendReader over time (lines, or stacked areas) with a
 * legend of check boxes in the colours of their series: clearing a box hides its series
 * (see VisibilityListener).
 */
public final class LegendPanel extends AbstractInfoPanel implements DataListener {

    private final LegendReader model;

    private final XYSeries[] series;

    private final JCheckBox[] checkBoxes;

    private final XYPlot plot;

    private final ChartPanel chartPanel;

    private int shown;

    private long origin;

    /**
     * @param maxSeries most series shown
     * @param stacked true to stack the series as areas, false for lines
     */
    public LegendPanel(LegendReader model, String title, String[] names, String[] descriptions,
            int maxSeries, boolean stacked) {
        super(title, null, names, descriptions);
        this.model = model;
        int count = Math.min(maxSeries, model.getSeriesCount());
        DefaultTableXYDataset dataset = new DefaultTableXYDataset();
        series = new XYSeries[count];
        checkBoxes = new JCheckBox[count];
        VisibilityListener visibility = new VisibilityListener(this);
        for (int i = 0; i < count; i++) {
            String name = i < names.length && names[i] != null && names[i].length() > 0
                    ? names[i] : "#" + (i + 1);
            series[i] = new XYSeries(name, true, false);
            dataset.addSeries(series[i]);
            checkBoxes[i] = new JCheckBox(name, true);
            checkBoxes[i].setFont(PLAIN_FONT);
            checkBoxes[i].addActionListener(visibility);
        }
        AbstractXYItemRenderer renderer = stacked ? new StackedXYAreaRenderer2()
                : new XYLineAndShapeRenderer(true, false);
        plot = new XYPlot(dataset, new DateAxis(), new NumberAxis(), renderer);
        for (int i = 0; i < count; i++) {
            checkBoxes[i].setForeground((Color) renderer.lookupSeriesPaint(i));
        }
        JFreeChart chart = new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, plot, false);
        chartPanel = new ChartPanel(chart);
        model.addListener(this);
    }

    /** Adds the samples that came in since the last time to the series. */
    public void dataChanged(DataSource source) {
        int count = model.getEntryCount();
        for (int i = shown; i < count; i++) {
            double time = origin + model.getTimestamp(i);
            for (int s = 0; s < series.length; s++) {
                series[s].addOrUpdate(time, model.getValue(s, i));
            }
        }
        shown = count;
    }

    @Override
    public BaseReader getReader() {
        return model;
    }

    @Override
    protected JComponent createPanel() {
        return chartPanel;
    }

    /** The legend: one check box per series. */
    @Override
    public JComponent getPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
        for (int i = 0; i < checkBoxes.length; i++) {
            panel.add(checkBoxes[i]);
        }
        return panel;
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(600, 300);
    }

    /** Time (ms) the time stamps of the samples count from. */
    @Override
    public void setOffset(long offset) {
        origin = offset;
    }

    /** The chart places samples by their times, so the interval changes nothing. */
    public void setWidth(int width) {
    }

    /** The chart shows every sample the page holds, however many there are already. */
    public void setCount(int count) {
    }

    @Override
    protected List listChildren() {
        return new ArrayList();
    }

    @Override
    public void dispose() {
        model.removeListener(this);
        model.dispose();
        refreshSharedView();
    }

    static JCheckBox[] getCheckBoxes(LegendPanel legend) {
        return legend.checkBoxes;
    }

    static XYPlot getPlot(LegendPanel legend) {
        return legend.plot;
    }
}
