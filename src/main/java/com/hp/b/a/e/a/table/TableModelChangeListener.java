package com.hp.b.a.e.a.table;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import com.hp.monitor.core.ui.view.table.selection.RowSelector;

/**
 * Keeps the selection of a statistics table over a reload: told before the table itself
 * (it was added later), it holds the selection while rows go, and once rows came back
 * and the table has taken them in, selects the remembered rows again.
 */
final class TableModelChangeListener implements TableModelListener {

    final StatsTablePanel owner;

    private boolean pending;

    TableModelChangeListener(StatsTablePanel owner) {
        this.owner = owner;
    }

    public void tableChanged(TableModelEvent event) {
        final RowSelector selector = StatsTablePanel.getTableSelector(owner);
        if (selector == null) {
            return;
        }
        if (event.getType() == TableModelEvent.DELETE) {
            selector.hold();
        } else if (event.getType() == TableModelEvent.INSERT && !pending) {
            pending = true;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    pending = false;
                    selector.restore();
                }
            });
        }
    }
}
