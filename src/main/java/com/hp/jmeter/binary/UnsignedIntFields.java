/*
 * Counters subclass that packs each of ten slots into a 32-bit int and presents it as an unsigned
 * long. Setters keep only the low 32 bits and getters mask off sign extension, so every slot reads
 * back in the range 0 to maxValue, and larger inputs wrap silently.
 */
package com.hp.jmeter.binary;

public class UnsignedIntFields extends Counters {

    @Override
    public long maxValue() {
        // 2^32 - 1 = 4294967295, the largest value any getter here can return.
        return  (1L << 32) - 1;
    }

    @Override
    public long getSlot0() {
        // The mask undoes sign extension, so a stored -1 reads back as 4294967295.
        return slot0 & 0xFFFFFFFFL;
    }

    @Override
    public void setSlot0(long value) {
        // The cast drops the bits above 32 without any check: 4294967296 stores 0 and 4294967297
        // stores 1.
        slot0 = (int)value;
    }

    @Override
    public long getSlot1() {
        return slot1 & 0xFFFFFFFFL;
    }

    @Override
    public void setSlot1(long value) {
        slot1 = (int)value;
    }

    @Override
    public long getSlot2() {
        return slot2 & 0xFFFFFFFFL;
    }

    @Override
    public void setSlot2(long value) {
        slot2 = (int)value;
    }

    @Override
    public long getSlot3() {
        return slot3 & 0xFFFFFFFFL;
    }

    @Override
    public void setSlot3(long value) {
        slot3 = (int)value;
    }

    @Override
    public long getSlot4() {
        return slot4 & 0xFFFFFFFFL;
    }

    @Override
    public void setSlot4(long value) {
        slot4 = (int)value;
    }

    @Override
    public long getSlot5() {
        return slot5 & 0xFFFFFFFFL;
    }

    @Override
    public void setSlot5(long value) {
        slot5 = (int)value;
    }

    @Override
    public long getSlot6() {
        return slot6 & 0xFFFFFFFFL;
    }

    @Override
    public void setSlot6(long value) {
        slot6 = (int)value;
    }

    @Override
    public long getSlot7() {
        return slot7 & 0xFFFFFFFFL;
    }

    @Override
    public void setSlot7(long value) {
        slot7 = (int)value;
    }

    @Override
    public long getSlot8() {
        return slot8 & 0xFFFFFFFFL;
    }

    @Override
    public void setSlot8(long value) {
        slot8 = (int)value;
    }

    @Override
    public long getSlot9() {
        return slot9 & 0xFFFFFFFFL;
    }

    @Override
    public void setSlot9(long value) {
        slot9 = (int)value;
    }

    /**
     * Kept signed; only the getters give these fields their unsigned meaning.
     */
    private int slot0;
    private int slot1;
    private int slot2;
    private int slot3;
    private int slot4;
    private int slot5;
    private int slot6;
    private int slot7;
    private int slot8;
    private int slot9;
}
