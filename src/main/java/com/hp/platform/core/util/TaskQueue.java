package com.hp.platform.core.util;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/** The views to show their data again when what they show changes; they are told on the event thread. */
public class TaskQueue {
    private final List<Refreshable> views = new ArrayList<Refreshable>();

    public synchronized void add(Refreshable view) {
        if (!views.contains(view)) {
            views.add(view);
        }
    }

    public synchronized void remove(Refreshable view) {
        views.remove(view);
    }

    public void refreshAll() {
        final Refreshable[] all;
        synchronized (this) {
            all = views.toArray(new Refreshable[views.size()]);
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (Refreshable view : all) {
                    view.refresh();
                }
            }
        });
    }
}
