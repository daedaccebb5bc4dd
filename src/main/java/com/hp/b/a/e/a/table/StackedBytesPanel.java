/*
 * Shows the series of a data source stacked in one plot. It listens to the source and, on
 * refreshView, sets the axis top from the summed series over the shown index range. It repaints
 * only when modified. dispose detaches the listener, disposes the source and refreshes the shared
 * view.
 */
package com.hp.b.a.e.a.table;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.profiler.analysis.metrics.data.DataSource;

/**
 * Chart of an amount in bytes, made of one part (a ByteReader's series) or several (a
 * FastReader's series): the parts are stacked, so the top line is the whole amount.
 */
public final class StackedBytesPanel extends BaseControl {

    private final DataSource model;

    private final BaseControl.Plot plot;

    /**
     * Starts at -1, below the 1,048,576 floor of updateMaximum, so the first computed top always
     * differs and sets the range.
     */
    private long maxValue = -1L;

    public StackedBytesPanel(DataSource model, String name, String[] names, String[] descriptions) {
        super(name, names, descriptions, 1);
        this.model = model;
        this.stacked = true;
        this.plot = new BaseControl.Plot(this);
        contentPanel.add(plot, BorderLayout.CENTER);
        model.addListener(this);
    }

    @Override
    public BaseReader getReader() {
        return getModel();
    }

    @Override
    protected DataSource getModel() {
        return model;
    }

    @Override
    public JComponent getPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
        plot.installControls(panel);
        return panel;
    }

    @Override
    public void dispose() {
        model.removeListener(this);
        model.dispose();
        refreshSharedView();
    }

    @Override
    public void refreshView() {
        // An empty index range leaves the axis and the plot as they were.
        if (startIndex >= endIndex) {
            return;
        }
        updateMaximum();
        if (isModified()) {
            createPanel().repaint();
        }
    }

    /** The axis goes up to the highest whole amount shown. */
    @Override
    protected void updateMaximum() {
        // The floor of 1,048,576 keeps the axis from collapsing when amounts are small or zero.
        long highest = 1048576L;
        // Reads no entries beyond those the model holds, even when endIndex is larger.
        int end = Math.min(endIndex, model.getEntryCount());
        for (int i = startIndex; i < end; i++) {
            long whole = 0L;
            for (int s = 0; s < model.getSeriesCount(); s++) {
                whole += model.getValue(s, i);
            }
            highest = Math.max(highest, whole);
        }
        // Calls setRange only when the top changes. For example, sums of 300,000 and 2,000,000
        // give a top of 2,000,000, while sums that are all below the floor give 1,048,576.
        if (highest != maxValue) {
            setRange(0L, highest);
            maxValue = highest;
        }
    }
}
