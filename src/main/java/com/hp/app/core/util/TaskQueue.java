package com.hp.app.core.util;

import java.util.ArrayList;
import java.util.List;

/** The listeners to be refreshed when the open entries change. */
public class TaskQueue {
    private final List<Refreshable> listeners = new ArrayList<Refreshable>();

    public synchronized void add(Refreshable listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void remove(Refreshable listener) {
        listeners.remove(listener);
    }
}
