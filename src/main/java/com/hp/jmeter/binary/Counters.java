package com.hp.jmeter.binary;

/**
 * Ten counters (slots 0 to 9) kept in the smallest field type that holds their values:
 * UnsignedShortFields, then UnsignedIntFields, then LongFields (see MeterPair).
 */
public abstract class Counters {

    /** The largest value a slot can hold. */
    public abstract long maxValue();

    public abstract long getSlot0();

    public abstract void setSlot0(long value);

    public abstract long getSlot1();

    public abstract void setSlot1(long value);

    public abstract long getSlot2();

    public abstract void setSlot2(long value);

    public abstract long getSlot3();

    public abstract void setSlot3(long value);

    public abstract long getSlot4();

    public abstract void setSlot4(long value);

    public abstract long getSlot5();

    public abstract void setSlot5(long value);

    public abstract long getSlot6();

    public abstract void setSlot6(long value);

    public abstract long getSlot7();

    public abstract void setSlot7(long value);

    public abstract long getSlot8();

    public abstract void setSlot8(long value);

    public abstract long getSlot9();

    public abstract void setSlot9(long value);

    public final long get(int slot) {
        switch (slot) {
        case 0: return getSlot0();
        case 1: return getSlot1();
        case 2: return getSlot2();
        case 3: return getSlot3();
        case 4: return getSlot4();
        case 5: return getSlot5();
        case 6: return getSlot6();
        case 7: return getSlot7();
        case 8: return getSlot8();
        default: return getSlot9();
        }
    }

    public final void set(int slot, long value) {
        switch (slot) {
        case 0: setSlot0(value); break;
        case 1: setSlot1(value); break;
        case 2: setSlot2(value); break;
        case 3: setSlot3(value); break;
        case 4: setSlot4(value); break;
        case 5: setSlot5(value); break;
        case 6: setSlot6(value); break;
        case 7: setSlot7(value); break;
        case 8: setSlot8(value); break;
        default: setSlot9(value);
        }
    }

    /** The counters with the given value added to a slot: these, or a copy in a wider type when it does not fit. */
    public final Counters add(int slot, long amount) {
        long value = get(slot) + amount;
        Counters target = this;
        if (value > maxValue()) {
            target = value > 0xFFFFFFFFL ? (Counters) new LongFields() : new UnsignedIntFields();
            for (int i = 0; i < 10; i++) {
                target.set(i, get(i));
            }
        }
        target.set(slot, value);
        return target;
    }
}
