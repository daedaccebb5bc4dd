package com.hp.common.core.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The observers to tell of a change, in the order they were added. */
public class TaskQueue {
    private final List<ChangeObserver> observers = new CopyOnWriteArrayList<ChangeObserver>();

    public void addObserver(ChangeObserver observer) {
        observers.add(observer);
    }

    public void notifyObservers() {
        for (ChangeObserver observer : observers) {
            observer.changed();
        }
    }
}
