package com.hp.b.a.e.a.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * This class provides the listener on the mouse action on the table.
 */
final class TableMouseAdapter extends MouseAdapter {
    private TableMouseAdapter(SampleListPanel panel) {
        table = panel;
    }

    /**
     * This method is called, then the mouse is pressed.
     *
     * @param mouseEvent mouse event
     */
    @Override
    public void mousePressed(MouseEvent mouseEvent) {

        int row = (mouseEvent.getY() - 3) / 16;

        table.handlePress(row, mouseEvent);
    }

    /**
     * This method is called, then the mouse is clicked.
     *
     * @param mouseEvent mouse event
     */
    @Override
    public void mouseClicked(MouseEvent mouseEvent) {
        final int row = (mouseEvent.getY() - 3) / 16;
        if (row < table.rowCount)
            table.selectedItem = table.getDataModel().getEntry(row);
        table.highlighted = null;
        table.refreshSelection();
        table.canvas.repaint();
        // a double click opens the row
        if (mouseEvent.getClickCount() > 1)
            table.openEntry(row);
    }

    TableMouseAdapter(SampleListPanel panel, AccessTag tag) {
        this(panel);
    }

    /** The owner of this adapter */
    final SampleListPanel table;

}
