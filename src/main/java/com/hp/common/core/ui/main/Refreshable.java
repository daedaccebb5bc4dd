package com.hp.common.core.ui.main;

/** A tool window that follows the program's look and feel and the window it belongs to. */
public interface Refreshable {

    void refreshLookAndFeel();

    void onActivate();

    void onStatusChanged(String message);

    void onDeactivate();

    void closeDialog();

    void onResize();

    void onMove();

    void bringToFront();

    void sendToBack();
}
