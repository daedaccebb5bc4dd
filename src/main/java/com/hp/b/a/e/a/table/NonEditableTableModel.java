package com.hp.b.a.e.a.table;

import javax.swing.table.DefaultTableModel;

/**
 * Non-editable table model.
 */
class NonEditableTableModel extends DefaultTableModel {
    NonEditableTableModel(AbstractTablePanel panel) {
        owner = panel;
    }

    /**
     * The owner of this table model.
     */
    final AbstractTablePanel owner;

    /**
     * Returns false for all cells.
     *
     * @param rowIndex the row being queried
     * @param columnIndex the column being queried
     * @return false
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }
}
