/*
 * Action listener that, whenever its button or menu item fires, passes the fixed command string
 * given at construction to MainFrame.openInBrowser.
 */
package com.hp.b.a.e.a.ui;

import com.hp.ui.main.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommandListener implements ActionListener {

    CommandListener(ConfigPanel owner, String command) {
        this.owner = owner;
        this.command = command;
    }

    public void actionPerformed(ActionEvent event) {
        MainFrame.openInBrowser(command);
    }

    final ConfigPanel owner;
    final String command;
}
