package com.hp.cache.ui;

/**
 * The kinds of collection of a log as metrics (their pauses), with the kind's figures: the
 * rows of Flags.getExtraEntries (the metric, then the kind's name and five figures).
 */
class SummaryModel extends RowModel {
    private static final String[] COLUMNS = { "Kind of collection", "Plot", "Count", "Pauses (s)", "Average pause (s)",
            "Longest pause (s)", "Reclaimed (MB)" };
    private Object[][] entries = new Object[0][];

    SummaryModel() {
        super(null);
    }

    void setEntries(Object[][] entries) {
        this.entries = entries;
        chosen = new boolean[entries.length];
        fireTableDataChanged();
    }

    @Override
    int metricAt(int row) {
        return ((Integer) entries[row][0]).intValue();
    }

    @Override
    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int column) {
        return COLUMNS[column];
    }

    @Override
    public Object getValueAt(int row, int column) {
        return column == 1 ? Boolean.valueOf(chosen[row]) : entries[row][column == 0 ? 1 : column];
    }
}
