package com.hp.opcodes;

/**
 * The flags a metric needs, one word per data opcode: word w holds the flag bits
 * that opcode 51 + w must carry.
 */
public class Mask {
    private final long[] words = new long[51];

    /** Adds the given flag bits to word w. */
    public void set(int w, long bits) {
        words[w] |= bits;
    }

    public long[] getWords() {
        return words;
    }
}
