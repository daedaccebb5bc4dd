package com.hp.cache.model.view;

import com.hp.app.core.util.Environment;
import com.hp.cache.model.ChartView;
import com.hp.cache.model.ListView;
import com.hp.cache.model.MetricSet;
import com.hp.cache.model.Task;
import com.hp.chart.Flags;
import com.hp.chart.StringTable;
import com.hp.chart.cache.ui.LegendItem;
import com.hp.common.core.gui.swing.controls.ViewModel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;

import org.jfree.chart.ChartColor;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;

/**
 * The chart of a GC data window: the metrics of a MetricSet over the window's logs along the
 * run, one data set a metric (DatasetBuilder) and one series a log, drawn by JFreeChart. The
 * colours of the series, the grid and the style (lines or points) come from the settings. A
 * locked chart keeps the user's zoom when its data are built again.
 */
public class XYChartView implements ChartView, ListView {
    public static int mode;
    static final String GRID_KEY = "gcChart.grid";
    static final String STYLE_KEY = "gcChart.style";
    static final String COLOR_KEY = "gcChart.color.";

    private final List tasks = new ArrayList();
    /**
     * The domain axis keeps StringTable label 1. refresh sets the range axis label each time.
     */
    private final XYPlot plot = new XYPlot(null, new NumberAxis(StringTable.getLabel(1)), new NumberAxis(), null);
    private final JFreeChart chart = new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, plot, false);
    private ChartPanelView panel;
    private ViewModel model;
    private Flags profile;
    private List items = Collections.EMPTY_LIST;
    private MetricSet metricSet;
    private LegendItem[] series = new LegendItem[0];
    private boolean locked;
    private boolean selected = true;
    private boolean stale;
    private boolean highlighted;

    /** The chart of the model's logs; the profile (the first log) names it. */
    public JComponent createPanel(Flags flags, MetricSet metricSet) {
        profile = flags;
        // With no model yet, the chart starts with no logs.
        return createListPanel(model == null ? Collections.EMPTY_LIST : model.getItems(), metricSet);
    }

    public JComponent createListPanel(List items, MetricSet metricSet) {
        this.items = items;
        // The panel is made once. Later calls reuse it and only set logs and metrics.
        if (panel == null) {
            panel = new ChartPanelView(this, chart);
        }
        accept(metricSet);
        return panel;
    }

    /** Shows other metrics. */
    public void accept(MetricSet metricSet) {
        this.metricSet = metricSet;
        refresh();
    }

    public void update() {
        refresh();
    }

    /** Builds the data sets again from the logs (once the chart is selected again if it is not). */
    public void refresh() {
        // A hidden or panel-less chart only marks itself stale. setSelected builds it later.
        if (!selected || panel == null) {
            stale = true;
            return;
        }
        stale = false;
        // Every slot is cleared. A set with fewer metrics must leave no old data set behind,
        // because apply stops at the first null slot.
        for (int i = plot.getDatasetCount() - 1; i >= 0; i--) {
            plot.setDataset(i, null);
        }
        List legend = new ArrayList();
        List metrics = metricSet == null ? Collections.EMPTY_LIST : metricSet.getValues();
        for (int i = 0; i < metrics.size(); i++) {
            DatasetBuilder builder = new DatasetBuilder();
            builder.setItems(items);
            builder.setSelection(((Integer) metrics.get(i)).intValue());
            // Data set and renderer i belong to metric i.
            plot.setDataset(i, builder.createDataset());
            plot.setRenderer(i, new XYLineAndShapeRenderer());
            // Legend order is data set first, then series within it. apply walks series[] in that
            // same order.
            legend.addAll(Arrays.asList(builder.getLegendItems()));
        }
        series = (LegendItem[]) legend.toArray(new LegendItem[legend.size()]);
        // several metrics: their common unit, if they have one
        String unit = null;
        for (Object metric : metrics) {
            String tag = ((Integer) metric).intValue() >= 63 ? "s" : StringTable.getUnit(((Integer) metric).intValue());
            // Units "MB" and "MB" give "MB". Units "MB" and "s" give "", so the label is plain
            // "Value". No metrics leaves null.
            unit = unit == null || unit.equals(tag) ? tag : "";
        }
        // A single metric gets its full label, naming the space as the first log does.
        plot.getRangeAxis().setLabel(metrics.size() == 1 ? AbstractChartView.getLabel(((Integer) metrics.get(0)).intValue(), profile)
                : unit == null || unit.length() == 0 ? "Value" : "Value (" + unit + ")");
        chart.setTitle(getText());
        // apply must come after series is set, since it colours series[k].
        apply();
        // A locked chart keeps the user's zoom.
        if (!locked) {
            panel.restoreDefaultBounds();
        }
        // Tasks run only after a full build, so they see the new series.
        for (Object task : tasks) {
            ((Task) task).execute();
        }
    }

    /** Gives the series their colours and the chart its grid and style, as the settings say. */
    public void apply() {
        boolean grid = Environment.getBoolean(GRID_KEY, true);
        // Style "2" means points. Anything else, including the default "1", means lines.
        boolean points = "2".equals(Environment.getString(STYLE_KEY, "1"));
        plot.setDomainGridlinesVisible(grid);
        plot.setRangeGridlinesVisible(grid);
        Paint[] palette = ChartColor.createDefaultPaintArray();
        int k = 0;
        // k counts across all data sets, matching the order of series[].
        for (int i = 0; i < plot.getDatasetCount() && plot.getDataset(i) != null; i++) {
            XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) plot.getRenderer(i);
            for (int s = 0; s < plot.getDataset(i).getSeriesCount(); s++, k++) {
                // A colour saved under the series name wins. Otherwise the palette cycles: k equal
                // to the palette length takes its first colour again.
                Color color = Environment.getColor(COLOR_KEY + series[k].getName(), (Color) palette[k % palette.length]);
                series[k].setColor(color);
                renderer.setSeriesPaint(s, color);
                renderer.setSeriesLinesVisible(s, !points);
                renderer.setSeriesShapesVisible(s, points);
                renderer.setSeriesStroke(s, new BasicStroke(highlighted ? 2.5f : 1f));
            }
        }
    }

    /** Names the logs shown. */
    public String getText() {
        // One log with a profile gives the profile and its suffix. Otherwise the names are joined
        // with ", ". No logs gives "".
        if (items.size() == 1 && profile != null) {
            return profile + profile.getTitleSuffix();
        }
        StringBuilder text = new StringBuilder();
        for (Object item : items) {
            text.append(text.length() == 0 ? "" : ", ").append(item);
        }
        return text.toString();
    }

    public LegendItem[] getSeries() {
        return series;
    }

    public int getCount() {
        return series.length;
    }

    public boolean isEnabled() {
        return series.length > 0;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** A chart not selected builds its data when it is selected again. */
    public void setSelected(boolean selected) {
        this.selected = selected;
        // The chart rebuilds only if a refresh was skipped while it was unselected.
        if (selected && stale) {
            refresh();
        }
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        apply();
    }

    /** Whether dragging the mouse over the chart zooms into it. */
    public void setSelectable(boolean selectable) {
        // This needs the panel, so createPanel must have run.
        panel.setDomainZoomable(selectable);
        panel.setRangeZoomable(selectable);
    }

    /** Shows all the data again after a zoom. */
    public void reset() {
        panel.restoreDefaultBounds();
    }

    public boolean isActive() {
        return panel != null;
    }

    public boolean isVisible() {
        return panel != null && panel.isShowing();
    }

    /** The task runs each time the data sets have been built. */
    public void addListener(Task task) {
        tasks.add(task);
    }

    public void setModel(ViewModel model) {
        this.model = model;
    }
}
