/*
 * Stands in for a metric panel when the data set lacks that metric. It shows only a centred,
 * localized notice at a fixed preferred size of 400 by 100 and has no reader and no children.
 */
package com.hp.common.core.gui.panels.table;

import com.hp.app.core.util.Strings;
import com.hp.b.a.e.a.table.AbstractInfoPanel;
import com.hp.profiler.analysis.metrics.data.BaseReader;

import java.awt.Dimension;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/** The panel of a metric for a data set that has no data for it: a line that says so. */
public class PlaceholderPanel extends AbstractInfoPanel {
    public PlaceholderPanel(String label, String note, String[] names, String[] descriptions) {
        super(label, note, names, descriptions);
    }

    @Override
    protected JComponent createPanel() {
        return new JLabel(Strings.get("This data set has no data for the metric."), SwingConstants.CENTER);
    }

    @Override
    public BaseReader getReader() {
        return null;
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(400, 100);
    }

    /**
     * Offset, width and count are accepted and dropped, since the notice does not depend on them.
     */
    @Override
    public void setOffset(long offset) {
    }

    public void setWidth(int width) {
    }

    public void setCount(int count) {
    }

    @Override
    protected List listChildren() {
        return null;
    }

    @Override
    public void dispose() {
    }
}
