package com.hp.b.a.e.a.table;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.hp.monitor.core.ui.view.table.selection.RowSelector;

/** Remembers the rows the user selects in a statistics table, to select them again after a reload. */
final class TableSelectionListener implements ListSelectionListener {

    final StatsTablePanel owner;

    TableSelectionListener(StatsTablePanel owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent event) {
        RowSelector selector = StatsTablePanel.getTableSelector(owner);
        if (selector != null && !event.getValueIsAdjusting()) {
            selector.save();
        }
    }
}
