/*
 * Puts together one chart tab. It builds an XYChartView over the source model's logs, a Settings
 * object that holds the chosen metrics and style, and a ColorPanel legend beside the chart. It
 * also provides the select, lock, print and grid actions for the toolbar and menus. The
 * constructor registers a reload listener on the source, and dispose removes it again.
 */
package com.hp.cache.ui;

import com.hp.cache.model.ChartView;
import com.hp.cache.model.EventDispatchTask;
import com.hp.cache.model.MetricSet;
import com.hp.cache.model.Task;
import com.hp.cache.model.view.XYChartView;
import com.hp.chart.Flags;
import com.hp.chart.PagePrinter;
import com.hp.chart.cache.ui.LegendItem;
import com.hp.chart.event.UpdateListener;
import com.hp.common.core.gui.swing.controls.ViewModel;
import com.hp.platform.core.api.Presenter;
import com.hp.platform.core.gui.frame.action.ActionCoordinator;
import com.hp.ui.main.TabContent;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.event.ChangeListener;

/**
 * The chart tab of a GC data window: the chart of the window's logs with its legend, and the
 * commands to choose its metrics, lock its scale and print it; it is built again when the
 * logs are read again (ReloadListener).
 */
public class ReportView implements TabContent {
    /**
     * This is the model whose logs are charted; reloader is registered on it.
     */
    final ViewModel source;
    private final ActionCoordinator parent;
    /**
     * This is the only chart of the tab; the legend, settings and actions all act on this one
     * instance.
     */
    private final ChartView chart = new XYChartView();
    private final Settings settings;
    private final ColorPanel colors;
    private final JComponent chartPanel;
    private final JPanel component = new JPanel(new BorderLayout());
    /**
     * The field keeps the listener so that dispose can remove this same instance from the source.
     */
    private final UpdateListener reloader = new ReloadListener(this);
    private final Action lockAction;
    private final Action gridAction;
    private final Action selectAction = new AbstractAction(Labels.getSelectText()) {
        public void actionPerformed(ActionEvent event) {
            settings.showDialog();
        }
    };
    /**
     * Only the chart panel is printed; the legend is left out.
     */
    private final Action printAction = new AbstractAction(Labels.getPrintText()) {
        public void actionPerformed(ActionEvent event) {
            PagePrinter.printComponent(chartPanel);
        }
    };

    public ReportView(ViewModel source, Flags profile, Presenter theme, ActionCoordinator parent) {
        this.source = source;
        this.parent = parent;
        // Settings must exist before createPanel, because the first build plots the metric set
        // that Settings starts with.
        settings = new Settings(chart, profile, theme, parent);
        colors = new ColorPanel(parent, chart);
        gridAction = new GridToggleAction(settings);
        // The model has to be set before createPanel, which reads its items; without it the chart
        // would start with no logs.
        chart.setModel(source);
        // The task is added before createPanel, so the first build already runs it, and it runs
        // again after every later build of the data sets.
        chart.addListener(new EventDispatchTask(new Task() {
            public void execute() {
                colors.refresh();
                // The status line is only updated while the chart is on screen, so a hidden tab
                // does not overwrite it.
                if (chart.isVisible()) {
                    updateStatus();
                }
            }
        }));
        chartPanel = chart.createPanel(profile, settings.getMetricSet());
        lockAction = new IconAction(chart);
        component.add(chartPanel, BorderLayout.CENTER);
        // The scroll pane keeps a long legend usable when many series are plotted.
        component.add(new JScrollPane(colors), BorderLayout.EAST);
        source.addUpdateListener(reloader);
    }

    /** The title of the tab. */
    public String getTitle() {
        return Labels.getTabTitle();
    }

    /** Builds the chart again from the logs. */
    public void refresh() {
        chart.refresh();
    }

    /** Plots the metrics given. */
    public void showMetrics(int[] metrics) {
        // The first metric seeds the set, and then every metric is added. An empty array fails at
        // index 0. For example, {3, 7} gives MetricSet(3, 3) followed by addValue(3) and
        // addValue(7).
        MetricSet metricSet = new MetricSet(metrics[0], metrics[0]);
        for (int metric : metrics) {
            metricSet.addValue(metric);
        }
        // The call goes through Settings so that it remembers the set; the metric dialog later
        // opens at this set's start.
        settings.show(metricSet);
    }

    public ChartView getChart() {
        return chart;
    }

    /** The JFreeChart panel. */
    public JComponent getChartPanel() {
        return chartPanel;
    }

    public JComponent getComponent() {
        return component;
    }

    public void addChangeListener(ChangeListener listener) {
    }

    public void addToolbarActions(JToolBar toolbar) {
        toolbar.add(new JButton(selectAction));
        toolbar.add(new JToggleButton(lockAction));
        toolbar.add(new JButton(printAction));
    }

    public Action[] getActions() {
        return new Action[] { selectAction, lockAction, printAction };
    }

    public Action[] getMenuActions() {
        // The grid toggle appears only among the menu actions, not on the toolbar.
        return new Action[] { gridAction };
    }

    /** The style items of the Options menu. */
    public void addStyleItems(JMenu menu) {
        settings.addStyleItems(menu);
    }

    public Action[] getSelectedActions() {
        return new Action[0];
    }

    public TabContent getLinkedContent() {
        return this;
    }

    public void refreshView() {
        refresh();
    }

    /** The status line names the series plotted. */
    public void updateStatus() {
        // The series names are joined with ", ", so series A and B give "A, B"; when there are no
        // series, the no-data text is shown instead.
        StringBuilder text = new StringBuilder();
        for (LegendItem item : chart.getSeries()) {
            text.append(text.length() == 0 ? "" : ", ").append(item.getName());
        }
        parent.setStatus(text.length() == 0 ? Labels.getNoDataText() : text.toString());
    }

    public void dispose() {
        // Without this call the source would keep calling the reload listener after the tab is
        // gone.
        source.removeUpdateListener(reloader);
    }
}
