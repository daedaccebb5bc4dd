package com.hp.jmeter.binary;

/**
 * The time of one thread over a stretch of the run, as ReportParser.convert turns it into
 * chart data: the thread's call graph, the length of the stretch, the parts measured apart
 * (excess = blocked time, gap = time not covered by samples, reserved = time set aside) with
 * the corrections they need, and the results convert writes back (score, base and excess time).
 */
public class SampleResult {
    private final Graph graph;
    private final long range;
    /**
     * Each has-flag is set only by its setter, so a zero stored by setExcess differs from no
     * excess at all; check hasExcess before reading getExcess, and likewise for gap and reserved.
     */
    private boolean hasExcess;
    private long excess;
    private long excessCorrection;
    private boolean hasGap;
    private long gap;
    private long gapCorrection;
    private boolean hasReserved;
    private long reserved;
    private float score;
    private long baseTime;
    private long excessTime;

    public SampleResult(Graph graph, long range) {
        this.graph = graph;
        this.range = range;
    }

    public Graph getGraph() {
        return graph;
    }

    public long getRange() {
        return range;
    }

    /**
     * A second call replaces both the excess and its correction.
     */
    public void setExcess(long excess, long correction) {
        this.hasExcess = true;
        this.excess = excess;
        this.excessCorrection = correction;
    }

    public boolean hasExcess() {
        return hasExcess;
    }

    public long getExcess() {
        return excess;
    }

    public long getExcessCorrection() {
        return excessCorrection;
    }

    /**
     * A second call replaces both the gap and its correction.
     */
    public void setGap(long gap, long correction) {
        this.hasGap = true;
        this.gap = gap;
        this.gapCorrection = correction;
    }

    public boolean hasGap() {
        return hasGap;
    }

    public long getGap() {
        return gap;
    }

    public long getGapCorrection() {
        return gapCorrection;
    }

    /**
     * Unlike excess and gap, reserved time has no correction.
     */
    public void setReserved(long reserved) {
        this.hasReserved = true;
        this.reserved = reserved;
    }

    public boolean hasReserved() {
        return hasReserved;
    }

    public long getReserved() {
        return reserved;
    }

    /**
     * Score, base and excess time are set by ReportParser.convert, not by the constructor.
     */
    public void setScore(float score) {
        this.score = score;
    }

    public void setBaseTime(long time) {
        this.baseTime = time;
    }

    public void setExcessTime(long time) {
        this.excessTime = time;
    }
}
