package com.hp.jmeter.binary;

/** Two numbers kept together: a CPU samples entry's sample count (first) and stack trace serial (second). */
final class IntPair {
    private final int first;
    private final int second;

    IntPair(int first, int second) {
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
