/*
 * Declares thirteen long-valued slots, each read and written through a get/set pair, plus
 * getMaxValue, the largest value an implementation stores without loss. ShortCounter, IntCounter
 * and LongCounter keep the slots in 16-bit, 32-bit and 64-bit fields, and Meter starts with a
 * ShortCounter and copies every slot into a wider one when ensureCapacity sees a value above
 * getMaxValue.
 */
package com.hp.jmeter.binary;

public abstract class CounterBase {

    public CounterBase() {
    }

    public abstract long getValueA();

    public abstract void setValueA(long l);

    public abstract long getValueB();

    public abstract void setValueB(long l);

    public abstract long getValueC();

    public abstract void setValueC(long l);

    public abstract long getValueD();

    public abstract void setValueD(long l);

    public abstract long getValueE();

    public abstract void setValueE(long l);

    public abstract long getValueF();

    public abstract void setValueF(long l);

    public abstract long getValueG();

    public abstract void setValueG(long l);

    public abstract long getValueH();

    public abstract void setValueH(long l);

    public abstract long getValueI();

    public abstract void setValueI(long l);

    public abstract long getValueJ();

    public abstract void setValueJ(long l);

    public abstract long getValueK();

    public abstract void setValueK(long l);

    public abstract long getValueL();

    public abstract void setValueL(long l);

    public abstract long getValueM();

    public abstract void setValueM(long l);

    public abstract long getMaxValue();
}
