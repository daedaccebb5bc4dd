package com.hp.ui.main;

import com.hp.app.core.util.Environment;
import com.hp.notice.RemoteTextLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Help > Check for Updates: reads the update notice at the update.url setting (the local help server) and shows it. */
public class UpdateAction implements ActionListener {
    private final MainFrame frame;

    public UpdateAction(MainFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        new RemoteTextLoader(frame, Environment.getUpdateUrl()).checkContent();
    }
}
