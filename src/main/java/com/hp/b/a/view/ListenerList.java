/*
 * Keeps an ItemSelector's listeners and tells each in turn, in the order they were added, of a new
 * chosen index or view mode.
 */
package com.hp.b.a.view;

import com.hp.jmeter.select.mode.ViewMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The listeners of an ItemSelector, told when the view mode or the chosen item changes. */
class ListenerList {
    /**
     * This is a copy-on-write list, so a listener may add or remove listeners while being told.
     * Each loop walks the list as it stood when the loop began.
     */
    private final List<SelectionListener> listeners = new CopyOnWriteArrayList<SelectionListener>();

    void addListener(SelectionListener listener) {
        listeners.add(listener);
    }

    void removeListener(SelectionListener listener) {
        listeners.remove(listener);
    }

    void fireSelectionChanged(int index) {
        for (SelectionListener listener : listeners) {
            listener.selectionChanged(index);
        }
    }

    void fireItemChanged(ViewMode mode) {
        for (SelectionListener listener : listeners) {
            listener.itemChanged(mode);
        }
    }
}
