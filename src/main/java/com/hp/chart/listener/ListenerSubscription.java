package com.hp.chart.listener;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Hands the change of a GC log's figures to a listener on the event thread. */
public class ListenerSubscription implements ModelSubscription {
    private final ChangeListener listener;

    public ListenerSubscription(ChangeListener listener) {
        this.listener = listener;
    }

    public void modelChanged() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                listener.stateChanged(new ChangeEvent(ListenerSubscription.this));
            }
        });
    }
}
