/*
 * Keeps the thirteen CounterBase slots in plain long fields with no cast or mask, so each getter
 * returns exactly what its setter stored. getMaxValue reports Long.MAX_VALUE, which no long
 * exceeds, so Meter never widens past this class; it is the last step after ShortCounter and
 * IntCounter.
 */
package com.hp.jmeter.binary;

public class LongCounter extends CounterBase {

    private long valueA;
    private long valueB;
    private long valueC;
    private long valueD;
    private long valueE;
    private long valueF;
    private long valueG;
    private long valueH;
    private long valueI;
    private long valueJ;
    private long valueK;
    private long valueL;

    @Override
    public long getMaxValue() {
        // No long is greater than this, so Meter.ensureCapacity never replaces a LongCounter and
        // no further copy happens.
        return Long.MAX_VALUE;
    }

    @Override
    public long getValueA() {
        // Unlike the narrower counters there is no mask, so a negative value comes back negative.
        return valueA;
    }

    @Override
    public void setValueA(long v) {
        // Stored as is; the full 64-bit range fits without truncation.
        valueA = v;
    }

    @Override
    public long getValueB() {
        return valueB;
    }

    @Override
    public void setValueB(long v) {
        valueB = v;
    }

    @Override
    public long getValueC() {
        return valueC;
    }

    @Override
    public void setValueC(long v) {
        valueC = v;
    }

    @Override
    public long getValueD() {
        return valueD;
    }

    @Override
    public void setValueD(long v) {
        valueD = v;
    }

    @Override
    public long getValueE() {
        return valueE;
    }

    @Override
    public void setValueE(long v) {
        valueE = v;
    }

    @Override
    public long getValueF() {
        return valueF;
    }

    @Override
    public void setValueF(long v) {
        valueF = v;
    }

    @Override
    public long getValueG() {
        return valueG;
    }

    @Override
    public void setValueG(long v) {
        valueG = v;
    }

    @Override
    public long getValueH() {
        return valueH;
    }

    @Override
    public void setValueH(long v) {
        valueH = v;
    }

    @Override
    public long getValueI() {
        return valueI;
    }

    @Override
    public void setValueI(long v) {
        valueI = v;
    }

    @Override
    public long getValueJ() {
        return valueJ;
    }

    @Override
    public void setValueJ(long v) {
        valueJ = v;
    }

    @Override
    public long getValueK() {
        return valueK;
    }

    @Override
    public void setValueK(long v) {
        valueK = v;
    }

    @Override
    public long getValueL() {
        return valueL;
    }

    @Override
    public void setValueL(long v) {
        valueL = v;
    }

    @Override
    public long getValueM() {
        return valueM;
    }

    @Override
    public void setValueM(long v) {
        valueM = v;
    }

    /**
     * Declared after the methods; behaves like the other twelve slot fields.
     */
    private long valueM;
}
