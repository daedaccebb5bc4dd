package com.hp.jmeter.binary;

/**
 * A thread group of a profile: its name, the call graph of its threads, and the allocation
 * sites of its threads put together (live, in the heap, allocated).
 */
public class Band {
    public int index;
    private final String name;
    private final ReportParser owner;
    private Graph graph;
    private Metric liveStats;
    private Metric heapStats;
    private Metric allocatedStats;

    public Band(String name, ReportParser owner) {
        this.name = name;
        this.owner = owner;
    }

    public String getName() {
        return name;
    }

    public String formatName(boolean full) {
        return name;
    }

    public Graph getGraph() {
        return graph;
    }

    public void setGraph(Graph graph) {
        this.graph = graph;
    }

    /** A group is active where its threads used CPU in the profile. */
    public boolean isActive() {
        // A null thread table counts as no threads, here and in the methods below.
        Element[] threads = owner.getRules();
        for (int i = 0; threads != null && i < threads.length; i++) {
            if (threads[i].getBand() == this && threads[i].getValue() > 0L) {
                return true;
            }
        }
        return false;
    }

    /** When the first of the group's threads started. */
    public long getStart() {
        // MAX_VALUE marks "no thread seen", so a group with no threads starts at 0 rather than
        // MAX_VALUE.
        long start = Long.MAX_VALUE;
        Element[] threads = owner.getRules();
        for (int i = 0; threads != null && i < threads.length; i++) {
            start = threads[i].getBand() == this ? Math.min(start, threads[i].getStartTime()) : start;
        }
        return start == Long.MAX_VALUE ? 0L : start;
    }

    /** When the last of the group's threads ended. */
    public long getEnd() {
        // Starts at 0, so a group with no threads ends at 0, as getStart gives.
        long end = 0L;
        Element[] threads = owner.getRules();
        for (int i = 0; threads != null && i < threads.length; i++) {
            end = threads[i].getBand() == this ? Math.max(end, threads[i].getEndTime()) : end;
        }
        return end;
    }

    /** How many methods the group's call graph holds. */
    public int getCount() {
        return graph == null ? 0 : graph.getNodes().length;
    }

    /** The live objects of the group's threads' allocation sites. */
    public synchronized Metric getLiveStats() {
        // Merged on first use and cached; synchronized so two callers do not merge at once. merge
        // returns null when there are no sites, and null is not cached, so such a group merges
        // again on every call.
        if (liveStats == null) {
            liveStats = merge(0);
        }
        return liveStats;
    }

    /** The objects of the group's threads that are reachable in the heap dump. */
    public synchronized Metric getHeapStats() {
        if (heapStats == null) {
            heapStats = merge(1);
        }
        return heapStats;
    }

    /** All objects the group's threads allocated. */
    public synchronized Metric getAllocatedStats() {
        if (allocatedStats == null) {
            allocatedStats = merge(2);
        }
        return allocatedStats;
    }

    // the sites of one kind (0 live, 1 heap, 2 allocated) of every thread of this group
    private Metric merge(int kind) {
        Metric merged = new Metric(true);
        Element[] threads = owner.getRules();
        for (int i = 0; threads != null && i < threads.length; i++) {
            // Threads of other groups give null, which the site loop skips.
            Metric stats = threads[i].getBand() != this ? null
                    : kind == 0 ? threads[i].getLiveStats() : kind == 1 ? threads[i].getHeapStats() : threads[i].getAllocatedStats();
            for (int site = 0; stats != null && site < stats.getSiteCount(); site++) {
                merged.addSite(stats.getType(site), stats.getMethod(site), stats.getCount(site), stats.getBytes(site));
            }
        }
        // An empty merge gives null, so callers of the get*Stats methods must allow for null.
        return merged.getSiteCount() == 0 ? null : merged;
    }

    @Override
    public String toString() {
        return name;
    }
}
