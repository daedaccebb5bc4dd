package com.hp.jmeter.binary;

public class ShortCounter extends CounterBase {
    @Override
    public long getMaxValue() {
        return 65535L;
    }
    @Override
    public long getValueA() {
        return (long)valueA & 65535L;
    }
    @Override
    public void setValueA(long v) {
        valueA = (short)(int)v;
    }
    @Override
    public long getValueB() {
        return (long)valueB & 65535L;
    }
    @Override
    public void setValueB(long v) {
        valueB = (short)(int)v;
    }
    @Override
    public long getValueC() {
        return (long)valueC & 65535L;
    }
    @Override
    public void setValueC(long v) {
        valueC = (short)(int)v;
    }
    @Override
    public long getValueD() {
        return (long)valueD & 65535L;
    }
    @Override
    public void setValueD(long v) {
        valueD = (short)(int)v;
    }
    @Override
    public long getValueE() {
        return (long)valueE & 65535L;
    }
    @Override
    public void setValueE(long v) {
        valueE = (short)(int)v;
    }
    @Override
    public long getValueF() {
        return (long)valueF & 65535L;
    }
    @Override
    public void setValueF(long v) {
        valueF = (short)(int)v;
    }
    @Override
    public long getValueG() {
        return (long)valueG & 65535L;
    }
    @Override
    public void setValueG(long v) {
        valueG = (short)(int)v;
    }
    @Override
    public long getValueH() {
        return (long)valueH & 65535L;
    }
    @Override
    public void setValueH(long v) {
        valueH = (short)(int)v;
    }
    @Override
    public long getValueI() {
        return (long)valueI & 65535L;
    }
    @Override
    public void setValueI(long v) {
        valueI = (short)(int)v;
    }
    @Override
    public long getValueJ() {
        return (long)valueJ & 65535L;
    }
    @Override
    public void setValueJ(long v) {
        valueJ = (short)(int)v;
    }
    @Override
    public long getValueK() {
        return (long)valueK & 65535L;
    }
    @Override
    public void setValueK(long v) {
        valueK = (short)(int)v;
    }
    @Override
    public long getValueL() {
        return (long)valueL & 65535L;
    }
    @Override
    public void setValueL(long v) {
        valueL = (short)(int)v;
    }
    @Override
    public long getValueM() {
        return (long)valueM & 65535L;
    }
    @Override
    public void setValueM(long v) {
        valueM = (short)(int)v;
    }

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
