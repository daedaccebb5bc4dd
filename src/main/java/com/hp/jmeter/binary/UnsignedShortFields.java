/*
 * Counters subclass that packs each of ten slots into a 16-bit short and presents it as an
 * unsigned long. Setters keep only the low 16 bits and getters mask off sign extension, so every
 * slot reads back in the range 0 to maxValue, and larger inputs wrap silently.
 */
package com.hp.jmeter.binary;

public class UnsignedShortFields extends Counters {

    @Override
    public long maxValue() {
        // 2^16 - 1 = 65535, the largest value any getter here can return.
        return  (1L << 16) - 1;
    }

    @Override
    public long getSlot0() {
        // The short is sign-extended to int before the mask, so the mask is what turns a stored -1
        // back into 65535.
        return slot0 & 0xFFFF;
    }

    @Override
    public void setSlot0(long value) {
        // Keeps only the low 16 bits without any check: 65536 stores 0 and 70000 stores 4464.
        slot0 = (short)value;
    }

    @Override
    public long getSlot1() {
        return slot1 & 0xFFFF;
    }

    @Override
    public void setSlot1(long value) {
        slot1 = (short)value;
    }

    @Override
    public long getSlot2() {
        return slot2 & 0xFFFF;
    }

    @Override
    public void setSlot2(long value) {
        slot2 = (short)value;
    }

    @Override
    public long getSlot3() {
        return slot3 & 0xFFFF;
    }

    @Override
    public void setSlot3(long value) {
        slot3 = (short)value;
    }

    @Override
    public long getSlot4() {
        return slot4 & 0xFFFF;
    }

    @Override
    public void setSlot4(long value) {
        slot4 = (short)value;
    }

    @Override
    public long getSlot5() {
        return slot5 & 0xFFFF;
    }

    @Override
    public void setSlot5(long value) {
        slot5 = (short)value;
    }

    @Override
    public long getSlot6() {
        return slot6 & 0xFFFF;
    }

    @Override
    public void setSlot6(long value) {
        slot6 = (short)value;
    }

    @Override
    public long getSlot7() {
        return slot7 & 0xFFFF;
    }

    @Override
    public void setSlot7(long value) {
        slot7 = (short)value;
    }

    @Override
    public long getSlot8() {
        return slot8 & 0xFFFF;
    }

    @Override
    public void setSlot8(long value) {
        slot8 = (short)value;
    }

    @Override
    public long getSlot9() {
        return slot9 & 0xFFFF;
    }

    @Override
    public void setSlot9(long value) {
        slot9 = (short)value;
    }

    /**
     * Kept signed; only the getters give these fields their unsigned meaning.
     */
    private short slot0;
    private short slot1;
    private short slot2;
    private short slot3;
    private short slot4;
    private short slot5;
    private short slot6;
    private short slot7;
    private short slot8;
    private short slot9;


}
