/*
 * Keeps the thirteen CounterBase slots in short fields treated as unsigned, so each holds 0 to
 * 65535, the value getMaxValue reports. Setters cast to short, keeping the low 16 bits, and
 * getters mask with 65535L to undo sign extension. Meter starts every meter with this, the
 * smallest of the three counters, and switches to IntCounter or LongCounter once a value exceeds
 * 65535.
 */
package com.hp.jmeter.binary;

public class ShortCounter extends CounterBase {
    @Override
    public long getMaxValue() {
        return 65535L;
    }
    @Override
    public long getValueA() {
        // Example: setValueA(65535) stores (short)-1, and -1 & 65535 reads back as 65535 rather
        // than -1.
        return valueA & 65535L;
    }
    @Override
    public void setValueA(long v) {
        // Bits above 16 are dropped: 65536 stores 0 and 70000 stores 4464, so a caller must
        // compare against getMaxValue before storing.
        valueA = (short)v;
    }
    @Override
    public long getValueB() {
        return valueB & 65535L;
    }
    @Override
    public void setValueB(long v) {
        valueB = (short)v;
    }
    @Override
    public long getValueC() {
        return valueC & 65535L;
    }
    @Override
    public void setValueC(long v) {
        valueC = (short)v;
    }
    @Override
    public long getValueD() {
        return valueD & 65535L;
    }
    @Override
    public void setValueD(long v) {
        valueD = (short)v;
    }
    @Override
    public long getValueE() {
        return valueE & 65535L;
    }
    @Override
    public void setValueE(long v) {
        valueE = (short)v;
    }
    @Override
    public long getValueF() {
        return valueF & 65535L;
    }
    @Override
    public void setValueF(long v) {
        valueF = (short)v;
    }
    @Override
    public long getValueG() {
        return valueG & 65535L;
    }
    @Override
    public void setValueG(long v) {
        valueG = (short)v;
    }
    @Override
    public long getValueH() {
        return valueH & 65535L;
    }
    @Override
    public void setValueH(long v) {
        valueH = (short)v;
    }
    @Override
    public long getValueI() {
        return valueI & 65535L;
    }
    @Override
    public void setValueI(long v) {
        valueI = (short)v;
    }
    @Override
    public long getValueJ() {
        return valueJ & 65535L;
    }
    @Override
    public void setValueJ(long v) {
        valueJ = (short)v;
    }
    @Override
    public long getValueK() {
        return valueK & 65535L;
    }
    @Override
    public void setValueK(long v) {
        valueK = (short)v;
    }
    @Override
    public long getValueL() {
        return valueL & 65535L;
    }
    @Override
    public void setValueL(long v) {
        valueL = (short)v;
    }
    @Override
    public long getValueM() {
        return valueM & 65535L;
    }
    @Override
    public void setValueM(long v) {
        valueM = (short)v;
    }

    /**
     * Thirteen 16-bit fields, one per CounterBase slot, all zero until set.
     */
    private short valueA;
    private short valueB;
    private short valueC;
    private short valueD;
    private short valueE;
    private short valueF;
    private short valueG;
    private short valueH;
    private short valueI;
    private short valueJ;
    private short valueK;
    private short valueL;
    private short valueM;
}
