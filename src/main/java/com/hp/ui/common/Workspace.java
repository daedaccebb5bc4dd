package com.hp.ui.common;

/** A window area whose cursor tells whether a background task works for it. */
public interface Workspace {

    void showBusy(BusyState state);
}
