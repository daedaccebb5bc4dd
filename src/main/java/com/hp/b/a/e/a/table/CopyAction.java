/*
 * Reads the owning panel's table at the time of the action and puts the result on the system
 * clipboard; with no rows selected only the heading line is copied.
 */
package com.hp.b.a.e.a.table;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.hp.app.core.util.Strings;

/** Copies the selected rows of a statistics table (headings first) as tab separated text. */
final class CopyAction extends AbstractAction {

    final StatsTablePanel owner;

    CopyAction(StatsTablePanel owner) {
        super(Strings.get("Copy"));
        this.owner = owner;
        putValue(SHORT_DESCRIPTION, Strings.get("Copy the selected rows"));
    }

    public void actionPerformed(ActionEvent event) {
        // Both getSelectedRows and getValueAt use view indices, so the text follows the table's
        // current sort order.
        int[] rows = owner.table.getSelectedRows();
        int columns = owner.table.getColumnCount();
        StringBuilder text = new StringBuilder();
        for (int c = 0; c < columns; c++) {
            text.append(c > 0 ? "\t" : "").append(owner.table.getColumnName(c));
        }
        text.append('\n');
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < columns; c++) {
                Object value = owner.table.getValueAt(rows[r], c);
                // A null cell becomes an empty field, so every line has the same number of tabs:
                // three columns give two tabs per line.
                text.append(c > 0 ? "\t" : "").append(value == null ? "" : value.toString());
            }
            text.append('\n');
        }
        StringSelection contents = new StringSelection(text.toString());
        // The selection is passed as its own clipboard owner.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(contents, contents);
    }
}
