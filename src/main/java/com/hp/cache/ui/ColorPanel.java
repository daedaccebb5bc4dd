/*
 * Builds the legend as one row per chart series, a coloured square beside the series name, and
 * rebuilds every row each time refresh is called.
 */
package com.hp.cache.ui;

import com.hp.cache.model.ChartView;
import com.hp.chart.cache.ui.LegendItem;
import com.hp.platform.core.gui.frame.action.ActionCoordinator;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** The legend of a GC chart: a colour and a name a series; double-clicking a colour changes it (ColorChooserListener). */
class ColorPanel extends JPanel {
    final ActionCoordinator parent;
    private final ChartView chart;

    ColorPanel(ActionCoordinator parent, ChartView chart) {
        this.parent = parent;
        this.chart = chart;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createTitledBorder(Labels.getLegendTitle()));
    }

    /** Colours the series as the settings say and shows them. */
    void refresh() {
        // apply has to run first, because it is what stores each series' colour in its LegendItem
        // (as XYChartView's apply does); the squares below read that colour.
        chart.apply();
        // Old rows are dropped so that repeated refreshes do not stack duplicate entries.
        removeAll();
        for (LegendItem item : chart.getSeries()) {
            JPanel swatch = new JPanel();
            swatch.setBackground(item.getColor());
            swatch.setPreferredSize(new Dimension(14, 14));
            swatch.setToolTipText(Labels.getColorTip());
            swatch.addMouseListener(new ColorChooserListener(this, item.getName()));
            JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
            row.add(swatch);
            row.add(new JLabel(item.getName()));
            // Capping the height at the preferred height stops the vertical BoxLayout from
            // stretching a few rows to fill the panel.
            row.setMaximumSize(new Dimension(Integer.MAX_VALUE, row.getPreferredSize().height));
            add(row);
        }
        // The children changed after the panel may already be on screen, so layout and painting
        // are redone.
        revalidate();
        repaint();
    }
}
