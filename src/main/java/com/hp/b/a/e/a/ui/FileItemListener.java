package com.hp.b.a.e.a.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** File > Close: closes the window and the windows it opened. */
class FileItemListener implements ActionListener {
    final MainWindow window;

    FileItemListener(MainWindow window) {
        this.window = window;
    }

    public void actionPerformed(ActionEvent event) {
        window.close();
    }
}
