package com.hp.app.core.gui.main.ui.table;

import com.hp.app.core.data.model.Node;
import com.hp.jmeter.data.mbean.ManagedNode;

import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** Fills one table of the MBean console with what an MBean has of one kind, one row each. */
public abstract class TableController {
    protected final JTable table;
    protected final DefaultTableModel model;

    protected TableController(JTable table, String... columns) {
        this.table = table;
        model = new DefaultTableModel(columns, 0) {
            public boolean isCellEditable(int row, int column) {
                return isEditable(row, column);
            }

            public Class getColumnClass(int column) {
                return getRowCount() == 0 || getValueAt(0, column) == null ? Object.class : getValueAt(0, column).getClass();
            }

            public void setValueAt(Object value, int row, int column) {
                if (store(value, row, column)) {
                    fireTableCellUpdated(row, column);
                }
            }
        };
        table.setModel(model);
    }

    /** Shows the item's rows. */
    public void load(Node item) {
        model.setRowCount(0);
        for (Object[] row : rows((ManagedNode) item)) {
            model.addRow(row);
        }
    }

    protected abstract List<Object[]> rows(ManagedNode item);

    protected boolean isEditable(int row, int column) {
        return false;
    }

    /** Takes in an edited cell; true when its value changed. */
    protected boolean store(Object value, int row, int column) {
        return false;
    }
}
