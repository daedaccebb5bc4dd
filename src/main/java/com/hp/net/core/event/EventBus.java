package com.hp.net.core.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Tells its listeners about changes of the agent connections: a data set (Config) whose collected opcodes changed. */
public final class EventBus {
    private static final List<ChangeListener> listeners = new CopyOnWriteArrayList<ChangeListener>();

    private EventBus() {
    }

    public static void subscribe(ChangeListener listener) {
        listeners.add(listener);
    }

    public static void unsubscribe(ChangeListener listener) {
        listeners.remove(listener);
    }

    public static void publish(Object event) {
        ChangeEvent change = new ChangeEvent(event);
        for (ChangeListener listener : listeners) {
            listener.stateChanged(change);
        }
    }
}
