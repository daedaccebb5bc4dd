package com.hp.ui.tabs.panel;

import com.hp.b.a.model.AbstractWidget;
import com.hp.b.a.view.ConnectionTracker;
import com.hp.cache.ui.ReportView;
import com.hp.chart.BasePanel;
import com.hp.chart.ChartTableBase;
import com.hp.chart.Flags;
import com.hp.chart.HeadingLabel;
import com.hp.chart.ReportContext;
import com.hp.chart.ReportItem;
import com.hp.chart.ReportController;
import com.hp.chart.GcLogComparison;
import com.hp.chart.event.UpdateListener;
import com.hp.chart.plugins.ChartPlugin;
import com.hp.common.core.gui.swing.controls.ViewModel;
import com.hp.platform.core.api.Presenter;
import com.hp.platform.core.gui.frame.action.ActionCoordinator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The panel of a GC data window. For a GC log (kind 13): its summary (pauses by kind of
 * collection, the heap and its spaces, the overall figures, the share of the run spent in GC),
 * its details (two name/value tables the toolbar exports as text), and the other open logs of
 * the same JVM to compare it with. For logs compared (kind 14): their figures side by side,
 * then the summary of each. Both have the chart tab (ReportView) and the chart commands that
 * PluginRegistrar registers as the log's figures allow; the View menu lists them. The
 * toolbar's help button opens the help page of the tab shown.
 */
public class ChartTabPanel extends BaseTabPanel implements ViewModel {
    /**
     * Every ReportController made here, so refresh, updateStatus and dispose reach each one.
     */
    private final List<ReportController> reports = new ArrayList<ReportController>();
    private final ReportContext helpContext = new ReportContext();
    private final JButton helpButton = new JButton("Help");
    private final JButton refreshButton = new JButton(ReportController.refreshText);
    /**
     * Copy-on-write, so listeners may be added or removed while refresh walks the list.
     */
    private final List updateListeners = new CopyOnWriteArrayList();
    /**
     * Guards initialized. awaitActions waits on it until setInitialized sets the flag.
     */
    private final Object lock = new Object();
    private boolean initialized;
    private final ReportView chart;

    public ChartTabPanel(Presenter context, AbstractWidget session, ActionCoordinator controller) {
        super(context, session, controller);
        // the window hears of the tabs once they are all there
        this.tabs = new TabbedPane(this);
        // Kind 14 is logs compared. Any other kind shows a single log.
        final boolean comparison = context.getKind() == 14;
        if (comparison) {
            List logs = ((GcLogComparison) context).getSelection();
            tabs.addTab(ReportController.comparisonTitle, createComparison(logs), false);
            // The side-by-side tab comes first, then one summary tab per log in selection order.
            for (Object log : logs) {
                tabs.addTab(log.toString(), createReport((ReportItem) log).createChartView(ReportController.summaryTitle), false);
            }
        } else {
            ReportController report = createReport((ReportItem) session);
            tabs.addTab(ReportController.summaryTitle, report.createChartView(ReportController.summaryTitle), false);
            tabs.addTab(ReportController.detailsTitle, report.createView(ReportController.detailsTitle, this), false);
            tabs.addTab(ReportController.compareTitle, createCompareTab(report), false);
        }
        // The chart tab comes after the report tabs. Its chart stays unselected until its tab is
        // shown.
        chart = new ReportView(this, getSource(this).getFlags(), context, controller);
        addTab(chart.getTitle(), chart, false, false);
        chart.getChart().setSelected(false);
        tabs.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                int index = tabs.getSelectedIndex();
                // For a comparison, tab 0 (side by side) is mode 2 and every other tab is 0. For a
                // single log, tabs 0 to 2 (summary, details, compare) use their index, while the
                // chart (3) and later closable tabs use 0. For example, details (1) gives 1 and
                // the chart (3) gives 0.
                helpContext.setMode(comparison ? (index == 0 ? 2 : 0) : index > 2 ? 0 : index);
                chart.getChart().setSelected(tabs.getSelectedComponent() == chart.getComponent());
            }
        });
        // Matches the first tab, which is shown before any change event.
        helpContext.setMode(comparison ? 2 : 0);
        helpButton.addActionListener(helpContext.createHelpListener());
        refreshButton.setToolTipText("Read the logs again if they have grown");
        refreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ChartTabPanel.this.controller.refresh();
            }
        });
        tabs.addChangeListener(controller);
        setContent(tabs);
        // addViewMenuItems blocks until the panel is marked initialized.
        new PluginRegistrar(this, this).run();
    }

    /** The log whose figures decide the chart commands: the window's, or the first compared. */
    static ReportItem getSource(ChartTabPanel panel) {
        // Needs at least one log. A comparison uses the first of its selection.
        return (ReportItem) panel.getItems().get(0);
    }

    static Object getLock(ChartTabPanel panel) {
        return panel.lock;
    }

    static void setInitialized(ChartTabPanel panel, boolean initialized) {
        panel.initialized = initialized;
    }

    // until PluginRegistrar has registered the chart commands
    private void awaitActions() {
        synchronized (lock) {
            while (!initialized) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /** The logs shown: the window's log, or the logs compared. */
    public List getItems() {
        return context.getKind() == 14 ? ((GcLogComparison) context).getSelection() : Collections.singletonList(session);
    }

    /** Reads the logs again where their files have grown. */
    public void reload() {
        // Only recalculates the figures. refresh shows them.
        for (Object log : getItems()) {
            ((ReportItem) log).getFlags().recalculate();
        }
    }

    public void addUpdateListener(UpdateListener listener) {
        updateListeners.add(listener);
    }

    public void removeUpdateListener(UpdateListener listener) {
        updateListeners.remove(listener);
    }

    /** Shows the chart tab. */
    public ReportView selectChart() {
        tabs.setSelectedComponent(chart.getComponent());
        return chart;
    }

    /** Shows the chart tab with the metrics given. */
    public void showChart(int[] metrics) {
        selectChart().showMetrics(metrics);
    }

    /** Shows a component in a closable tab of its own, in place of one with the same title. */
    public void showTab(String title, JComponent component) {
        // Removing first keeps at most one tab per title.
        removeTab(title);
        tabs.addTab(title, component, true);
        tabs.setSelectedComponent(component);
    }

    private ReportController createReport(ReportItem log) {
        ReportController report = new ReportController(controller.getFrame(), log, true);
        reports.add(report);
        return report;
    }

    // the other open logs of the JVM, kept up to date by the ConnectionTracker
    private BasePanel createCompareTab(final ReportController report) {
        JButton compare = new JButton(ReportController.compareButtonText);
        compare.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                report.sendSelection();
            }
        });
        report.setExportButton(compare);
        BasePanel panel = new BasePanel(ReportController.compareTitle, this);
        panel.setLayout(new BorderLayout());
        panel.add(new JLabel(ReportController.compareHint), BorderLayout.NORTH);
        panel.add(report.buildPanel(), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(compare);
        panel.add(buttons, BorderLayout.SOUTH);
        ConnectionTracker.register(report);
        return panel;
    }

    // one row a figure of the logs' details, one column a log
    private BasePanel createComparison(List logs) {
        Map<String, Object[]> rows = new LinkedHashMap<String, Object[]>();
        Object[] headings = new Object[logs.size() + 1];
        headings[0] = "Figure";
        for (int i = 0; i < logs.size(); i++) {
            headings[i + 1] = logs.get(i).toString();
            Flags flags = ((ReportItem) logs.get(i)).getFlags();
            for (Object[][] table : new Object[][][] { flags.getCollectionRows(), flags.getMemoryRows() }) {
                for (int row = 1; row < table.length; row++) {
                    for (int column = 0; column < 4; column += 2) {
                        Object[] line = rows.get(table[row][column]);
                        if (line == null) {
                            line = new Object[headings.length];
                            Arrays.fill(line, "");
                            line[0] = table[row][column];
                            rows.put((String) table[row][column], line);
                        }
                        // A name seen twice for one log keeps the later value.
                        line[i + 1] = table[row][column + 1];
                    }
                }
            }
        }
        double[] widths = new double[headings.length];
        // Equal shares, e.g. 3 logs give 4 columns of 0.25 each.
        Arrays.fill(widths, 1.0 / widths.length);
        ChartTableBase table = new ChartTableBase();
        table.setColumnHeadings(headings);
        table.setData(rows.values().toArray(new Object[rows.size()][]));
        table.setColumnWidths(widths);
        table.updateTable();
        BasePanel panel = new BasePanel(ReportController.comparisonTitle, this);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(new HeadingLabel(context.getTitle()));
        panel.add(table);
        return panel;
    }

    /** Reads the logs again if they have grown, and shows their figures. */
    @Override
    public void refresh() {
        for (ReportController report : reports) {
            report.update();
        }
        // Listeners hear only after every report has updated.
        for (Object listener : updateListeners) {
            ((UpdateListener) listener).onUpdate();
        }
    }

    /** The chart commands. */
    @Override
    public boolean addViewMenuItems(JMenu menu) {
        awaitActions();
        List<ChartPlugin> plugins = registry.getPlugins(this);
        for (ChartPlugin plugin : plugins) {
            menu.add(new JMenuItem(plugin));
        }
        // False when no command was added, e.g. the figures allow none.
        return !plugins.isEmpty();
    }

    /** The options of the tab shown; the chart's style too. */
    @Override
    public boolean addMenuItems(JMenu menu) {
        boolean added = super.addMenuItems(menu);
        // The chart's style items are added only while the chart tab is shown.
        if (tabs.getSelectedComponent() == chart.getComponent()) {
            chart.addStyleItems(menu);
            added = true;
        }
        return added;
    }

    /** The tab's own buttons (the export of the details, the chart's commands), Refresh for a log that may grow, then the help button. */
    @Override
    public void addToolbarActions(JToolBar toolbar) {
        Component selected = tabs.getSelectedComponent();
        if (selected instanceof BasePanel) {
            ((BasePanel) selected).addToolbarButtons(toolbar);
        } else if (findPanel(selected) != null) {
            findPanel(selected).addToolbarActions(toolbar);
        }
        // A single Refresh button, even when several logs can grow.
        for (Object log : getItems()) {
            if (((ReportItem) log).getFlags().isRefreshable()) {
                toolbar.add(refreshButton);
                break;
            }
        }
        toolbar.add(helpButton);
    }

    /** The status line tells, for as long as the window is open, what could not be read in a log. */
    @Override
    public void updateStatus() {
        super.updateStatus();
        for (ReportController report : reports) {
            // Each report's problem is set in turn, so with several problems the last one stays on
            // the status line.
            if (report.getModel().getProblem() != null) {
                controller.setSubStatus(report.getModel().getProblem());
            }
        }
    }

    @Override
    public boolean addHelpMenuItems(JMenu menu) {
        JMenuItem item = new JMenuItem("Help on This Tab");
        item.addActionListener(helpContext.createHelpListener());
        menu.add(item);
        return true;
    }

    @Override
    public void dispose() {
        // The reports are released and the commands unregistered before the base class disposes.
        for (ReportController report : reports) {
            report.release();
        }
        reports.clear();
        registry.unregister(this);
        super.dispose();
    }
}
