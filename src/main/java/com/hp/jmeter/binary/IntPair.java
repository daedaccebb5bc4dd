package com.hp.jmeter.binary;

/** Two numbers kept together: a CPU samples entry's sample count (first) and stack trace serial (second). */
final class IntPair {
    private final int first;
    private final int second;

    /** The trace serial (second) is given before the sample count (first). */
    IntPair(int second, int first) {
        this.first = first;
        this.second = second;
    }

    static int getFirst(IntPair pair) {
        return pair.first;
    }

    static int getSecond(IntPair pair) {
        return pair.second;
    }
}
