package com.hp.ui.dialog;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Rows of a table whose second column is a check box (read only when asked); the table model
 * keeps which rows the user changed, so that only those are applied.
 */
public abstract class RowModel {
    private final boolean readOnly;

    protected Rows tableModel = new Rows(new String[0], new Object[0][]);

    protected RowModel(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setData(String[] columnNames, Object[][] rows) {
        tableModel = new Rows(columnNames, rows);
    }

    public DefaultTableModel getTableModel() {
        return tableModel;
    }

    /** The table model: text rows with a check box in column 1. */
    protected final class Rows extends DefaultTableModel {
        private final Vector changedRows = new Vector();

        Rows(String[] columnNames, Object[][] rows) {
            super(rows, columnNames);
        }

        public Vector getChangedRows() {
            return changedRows;
        }

        @Override
        public Class getColumnClass(int column) {
            return column == 1 ? Boolean.class : String.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return column == 1 && !readOnly;
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            super.setValueAt(value, row, column);
            Integer changed = Integer.valueOf(row);
            if (!changedRows.contains(changed)) {
                changedRows.add(changed);
            }
        }
    }
}
