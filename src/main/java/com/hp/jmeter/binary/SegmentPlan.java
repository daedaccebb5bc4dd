package com.hp.jmeter.binary;

import com.hp.b.a.model.MethodKey;

/**
 * A stack trace of a binary HPROF file: its serial number, the thread it was taken in (null
 * when unknown), its frames (innermost first) and, once the call graphs are built, the call
 * edge between each frame and the one below it (meters[i] leads from frame i+1 to frame i).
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

    /** The call edges along the trace, innermost first. */
    static MeterPair[] getMeters(SegmentPlan plan) {
        return plan.meters;
    }

    @Override
    public String toString() {
        return "trace " + serial + " (" + sources.length + " frames)";
    }
}
