package com.hp.b.a.e.a.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Mouse and selection listener of a statistics table: a right click opens a menu with
 * Copy and Export; Copy is on only while rows are selected.
 */
final class PanelListener extends MouseAdapter implements ListSelectionListener {

    final StatsTablePanel owner;

    PanelListener(StatsTablePanel owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        showMenu(event);
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        showMenu(event);
    }

    private void showMenu(MouseEvent event) {
        if (!event.isPopupTrigger()) {
            return;
        }
        JPopupMenu menu = new JPopupMenu();
        menu.add(StatsTablePanel.getCopyAction(owner));
        menu.add(StatsTablePanel.getExportAction(owner));
        menu.show(event.getComponent(), event.getX(), event.getY());
    }

    public void valueChanged(ListSelectionEvent event) {
        if (!event.getValueIsAdjusting()) {
            StatsTablePanel.getCopyAction(owner).setEnabled(owner.table.getSelectedRowCount() > 0);
        }
    }
}
