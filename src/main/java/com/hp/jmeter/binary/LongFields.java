/*
 * Counters subclass that keeps ten slots as plain long fields, with getters and setters that store
 * and return values unchanged. Unlike the int and short variants in this package, nothing is
 * truncated or masked, so a negative value that is written reads back negative and the full 64-bit
 * range is kept.
 */
package com.hp.jmeter.binary;

public class LongFields extends Counters {

    @Override
    public long maxValue() {
        // The largest value this class reports for a slot; the setters do not check against it.
        return Long.MAX_VALUE;
    }

    @Override
    public long getSlot0() {
        return slot0;
    }

    @Override
    public void setSlot0(long value) {
        // Stored exactly as given, with no range check or truncation, which is the same for every
        // setter below.
        slot0 = value;
    }

    @Override
    public long getSlot1() {
        return slot1;
    }

    @Override
    public void setSlot1(long value) {
        slot1 = value;
    }

    @Override
    public long getSlot2() {
        return slot2;
    }

    @Override
    public void setSlot2(long value) {
        slot2 = value;
    }

    @Override
    public long getSlot3() {
        return slot3;
    }

    @Override
    public void setSlot3(long value) {
        slot3 = value;
    }

    @Override
    public long getSlot4() {
        return slot4;
    }

    @Override
    public void setSlot4(long value) {
        slot4 = value;
    }

    @Override
    public long getSlot5() {
        return slot5;
    }

    @Override
    public void setSlot5(long value) {
        slot5 = value;
    }

    @Override
    public long getSlot6() {
        return slot6;
    }

    @Override
    public void setSlot6(long value) {
        slot6 = value;
    }

    @Override
    public long getSlot7() {
        return slot7;
    }

    @Override
    public void setSlot7(long value) {
        slot7 = value;
    }

    @Override
    public long getSlot8() {
        return slot8;
    }

    @Override
    public void setSlot8(long value) {
        slot8 = value;
    }

    @Override
    public long getSlot9() {
        return slot9;
    }

    @Override
    public void setSlot9(long value) {
        slot9 = value;
    }

    /**
     * Each slot is 0 until its setter is called.
     */
    private long slot0;
    private long slot1;
    private long slot2;
    private long slot3;
    private long slot4;
    private long slot5;
    private long slot6;
    private long slot7;
    private long slot8;
    private long slot9;

}
