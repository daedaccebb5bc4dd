package com.hp.app.core.view.swing;

/** A window of the program that follows the main window: look and feel, messages, closing, minimizing, order. */
public interface Refreshable {

    void updateLookAndFeel();

    void onShow();

    void log(String message);

    void markShown();

    void close();

    void minimize();

    void restore();

    void bringToFront();

    void sendToBack();
}
