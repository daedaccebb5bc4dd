package com.hp.jmeter.binary;

/**
 * A thread of a profile: its number, its name, its thread group, when it ended (-1 while
 * running), and the call graph of the samples taken in it.
 */
public class Element {
    public int index;
    private final String name;
    private final Band band;
    private final long startTime;
    private long endTime = -1L;
    private Graph graph;
    private Metric liveStats;
    private Metric allocatedStats;
    private Metric heapStats;

    public Element(int index, String name, Band band, long startTime) {
        this.index = index;
        this.name = name;
        this.band = band;
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    /** The CPU of the thread's stack traces (samples or milliseconds). */
    public long getValue() {
        return graph == null ? 0L : graph.getTotal();
    }

    /** A thread is shown where it used CPU in the profile. */
    public boolean isVisible() {
        return getValue() > 0L;
    }

    public String formatName(boolean full) {
        return full && band != null ? band.getName() + "." + name : name;
    }

    public Band getBand() {
        return band;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long time) {
        this.endTime = time;
    }

    public Graph getGraph() {
        return graph;
    }

    public void setGraph(Graph graph) {
        this.graph = graph;
    }

    /** The objects of this thread's allocation sites still alive (all of them, with a heap dump). */
    public Metric getLiveStats() {
        return liveStats;
    }

    public void setLiveStats(Metric stats) {
        this.liveStats = stats;
    }

    /** All objects this thread's allocation sites ever allocated. */
    public Metric getAllocatedStats() {
        return allocatedStats;
    }

    public void setAllocatedStats(Metric stats) {
        this.allocatedStats = stats;
    }

    /** The objects this thread allocated that are reachable in the heap dump. */
    public Metric getHeapStats() {
        return heapStats;
    }

    public void setHeapStats(Metric stats) {
        this.heapStats = stats;
    }

    /** How many methods the thread's call graph holds. */
    public int getCount() {
        return graph == null ? 0 : graph.getNodes().length;
    }

    @Override
    public String toString() {
        return name;
    }
}
