package com.hp.cache.ui;

import com.hp.app.core.util.Environment;
import com.hp.cache.model.ChartView;
import com.hp.cache.model.MetricSet;
import com.hp.chart.Flags;
import com.hp.common.core.util.ChangeObserver;
import com.hp.platform.core.api.Presenter;
import com.hp.platform.core.gui.frame.action.ActionCoordinator;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

/**
 * The choices of a GC chart: the metrics it plots (chosen in TableSelectionDialog, which the
 * chart follows as boxes are checked), its style (lines or points) and its grid.
 */
public class Settings implements ChangeObserver {
    static int mode;
    private static final String STYLE_KEY = "gcChart.style";

    /** The log whose metrics the dialog offers. */
    final Flags profile;
    /** The data set the chart belongs to. */
    final Presenter theme;
    private final ChartView chart;
    private final ActionCoordinator parent;
    /**
     * By default the chart plots metric 6 alone.
     */
    private MetricSet metricSet = new MetricSet(6, 6);
    private TableSelectionDialog dialog;

    Settings(ChartView chart, Flags profile, Presenter theme, ActionCoordinator parent) {
        this.chart = chart;
        this.profile = profile;
        this.theme = theme;
        this.parent = parent;
    }

    MetricSet getMetricSet() {
        return metricSet;
    }

    void show(MetricSet metricSet) {
        this.metricSet = metricSet;
        chart.accept(metricSet);
    }

    /** Opens the dialog to choose the metrics, the first of those plotted checked. */
    void showDialog() {
        // Only one dialog at a time: a visible one is brought to the front instead.
        if (dialog != null && dialog.isVisible()) {
            dialog.toFront();
            return;
        }
        // This is passed both as the settings and as the observer of the boxes. The dialog opens
        // with the set's start checked.
        dialog = new TableSelectionDialog(parent.getFrame(), Labels.getDialogTitle(), Mode.METRICS, this, true, this, metricSet.getStart());
        dialog.pack();
        // The height is capped at 600 pixels. The width stays as packed.
        dialog.setSize(dialog.getWidth(), Math.min(dialog.getHeight(), 600));
        dialog.setLocationRelativeTo(parent.getFrame());
        dialog.setVisible(true);
    }

    /** The boxes of the dialog changed: the chart plots the metrics checked. */
    public void changed() {
        // A change before the dialog exists, or with no box checked, keeps the current metrics, so
        // the chart is never left empty.
        List metrics = dialog == null ? null : dialog.getAllRows();
        if (metrics == null || metrics.isEmpty()) {
            return;
        }
        // The first checked metric becomes the start, so the dialog reopens with it.
        int first = ((Integer) metrics.get(0)).intValue();
        MetricSet chosen = new MetricSet(first, first);
        for (Object metric : metrics) {
            chosen.addValue(((Integer) metric).intValue());
        }
        show(chosen);
    }

    /** 1 draws lines, 2 points. */
    static void selectMode(Settings settings, int style) {
        // The style is stored before apply, because apply reads it from the settings.
        Environment.setString(STYLE_KEY, String.valueOf(style));
        settings.chart.apply();
    }

    /** The grid was turned on or off (GridToggleAction keeps it in the settings). */
    void setGridShown(boolean shown) {
        chart.apply();
    }

    /** The style items: Lines and Points. */
    void addStyleItems(JMenu menu) {
        // The radio items start from the stored style. The ButtonGroup keeps exactly one of them
        // selected.
        boolean points = "2".equals(Environment.getString(STYLE_KEY, "1"));
        JRadioButtonMenuItem lines = new JRadioButtonMenuItem(new AbstractAction(Labels.getLinesText()) {
            public void actionPerformed(ActionEvent event) {
                selectMode(Settings.this, 1);
            }
        });
        JRadioButtonMenuItem dots = new JRadioButtonMenuItem(new ModeAction(this, Labels.getPointsText()));
        lines.setSelected(!points);
        dots.setSelected(points);
        ButtonGroup group = new ButtonGroup();
        group.add(lines);
        group.add(dots);
        menu.addSeparator();
        menu.add(lines);
        menu.add(dots);
    }
}
