package com.hp.ui.common;

/** What a task tells its Workspace: mode 1 while it works, 0 when it is done. */
public class BusyState {
    private final int mode;

    public BusyState(Object source, int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
