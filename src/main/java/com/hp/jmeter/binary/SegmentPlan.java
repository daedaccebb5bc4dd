package com.hp.jmeter.binary;

import com.hp.b.a.model.MethodKey;

/**
 * A stack trace of a binary HPROF file: its serial number, the thread it was taken in (null
 * when unknown), its frames (innermost first) and the call edges between them (meter i joins
 * frame i + 1 to frame i), where its CPU samples go.
 */
final class SegmentPlan {
    private final int serial;
    private final Element tree;
    private final MethodKey[] sources;
    private final MeterPair[] meters;

    SegmentPlan(int serial, Element thread, MethodKey[] frames) {
        this.serial = serial;
        this.tree = thread;
        this.sources = frames;
        this.meters = new MeterPair[Math.max(0, frames.length - 1)];
    }

    /** The thread the trace was taken in, or null. */
    static Element getTree(SegmentPlan plan) {
        return plan.tree;
    }

    /** The frames, innermost first. */
    static MethodKey[] getSources(SegmentPlan plan) {
        return plan.sources;
    }

    /** The edges of the trace in a call graph, innermost first (set when the graph is linked). */
    static MeterPair[] getMeters(SegmentPlan plan) {
        return plan.meters;
    }

    @Override
    public String toString() {
        return "trace " + serial + " (" + sources.length + " frames)";
    }
}
