/*
 * Keeps the thirteen CounterBase slots in int fields read back as unsigned, so each slot holds 0
 * to 4294967295, the value getMaxValue reports. Setters keep only the low 32 bits and getters mask
 * with 0xffffffffL to undo sign extension, so a larger value would lose its high bits; Meter
 * therefore moves to a LongCounter before storing one.
 */
package com.hp.jmeter.binary;

public class IntCounter extends CounterBase {

    private int valueA;
    private int valueB;
    private int valueC;
    private int valueD;
    private int valueE;
    private int valueF;
    private int valueG;
    private int valueH;
    private int valueI;
    private int valueJ;
    private int valueK;
    private int valueL;

    @Override
    public long getMaxValue() {
        return 0xffffffffL;
    }

    @Override
    public long getValueA() {
        // Masking turns the stored int back into its unsigned value: setValueA(4294967295L) stores
        // -1, and -1 & 0xffffffffL reads back as 4294967295.
        return valueA & 0xffffffffL;
    }

    @Override
    public void setValueA(long v) {
        // The cast drops every bit above 32, so 4294967296L would be stored as 0; callers compare
        // against getMaxValue first.
        valueA = (int)v;
    }

    @Override
    public long getValueB() {
        return valueB & 0xffffffffL;
    }

    @Override
    public void setValueB(long v) {
        valueB = (int)v;
    }

    @Override
    public long getValueC() {
        return valueC & 0xffffffffL;
    }

    @Override
    public void setValueC(long v) {
        valueC = (int)v;
    }

    @Override
    public long getValueD() {
        return valueD & 0xffffffffL;
    }

    @Override
    public void setValueD(long v) {
        valueD = (int)v;
    }

    @Override
    public long getValueE() {
        return valueE & 0xffffffffL;
    }

    @Override
    public void setValueE(long v) {
        valueE = (int)v;
    }

    @Override
    public long getValueF() {
        return valueF & 0xffffffffL;
    }

    @Override
    public void setValueF(long v) {
        valueF = (int)v;
    }

    @Override
    public long getValueG() {
        return valueG & 0xffffffffL;
    }

    @Override
    public void setValueG(long v) {
        valueG = (int)v;
    }

    @Override
    public long getValueH() {
        return valueH & 0xffffffffL;
    }

    @Override
    public void setValueH(long v) {
        valueH = (int)v;
    }

    @Override
    public long getValueI() {
        return valueI & 0xffffffffL;
    }

    @Override
    public void setValueI(long v) {
        valueI = (int)v;
    }

    @Override
    public long getValueJ() {
        return valueJ & 0xffffffffL;
    }

    @Override
    public void setValueJ(long v) {
        valueJ = (int)v;
    }

    @Override
    public long getValueK() {
        return valueK & 0xffffffffL;
    }

    @Override
    public void setValueK(long v) {
        valueK = (int)v;
    }

    @Override
    public long getValueL() {
        return valueL & 0xffffffffL;
    }

    @Override
    public void setValueL(long v) {
        valueL = (int)v;
    }

    @Override
    public long getValueM() {
        return valueM & 0xffffffffL;
    }

    @Override
    public void setValueM(long v) {
        valueM = (int)v;
    }

    /**
     * Declared after the methods but used like the other twelve slot fields.
     */
    private int valueM;
}
