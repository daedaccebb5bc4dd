package com.hp.jmeter.binary;

/**
 * A call edge of a call graph: the caller's and the callee's Meter and ten values
 * measured on the edge (the first is the CPU spent in the callee when called from the caller;
 * slot 1 = second ... slot 9 = tenth, in the narrowest Counters that hold them).
 */
public final class MeterPair {
    private final Meter from;
    private final Meter to;
    /**
     * add returns the Counters to use from then on, possibly a wider one once a value outgrows the
     * current one, so its result must always be stored back or the amount is lost.
     */
    private Counters values = new UnsignedShortFields();
    /** The first value: the CPU (samples or milliseconds) of the callee when called from the caller. */
    public long cpu;

    public MeterPair(Meter from, Meter to) {
        this.from = from;
        this.to = to;
    }

    public Meter getFrom() {
        return from;
    }

    public Meter getTo() {
        return to;
    }

    /** Adds an amount to the value in the given slot (1 to 9). */
    public void add(int slot, long amount) {
        values = values.add(slot, amount);
    }

    /** Adds samples in which the callee itself was running when called from the caller (slot 1). */
    public void addSelf(long amount) {
        values = values.add(1, amount);
    }

    public long getFirst() {
        return cpu;
    }

    /**
     * Slot n holds the (n + 1)th value, so the second value is slot 1.
     */
    public long getSecond() {
        return values.getSlot1();
    }

    public long getThird() {
        return values.getSlot2();
    }

    public long getFourth() {
        return values.getSlot3();
    }

    public long getFifth() {
        return values.getSlot4();
    }

    public long getSixth() {
        return values.getSlot5();
    }

    public long getSeventh() {
        return values.getSlot6();
    }

    public long getEighth() {
        return values.getSlot7();
    }

    public long getNinth() {
        return values.getSlot8();
    }

    public long getTenth() {
        return values.getSlot9();
    }
}
