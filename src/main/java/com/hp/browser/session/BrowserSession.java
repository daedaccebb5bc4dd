package com.hp.browser.session;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.hp.app.core.util.Refreshable;
import com.hp.app.core.util.TaskQueue;

/**
 * The named texts known about one open data set or monitored program (its entries).
 * All open sessions are counted together; the windows registered are told whenever
 * that count changes (the main window shows it in its status bar).
 */
public class BrowserSession {

    private static final List<BrowserSession> open = new ArrayList<BrowserSession>();

    private static final TaskQueue listeners = new TaskQueue();

    private final List<Entry> entries = new ArrayList<Entry>();

    public BrowserSession() {
        synchronized (open) {
            open.add(this);
        }
    }

    /** The window is told (updateStatusCount) when the number of entries changes. */
    public static void register(Refreshable listener) {
        listeners.add(listener);
    }

    /** Number of entries of all open sessions. */
    public static int totalEntryCount() {
        int count = 0;
        synchronized (open) {
            for (Iterator<BrowserSession> i = open.iterator(); i.hasNext();) {
                count += i.next().getEntries().size();
            }
        }
        return count;
    }

    /** The valid entries, oldest first (a copy). */
    public synchronized List<Entry> getEntries() {
        return new ArrayList<Entry>(entries);
    }

    /** Sets the text of the named entry; an entry of that name before is no longer valid. */
    public Entry put(String name, String text) {
        Entry entry = new Entry(name, text);
        synchronized (this) {
            drop(name);
            entries.add(entry);
        }
        listeners.refreshAll();
        return entry;
    }

    /** Drops the named entry. */
    public void remove(String name) {
        synchronized (this) {
            drop(name);
        }
        listeners.refreshAll();
    }

    private void drop(String name) {
        for (Iterator<Entry> i = entries.iterator(); i.hasNext();) {
            Entry old = i.next();
            if (old.getName().equals(name)) {
                old.invalidate();
                i.remove();
            }
        }
    }

    /** Closes the session: its entries are no longer valid nor counted. */
    public void close() {
        synchronized (this) {
            for (Iterator<Entry> i = entries.iterator(); i.hasNext();) {
                i.next().invalidate();
            }
            entries.clear();
        }
        synchronized (open) {
            open.remove(this);
        }
        listeners.refreshAll();
    }
}
