package com.hp.jmeter.binary;

import com.hp.b.a.model.MethodKey;

/**
 * A stack trace of a binary HPROF file: its serial number, the thread it was taken in (null
 * when unknown) and its frames (innermost first).
 */
final class SegmentPlan {
    private final int serial;
    private final Element tree;
    private final MethodKey[] sources;

    SegmentPlan(int serial, Element thread, MethodKey[] frames) {
        this.serial = serial;
        this.tree = thread;
        this.sources = frames;
    }

    /** The thread the trace was taken in, or null. */
    static Element getTree(SegmentPlan plan) {
        return plan.tree;
    }

    /** The frames, innermost first. */
    static MethodKey[] getSources(SegmentPlan plan) {
        return plan.sources;
    }

    @Override
    public String toString() {
        return "trace " + serial + " (" + sources.length + " frames)";
    }
}
