/*
 * Keeps per-node activity statistics for one data page by diffing its two long counters against
 * the copies from the previous update. The constructor attaches with a mask of the two counters,
 * takes a first sample and then registers for page changes. Each update credits positive deltas to
 * the node at that index and then calls listeners and refreshables outside the lock. After dispose
 * every later update returns early.
 */
package com.hp.monitor.core.stats.source;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import com.hp.b.a.model.LongListCounter;
import com.hp.b.a.model.Node;
import com.hp.b.a.model.PageSource;
import com.hp.core.app.plugin.api.InfoItem;
import com.hp.monitor.core.util.Refreshable;
import com.hp.opcodes.MaskBuilder;
import com.hp.profiler.analysis.metrics.data.BaseReader;

/**
 * Live statistics per node from a data page: each time the page grows, the growth of
 * the page's counters 37 (primary) and 38 (secondary) since the last look is added to
 * the node's NodeStats. Tells its StatsListeners about each sample and its
 * Refreshables about each refresh and about its stop.
 */
public class StatsSource extends BaseReader {

    /** The time covered by the samples. */
    public static final class TimeWindow {
        private final long start;
        private final long length;

        TimeWindow(long start, long length) {
            this.start = start;
            this.length = length;
        }

        public long getStart() {
            return start;
        }

        public long getLength() {
            return length;
        }
    }

    private final Hashtable<Node, NodeStats> stats = new Hashtable<Node, NodeStats>();

    private final List<StatsListener> statsListeners = new ArrayList<StatsListener>();

    private final List<Refreshable> refreshables = new ArrayList<Refreshable>();

    /**
     * Baseline counter values by index from the last update; they start empty, so the first update
     * counts the full current values as growth.
     */
    private long[] lastPrimary = new long[0];

    private long[] lastSecondary = new long[0];

    private long firstTime = -1L;

    private long lastTime = -1L;

    private long totalCount;

    private boolean stopped;

    public StatsSource(PageSource page) {
        MaskBuilder counters = new MaskBuilder();
        counters.add(37);
        counters.add(38);
        attach(page, counters);
        // This runs before addListener, so the page's present values go in as the first sample and
        // set firstTime.
        update(counters);
        page.addListener(this, counters);
    }

    @Override
    public void update(MaskBuilder changed) {
        long now = System.currentTimeMillis();
        StatsListener[] listeners;
        Refreshable[] refreshed;
        // The lock covers counting and the copying of both callback lists, and the callbacks run
        // after it is released, so an add or remove during a callback only affects later rounds.
        synchronized (this) {
            if (stopped) {
                return;
            }
            LongListCounter primary = source.getLongCounter(37);
            LongListCounter secondary = source.getLongCounter(38);
            long[] p = primary.getValues();
            long[] s = secondary.getValues();
            // The arrays may differ in length, and value() gives 0 past the end: with p = [5, 3]
            // and lastPrimary = [2], dp is 3 at both indexes.
            int n = Math.max(p.length, s.length);
            for (int i = 0; i < n; i++) {
                long dp = value(p, i) - value(lastPrimary, i);
                long ds = value(s, i) - value(lastSecondary, i);
                // A shrinking counter gives a negative delta; if the other counter grew, the entry
                // still gets it, and NodeStats.add ignores non-positive values, so dp = -2 with ds
                // = 4 counts only the secondary.
                if (dp <= 0L && ds <= 0L) {
                    continue;
                }
                // The node comes from the primary counter while the index is in its range, and
                // otherwise from the secondary.
                Node node = i < p.length ? primary.getEntry(i) : secondary.getEntry(i);
                if (node == null) {
                    continue;
                }
                NodeStats entry = stats.get(node);
                if (entry == null) {
                    entry = new NodeStats();
                    stats.put(node, entry);
                }
                entry.add(dp, ds);
                if (dp > 0L) {
                    // This increments together with the entry's primaryCount, so totalCount stays
                    // the sum of primaryCount over all nodes.
                    totalCount++;
                }
            }
            // Copies of the arrays become the baseline for the next deltas.
            lastPrimary = p.clone();
            lastSecondary = s.clone();
            if (firstTime < 0L) {
                firstTime = now;
            }
            lastTime = now;
            listeners = statsListeners.toArray(new StatsListener[statsListeners.size()]);
            refreshed = refreshables.toArray(new Refreshable[refreshables.size()]);
        }
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].onUpdate(now);
        }
        for (int i = 0; i < refreshed.length; i++) {
            refreshed[i].onRefresh();
        }
    }

    private static long value(long[] values, int index) {
        return index < values.length ? values[index] : 0L;
    }

    /** The statistics of every node seen so far (a copy). */
    public synchronized Hashtable<Node, NodeStats> getStatsTable() {
        return new Hashtable<Node, NodeStats>(stats);
    }

    /** Sum of the primary counts of all nodes. */
    public synchronized long getTotalCount() {
        return totalCount;
    }

    public synchronized TimeWindow getTimeWindow() {
        // Before any update the window starts now and has length 0.
        return firstTime < 0L ? new TimeWindow(System.currentTimeMillis(), 0L)
                : new TimeWindow(firstTime, lastTime - firstTime);
    }

    /** The label of the page the statistics come from. */
    public String getDescription() {
        return source.getLabel();
    }

    /** Notes about the statistics, shown as info buttons by the panel. */
    public synchronized List<InfoItem> getEntries() {
        List<InfoItem> notes = new ArrayList<InfoItem>();
        if (firstTime >= 0L) {
            notes.add(new InfoItem(InfoItem.ENABLED, getDescription(),
                    stats.size() + " nodes, " + totalCount + " samples with activity in "
                    + (lastTime - firstTime) / 1000L + " s"));
        }
        return notes;
    }

    public synchronized void addStatsListener(StatsListener listener) {
        statsListeners.add(listener);
    }

    public synchronized void addRefreshable(Refreshable refreshable) {
        refreshables.add(refreshable);
    }

    /** Removes the listener from both lists. */
    public synchronized void removeListener(Object listener) {
        statsListeners.remove(listener);
        refreshables.remove(listener);
    }

    /** Stops reading the page; the Refreshables are told. */
    @Override
    public void dispose() {
        Refreshable[] refreshed;
        synchronized (this) {
            if (stopped) {
                return;
            }
            // Set under the lock, so an update already in progress finishes, and a second dispose
            // returns here without telling the refreshables again.
            stopped = true;
            refreshed = refreshables.toArray(new Refreshable[refreshables.size()]);
        }
        // The page listener is removed and onStop is called outside the lock, once per
        // refreshable.
        source.removeListener(this);
        for (int i = 0; i < refreshed.length; i++) {
            refreshed[i].onStop();
        }
    }
}
