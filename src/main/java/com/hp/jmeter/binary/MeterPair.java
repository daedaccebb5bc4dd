package com.hp.jmeter.binary;

/**
 * A call edge of a call graph: the caller's and the callee's TimingStats2 and ten values
 * measured on the edge (slot 0 = first ... slot 9 = tenth; the first is the time spent in
 * the callee when called from the caller).
 */
public final class MeterPair {
    private final TimingStats2 from;
    private final TimingStats2 to;
    private final long[] values = new long[10];

    public MeterPair(TimingStats2 from, TimingStats2 to) {
        this.from = from;
        this.to = to;
    }

    public TimingStats2 getFrom() {
        return from;
    }

    public TimingStats2 getTo() {
        return to;
    }

    /** Adds an amount to the value in the given slot (0 to 9). */
    public void add(int slot, long amount) {
        values[slot] += amount;
    }

    /** Adds samples in which the callee itself was running when called from the caller (slot 1). */
    public void addSelf(long amount) {
        values[1] += amount;
    }

    public long getFirst() {
        return values[0];
    }

    public long getSecond() {
        return values[1];
    }

    public long getThird() {
        return values[2];
    }

    public long getFourth() {
        return values[3];
    }

    public long getFifth() {
        return values[4];
    }

    public long getSixth() {
        return values[5];
    }

    public long getSeventh() {
        return values[6];
    }

    public long getEighth() {
        return values[7];
    }

    public long getNinth() {
        return values[8];
    }

    public long getTenth() {
        return values[9];
    }
}
