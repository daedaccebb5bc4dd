/*
 * Builds a modal dialog that loads two things: a check-box table of agent opcodes and the saved
 * filter string. The user edits both in memory. Only OK writes them back, through
 * SelectionTableModel.applySelections and the agent.filters setting, followed by Environment.save.
 * Cancel drops every edit by disposing the dialog. The static createItem gives a menu entry that
 * builds a fresh dialog each time it is chosen, so the table and list always start from what is
 * saved.
 */
package com.hp.ui.dialog;

import com.hp.app.core.util.Environment;
import com.hp.app.core.util.Strings;
import com.hp.opcodes.Opcode;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The session preferences: which metrics the console takes from the agents that connect from
 * now on (the metrics of the agent opcodes, on or off, kept in the settings), and the package
 * filters whose methods the agents leave out of their method samples (setting agent.filters,
 * "name:package;package" entries separated by '|').
 */
public class SessionPreferencesDialog extends JDialog implements ActionListener {
    private final SelectionTableModel metrics;
    private final DefaultListModel filters = new DefaultListModel();
    private final JList filterList = new JList(filters);
    private final JButton addButton = new JButton(Strings.get("Add Filter..."));
    private final JButton removeButton = new JButton(Strings.get("Remove Filter"));
    private final JButton okButton = new JButton(Strings.get("OK"));
    private final JButton cancelButton = new JButton(Strings.get("Cancel"));

    public SessionPreferencesDialog(Frame owner) {
        super(owner, Strings.get("Session Preferences"), true);
        List opcodes = new ArrayList();
        // Tries every code from 52 to 101 against versions 11 to 13 and keeps each opcode that
        // Opcode.get returns, so a code known in two versions is added once for each version.
        for (int code = 52; code <= 101; code++) {
            for (int version = 11; version <= 13; version++) {
                if (Opcode.get(code, version) != null) {
                    opcodes.add(Opcode.get(code, version));
                }
            }
        }
        metrics = new SelectionTableModel(opcodes, false);
        metrics.populateTable();
        JScrollPane table = new JScrollPane(new JTable(metrics.getTableModel()));
        table.setBorder(BorderFactory.createTitledBorder(Strings.get("Metrics")));
        String saved = Environment.getString("agent.filters", "");
        // The split pattern escapes '|' because split takes a regex. Blank pieces are dropped and
        // kept pieces are not trimmed: "" gives an empty list, and "a:x||b:y" gives the two
        // entries "a:x" and "b:y".
        for (String entry : saved.split("\\|")) {
            if (entry.trim().length() > 0) {
                filters.addElement(entry);
            }
        }
        JPanel filterPanel = new JPanel(new BorderLayout());
        filterPanel.setBorder(BorderFactory.createTitledBorder(Strings.get("Package Filters")));
        filterPanel.add(new JScrollPane(filterList), BorderLayout.CENTER);
        JPanel filterButtons = new JPanel(new GridLayout(1, 2, 5, 5));
        filterButtons.add(addButton);
        filterButtons.add(removeButton);
        filterPanel.add(filterButtons, BorderLayout.SOUTH);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.add(table, BorderLayout.CENTER);
        content.add(filterPanel, BorderLayout.SOUTH);
        getContentPane().add(content, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // One listener serves all four buttons, and actionPerformed tells them apart by event
        // source.
        for (JButton button : new JButton[] {addButton, removeButton, okButton, cancelButton}) {
            button.addActionListener(this);
        }
        setSize(520, 560);
        setLocationRelativeTo(owner);
    }

    /** The menu item that shows the dialog. */
    public static JMenuItem createItem(final Frame owner) {
        JMenuItem item = new JMenuItem(Strings.get("Session Preferences..."));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new SessionPreferencesDialog(owner).setVisible(true);
            }
        });
        return item;
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == addButton) {
            // An entry is added only when the text dialog returns a name, and it is stored as
            // name:text, the same form the constructor reads back.
            TextEntryDialog entry = new TextEntryDialog(this);
            entry.setVisible(true);
            if (entry.getEnteredName() != null) {
                filters.addElement(entry.getEnteredName() + ":" + entry.getEnteredText());
            }
        } else if (e.getSource() == removeButton) {
            // With no row selected the index is -1, so nothing is removed.
            if (filterList.getSelectedIndex() >= 0) {
                filters.remove(filterList.getSelectedIndex());
            }
        } else {
            // Both OK and Cancel reach this branch and close the dialog, but only OK saves the
            // metrics and filters.
            if (e.getSource() == okButton) {
                metrics.applySelections();
                // Puts '|' between entries and none at the end, the reverse of the constructor's
                // split: "a:x" and "b:y" become "a:x|b:y".
                StringBuilder saved = new StringBuilder();
                for (int i = 0; i < filters.size(); i++) {
                    saved.append(i > 0 ? "|" : "").append(filters.get(i));
                }
                Environment.setString("agent.filters", saved.toString());
                Environment.save();
            }
            dispose();
        }
    }
}
