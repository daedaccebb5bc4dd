/*
 * Handles clicks on the browser's tables: each click records whether the table is editing, and a
 * double click on a row, outside editing, opens a read-only dialog of each column name with the
 * row's value.
 */
package com.hp.b.a.e.a.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

/** Clicks on a table of the MBean browser: a double click shows the row's whole text. */
class TableClickListener extends MouseAdapter {
    final ConfigPanel owner;

    TableClickListener(ConfigPanel owner) {
        this.owner = owner;
    }

    public void mouseClicked(MouseEvent event) {
        JTable table = (JTable) event.getSource();
        // Recorded before the early return, so single clicks and clicks off any row update it too.
        ConfigPanel.setEditingActive(owner, table.isEditing());
        int row = table.rowAtPoint(event.getPoint());
        if (event.getClickCount() != 2 || row < 0 || table.isEditing()) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (int column = 0; column < table.getColumnCount(); column++) {
            text.append(table.getColumnName(column)).append(": ").append(table.getValueAt(row, column)).append('\n');
        }
        JTextArea area = new JTextArea(text.toString(), 12, 60);
        area.setLineWrap(true);
        area.setEditable(false);
        // The dialog's title is the row's first cell; String.valueOf turns a null cell into the
        // text null.
        JOptionPane.showMessageDialog(table, new JScrollPane(area), String.valueOf(table.getValueAt(row, 0)),
                JOptionPane.PLAIN_MESSAGE);
    }
}
