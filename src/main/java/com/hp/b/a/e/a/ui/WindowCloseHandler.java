package com.hp.b.a.e.a.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the window from its frame closes it as File > Close does. */
class WindowCloseHandler extends WindowAdapter {
    final MainWindow window;

    WindowCloseHandler(MainWindow window) {
        this.window = window;
    }

    public void windowClosing(WindowEvent event) {
        window.close();
    }
}
