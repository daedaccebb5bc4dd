package com.hp.opcodes;

/** A set of counter indices (0 to 50) of a data page. */
public class MaskBuilder {
    private long indices;

    public void add(int index) {
        indices |= 1L << index;
    }

    /** True when this set holds every index of the other. */
    public boolean matches(MaskBuilder other) {
        return (indices & other.indices) == other.indices;
    }

    /** True when the two sets share an index. */
    public boolean intersects(MaskBuilder other) {
        return (indices & other.indices) != 0;
    }
}
