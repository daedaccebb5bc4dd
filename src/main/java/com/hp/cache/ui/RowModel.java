/*
 * Shows one row per metric number from first to last: the metric's label in column 0 and its plot
 * box in column 1. The dialog reads the checked metrics back through getSelectedRows. The chosen
 * array holds one flag per row, and its length is the row count, so no rows appear until setRange
 * runs. SummaryModel reuses the checking logic but replaces chosen and metricAt.
 */
package com.hp.cache.ui;

import com.hp.cache.model.view.AbstractChartView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A table of the metrics of a range of StringTable, each with a box to plot it; with single
 * selection a box checked clears the others.
 */
class RowModel extends AbstractTableModel {
    final TableSelectionDialog owner;
    protected boolean[] chosen = new boolean[0];
    private int first;
    private boolean single = true;

    RowModel(TableSelectionDialog owner) {
        this.owner = owner;
    }

    void setRange(int first, int last) {
        this.first = first;
        // For example, first 5 and last 8 give four unchecked rows for metrics 5 to 8. A last of
        // first - 1 gives no rows, and anything lower throws.
        chosen = new boolean[last - first + 1];
        fireTableDataChanged();
    }

    void setSingleSelection(boolean single) {
        this.single = single;
    }

    int metricAt(int row) {
        return first + row;
    }

    int rowFor(int metric) {
        for (int row = 0; row < chosen.length; row++) {
            if (metricAt(row) == metric) {
                return row;
            }
        }
        // A metric outside the range, or any metric when there are no rows, maps to row 0.
        return 0;
    }

    void clearSelection() {
        Arrays.fill(chosen, false);
        fireTableDataChanged();
    }

    /** The metrics checked. */
    List getSelectedRows() {
        List metrics = new ArrayList();
        for (int row = 0; row < chosen.length; row++) {
            if (chosen[row]) {
                metrics.add(Integer.valueOf(metricAt(row)));
            }
        }
        return metrics;
    }

    public int getRowCount() {
        return chosen.length;
    }

    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        return column == 1 ? "Plot" : "Metric";
    }

    @Override
    public Class getColumnClass(int column) {
        return column == 1 ? Boolean.class : String.class;
    }

    public Object getValueAt(int row, int column) {
        // The label is looked up in the owner's profile, so owner must be set here; SummaryModel
        // passes null and overrides this method.
        return column == 1 ? Boolean.valueOf(chosen[row]) : AbstractChartView.getLabel(metricAt(row), owner.getProfile());
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == 1;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        boolean on = ((Boolean) value).booleanValue();
        // Only checking a box clears the others; unchecking one leaves the rest as they are.
        if (single && on) {
            Arrays.fill(chosen, false);
        }
        chosen[row] = on;
        fireTableDataChanged();
    }
}
