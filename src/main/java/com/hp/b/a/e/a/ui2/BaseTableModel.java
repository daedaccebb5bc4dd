package com.hp.b.a.e.a.ui2;

import javax.swing.table.DefaultTableModel;

/** The rows of a table the user reads but does not edit, under the given column names. */
public class BaseTableModel extends DefaultTableModel {

    public BaseTableModel(String[] columnNames, Object[][] rows) {
        super(rows, columnNames);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
