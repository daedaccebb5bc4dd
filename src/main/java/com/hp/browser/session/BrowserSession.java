package com.hp.browser.session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import com.hp.app.core.util.Refreshable;
import com.hp.app.core.util.TaskQueue;

/**
 * The named texts known about one open data set or monitored program (its entries).
 * All open sessions are counted together (the main window shows the count in its status
 * bar); a session goes with the data set or program that holds it. Nothing adds entries,
 * so the windows registered are not told of changes.
 */
public class BrowserSession {

    /**
     * Weak keys: a session that nothing else holds drops out of the count. WeakHashMap is not
     * thread-safe, so every use locks the set.
     */
    private static final Set<BrowserSession> open = Collections.newSetFromMap(new WeakHashMap<BrowserSession, Boolean>());

    private static final TaskQueue listeners = new TaskQueue();

    private final List<Entry> entries = new ArrayList<Entry>();

    public BrowserSession() {
        synchronized (open) {
            open.add(this);
        }
    }

    /** Registers a window to be told (updateStatusCount) when the number of entries changes. */
    public static void register(Refreshable listener) {
        listeners.add(listener);
    }

    /** Number of entries of all open sessions. */
    public static int totalEntryCount() {
        int count = 0;
        // The set stays locked for the whole walk. Each getEntries call also takes that session's
        // lock, so the lock order is the set first, then the session.
        synchronized (open) {
            for (Iterator<BrowserSession> i = open.iterator(); i.hasNext();) {
                count += i.next().getEntries().size();
            }
        }
        return count;
    }

    /** The entries, oldest first (a copy). */
    public synchronized List<Entry> getEntries() {
        // The caller gets a copy, so it can iterate while entries change.
        return new ArrayList<Entry>(entries);
    }
}
