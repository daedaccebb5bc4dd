package com.hp.jmeter.binary;

import com.hp.b.a.model.MethodKey;

/**
 * A stack trace of a binary HPROF file: its serial number, the thread it was taken in (null
 * when unknown), its frames (innermost first) and the call edges between them (edge i joins
 * frame i + 1 to frame i), where its CPU samples go.
 */
final class StackTrace {
    private final int serial;
    private final Element thread;
    private final MethodKey[] frames;
    private final MeterPair[] edges;

    StackTrace(int serial, Element thread, MethodKey[] frames) {
        this.serial = serial;
        this.thread = thread;
        this.frames = frames;
        // One edge fewer than frames: a trace of 0 or 1 frames has no edges, and max keeps the
        // length from going to -1 when there are no frames.
        this.edges = new MeterPair[Math.max(0, frames.length - 1)];
    }

    /** The thread the trace was taken in, or null. */
    static Element getThread(StackTrace trace) {
        return trace.thread;
    }

    /** The frames, innermost first. */
    static MethodKey[] getFrames(StackTrace trace) {
        return trace.frames;
    }

    /** The edges of the trace in a call graph, innermost first (set when the graph is linked). */
    static MeterPair[] getEdges(StackTrace trace) {
        return trace.edges;
    }

    @Override
    public String toString() {
        return "trace " + serial + " (" + frames.length + " frames)";
    }
}
