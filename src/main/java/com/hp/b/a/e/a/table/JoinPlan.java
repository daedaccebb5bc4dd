package com.hp.b.a.e.a.table;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.profiler.analysis.metrics.data.ByteReader;
import com.hp.profiler.analysis.metrics.data.DataSource;

/** Chart of the byte amount a ByteReader reads, over time. */
public final class JoinPlan extends BaseControl {

    private final ByteReader model;

    private final BaseControl.Plot plot;

    private long maxValue = -1L;

    public JoinPlan(String name, ByteReader model) {
        super(name, new String[] {name}, new String[] {name}, 1);
        this.model = model;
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
        if (startIndex >= endIndex) {
            return;
        }
        updateMaximum();
        if (isModified()) {
            createPanel().repaint();
        }
    }

    /** The axis goes up to the highest amount shown (at least 1 MB). */
    @Override
    protected void updateMaximum() {
        long highest = 1048576L;
        int end = Math.min(endIndex, model.getEntryCount());
        for (int i = startIndex; i < end; i++) {
            highest = Math.max(highest, model.getValue(0, i));
        }
        if (highest != maxValue) {
            setRange(0L, highest);
            maxValue = highest;
        }
    }
}
