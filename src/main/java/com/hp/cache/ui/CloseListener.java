/*
 * Closes the TableSelectionDialog it was made for when that dialog's Close button is pressed.
 */
package com.hp.cache.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The Close button of TableSelectionDialog. */
class CloseListener implements ActionListener {
    final TableSelectionDialog owner;

    CloseListener(TableSelectionDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.close();
    }
}
