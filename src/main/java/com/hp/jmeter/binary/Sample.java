package com.hp.jmeter.binary;

import com.hp.b.a.model.Node;

/**
 * An item the views show and search: its type (the class a sampled call ran in, or the
 * class of a heap object), its argument text, and the first and last time it was seen
 * (milliseconds; -1 until set).
 */
public class Sample {
    private final Node info;
    private final String args;
    private long start = -1L;
    private long end = -1L;

    public Sample(Node info, String args) {
        this.info = info;
        this.args = args;
    }

    public Node getInfo() {
        return info;
    }

    public String getArgs() {
        return args;
    }

    /** Records a time the call was seen: the first one starts it, every one extends it. */
    public void setTime(long time) {
        if (start < 0L || time < start) {
            start = time;
        }
        if (time > end) {
            end = time;
        }
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public long getDuration() {
        return start < 0L ? 0L : end - start;
    }
}
