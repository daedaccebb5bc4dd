package com.hp.monitor.core.ui.view.table.selection;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Keeps the selected rows of a table whose rows are reloaded now and then: it remembers
 * the selected rows by their first cell (save, on each selection by the user), holds
 * still while the rows are removed (hold) and selects the same rows again when they
 * come back (restore).
 */
public class RowSelector {

    private final JTable table;

    private final Set<Object> selected = new HashSet<Object>();

    private boolean holding;

    public RowSelector(JTable table) {
        this.table = table;
    }

    /** Remembers the first cells of the selected rows, unless holding. */
    public void save() {
        if (holding) {
            return;
        }
        selected.clear();
        int[] rows = table.getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            selected.add(table.getValueAt(rows[i], 0));
        }
    }

    /** Stops remembering until restore(): the rows are being removed. */
    public void hold() {
        holding = true;
    }

    /** Selects again the rows remembered and remembers changes again. */
    public void restore() {
        holding = true;
        ListSelectionModel model = table.getSelectionModel();
        model.setValueIsAdjusting(true);
        model.clearSelection();
        for (int row = 0; row < table.getRowCount(); row++) {
            if (selected.contains(table.getValueAt(row, 0))) {
                model.addSelectionInterval(row, row);
            }
        }
        model.setValueIsAdjusting(false);
        holding = false;
    }
}
