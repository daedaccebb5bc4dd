/*
 * Accumulates per-sampler measurements in thirteen counter slots plus a call count, and keeps
 * child MeterPair entries whose sums turn totals into exclusive figures. The slots start in a
 * ShortCounter, and ensureCapacity swaps in an IntCounter or LongCounter when a value outgrows the
 * current width, so any storing method may replace the counter. The aggregate methods subtract the
 * children's sums from a total to get an exclusive value, and the flush methods add them back to
 * rebuild the total, restoring it whenever it was at least the children's sum.
 */
package com.hp.jmeter.binary;

import com.hp.b.a.model.MethodKey;
import com.hp.app.core.util.Strings;
import java.util.Enumeration;
import java.util.Vector;

public final class Meter {

    public boolean selected;
    public long elapsed;

    /**
     * Every meter starts with 16-bit slots, an empty child list and a count of zero.
     */
    public Meter(MethodKey samplerKey) {
        counter = new ShortCounter();
        sampler = samplerKey;
        children = new Vector(0);
    }

    /**
     * Meter's letters do not match the counter's: getValueA through getValueH read slots B through
     * I, getValueI reads K, getValueJ reads M and getValueK reads A, so slots J and L have no
     * getter here.
     */
    public long getValueA() {
        return counter.getValueB();
    }

    public long getValueB() {
        return counter.getValueC();
    }

    public long getValueC() {
        return counter.getValueD();
    }

    public long getValueD() {
        return counter.getValueE();
    }

    public long getValueE() {
        return counter.getValueF();
    }

    public long getValueF() {
        return counter.getValueG();
    }

    public long getValueG() {
        return counter.getValueH();
    }

    public long getValueH() {
        return counter.getValueI();
    }

    public long getValueI() {
        return counter.getValueK();
    }

    public long getValueJ() {
        return counter.getValueM();
    }

    public long getValueK() {
        return counter.getValueA();
    }

    public int getCount() {
        return count;
    }

    /**
     * Returns the live Vector rather than a copy, so elements added through it are included by the
     * aggregate and flush methods.
     */
    public Vector getChildren() {
        return children;
    }

    public MethodKey getSampler() {
        return sampler;
    }

    /**
     * Duplicates are not filtered, so adding the same pair twice counts it twice in every sum.
     */
    public void addChild(MeterPair pair) {
        children.addElement(pair);
    }

    /**
     * Widens only when maxVal exceeds the current maximum, choosing IntCounter up to 0xffffffffL
     * and LongCounter above it, and copies all thirteen slots before the swap. Example: a
     * ShortCounter slot at 65535 plus 1 gives 65536, which moves every slot into an IntCounter,
     * while 4294967296 goes straight to a LongCounter. It never narrows.
     */
    private void ensureCapacity(long maxVal) {
        if(maxVal > counter.getMaxValue()) {
            CounterBase larger = null;
            if(maxVal > 0xffffffffL)
                larger = new LongCounter();
            else
                larger = new IntCounter();
            larger.setValueA(counter.getValueA());
            larger.setValueB(counter.getValueB());
            larger.setValueC(counter.getValueC());
            larger.setValueD(counter.getValueD());
            larger.setValueE(counter.getValueE());
            larger.setValueF(counter.getValueF());
            larger.setValueG(counter.getValueG());
            larger.setValueH(counter.getValueH());
            larger.setValueI(counter.getValueI());
            larger.setValueJ(counter.getValueJ());
            larger.setValueK(counter.getValueK());
            larger.setValueL(counter.getValueL());
            larger.setValueM(counter.getValueM());
            counter = larger;
        }
    }

    /**
     * Each addTo method reads the slot, adds, widens if needed, then stores; widening must come
     * before the set, since the narrower setter would drop high bits. Example: 60000 plus 10000
     * gives 70000, which first moves to an IntCounter so 70000 is kept instead of 4464.
     */
    public void addToValueA(long amount) {
        amount += counter.getValueA();
        ensureCapacity(amount);
        counter.setValueA(amount);
    }

    public void addToValueB(long amount) {
        amount += counter.getValueB();
        ensureCapacity(amount);
        counter.setValueB(amount);
    }

    public void addToValueD(long amount) {
        amount += counter.getValueD();
        ensureCapacity(amount);
        counter.setValueD(amount);
    }

    public void addToValueE(long amount) {
        amount += counter.getValueE();
        ensureCapacity(amount);
        counter.setValueE(amount);
    }

    public void addToValueF(long amount) {
        amount += counter.getValueF();
        ensureCapacity(amount);
        counter.setValueF(amount);
    }

    public void addToValueH(long amount) {
        amount += counter.getValueH();
        ensureCapacity(amount);
        counter.setValueH(amount);
    }

    public void addToValueI(long amount) {
        amount += counter.getValueI();
        ensureCapacity(amount);
        counter.setValueI(amount);
    }

    public void addToValueJ(long amount) {
        amount += counter.getValueJ();
        ensureCapacity(amount);
        counter.setValueJ(amount);
    }

    public void addToValueL(long amount) {
        amount += counter.getValueL();
        ensureCapacity(amount);
        counter.setValueL(amount);
    }

    /**
     * count lives outside the counter slots and is never widened; the flush methods can throw
     * AssertionError if it is non-zero while assertions are enabled.
     */
    public void incrementCount() {
        count++;
    }

    /** Adds to the count: the calls of a CPU TIME table, the samples of a CPU SAMPLES table. */
    public void addCount(long calls) {
        count += (int) calls;
    }

    /**
     * Replaces slot D outright instead of adding to it, widening first so the value is stored
     * intact.
     */
    public void setValueD(long valueC) {
        ensureCapacity(valueC);
        counter.setValueD(valueC);
    }

    /**
     * Multiplies slots B, C, D and E by factor, rounding half up by adding 0.5 before the cast
     * truncates: 3 times 1.5 gives 4.5 + 0.5 = 5, and 10 times 0.25 gives 2.5 + 0.5 = 3. Each
     * result is widened before it is stored.
     */
    public void scale(float factor) {
        long newVal = (long)((double)counter.getValueB() * factor + 0.5F);
        ensureCapacity(newVal);
        counter.setValueB(newVal);
        newVal = (long)((double)counter.getValueC() * factor + 0.5F);
        ensureCapacity(newVal);
        counter.setValueC(newVal);
        newVal = (long)((double)counter.getValueD() * factor + 0.5F);
        ensureCapacity(newVal);
        counter.setValueD(newVal);
        newVal = (long)((double)counter.getValueE() * factor + 0.5F);
        ensureCapacity(newVal);
        counter.setValueE(newVal);
    }

    /**
     * Moves slot D into B and slot E into C, then zeroes D and E; each source is read before it is
     * cleared, and clearing first would copy zero.
     */
    public void shiftValues() {
        counter.setValueB(counter.getValueD());
        counter.setValueD(0L);
        counter.setValueC(counter.getValueE());
        counter.setValueE(0L);
    }

    public void aggregateAll() {
        boolean guarded = Flags.guard != 0;
        Enumeration enumeration = children.elements();
        long aggregate = 0L;
        long aggregate3 = 0L;
        long aggregate5 = 0L;
        long aggregate7 = 0L;
        long aggregate9 = 0L;
        long exclusive;
        while (true) {
            if(enumeration.hasMoreElements()) {
                MeterPair pair = (MeterPair)enumeration.nextElement();
                aggregate += pair.getFirst();
                aggregate3 += pair.getThird();
                aggregate5 += pair.getEighth();
                aggregate7 += pair.getNinth();
                exclusive = aggregate9 + pair.getTenth();
                if(guarded)
                    break;
                aggregate9 = exclusive;
                if(!guarded)
                    continue;
                Strings.counter++;
            }
            // Reached once the enumeration is exhausted; with no children every sum is zero and
            // each exclusive slot equals its total clamped at zero.
            exclusive = counter.getValueB() - aggregate;
            break;
        }
        counter.setValueC(Math.max(0L, exclusive));
        if(!guarded) {
            exclusive = counter.getValueD() - aggregate3;
            counter.setValueE(Math.max(0L, exclusive));
            exclusive = counter.getValueH() - aggregate5;
            counter.setValueI(Math.max(0L, exclusive));
            exclusive = counter.getValueJ() - aggregate7;
            counter.setValueK(Math.max(0L, exclusive));
            exclusive = counter.getValueL() - aggregate9;
            counter.setValueM(Math.max(0L, exclusive));
        }
    }

    /**
     * Same pattern for one pair of slots: G becomes F minus the children's getFourth sum, clamped
     * at zero, so F = 50 with children summing to 20 gives G = 30.
     */
    public void aggregateDuration() {
        boolean guarded = Flags.guard != 0;
        Enumeration enumeration = children.elements();
        long aggregate = 0L;
        long exclusive;
        while (true) {
            if(enumeration.hasMoreElements()) {
                MeterPair pair = (MeterPair)enumeration.nextElement();
                exclusive = aggregate + pair.getFourth();
                if(guarded)
                    break;
                aggregate = exclusive;
                if(!guarded)
                    continue;
            }
            exclusive = counter.getValueF() - aggregate;
            break;
        }
        counter.setValueG(Math.max(0L, exclusive));
    }

    /**
     * Inverse of aggregateAll: rebuilds B = C + getFirst sum, D = E + getThird sum, H = I +
     * getEighth sum, J = K + getNinth sum and L = M + getTenth sum, widening before each store.
     * Continuing the aggregateAll example, C = 30 plus 70 restores B = 100.
     */
    public void flushChildren() {
        boolean guarded = Flags.guard != 0;
        Enumeration enumeration = children.elements();
        long aggregateBase = 0L;
        long aggregate2 = 0L;
        long aggregate4 = 0L;
        long aggregate6 = 0L;
        long aggregate8 = 0L;
        boolean hasMoreElements = assertionsOff;
        if(!guarded) {
            // A non-zero count with assertions enabled aborts before any slot changes.
            if(!assertionsOff && count != 0)
                throw new AssertionError(messages[1]);
            hasMoreElements = enumeration.hasMoreElements();
        }
        long sum;
        while (true) {
            if(hasMoreElements) {
                MeterPair pair = (MeterPair)enumeration.nextElement();
                aggregateBase += pair.getFirst();
                aggregate2 += pair.getThird();
                aggregate4 += pair.getEighth();
                aggregate6 += pair.getNinth();
                sum = aggregate8 + pair.getTenth();
                if(!guarded) {
                    aggregate8 = sum;
                    hasMoreElements = enumeration.hasMoreElements();
                    continue;
                }
            } else {
                sum = counter.getValueC() + aggregateBase;
            }
            break;
        }
        ensureCapacity(sum);
        counter.setValueB(sum);
        sum = counter.getValueE() + aggregate2;
        ensureCapacity(sum);
        counter.setValueD(sum);
        sum = counter.getValueI() + aggregate4;
        ensureCapacity(sum);
        counter.setValueH(sum);
        sum = counter.getValueK() + aggregate6;
        ensureCapacity(sum);
        counter.setValueJ(sum);
        sum = counter.getValueM() + aggregate8;
        ensureCapacity(sum);
        counter.setValueL(sum);
    }

    /**
     * Rebuilds F as G plus the children's getFourth sum, the inverse of aggregateDuration: G = 30
     * plus 20 gives F = 50. It applies the same zero-count assertion as flushChildren, with the
     * other message.
     */
    public void flushDuration() {
        boolean guarded = Flags.guard != 0;
        Enumeration enumeration = children.elements();
        long aggregate = 0L;
        boolean hasMoreElements = assertionsOff;
        if(!guarded) {
            if(!assertionsOff && count != 0)
                throw new AssertionError(messages[0]);
            hasMoreElements = enumeration.hasMoreElements();
        }
        long sum;
        while (true) {
            if(hasMoreElements) {
                MeterPair pair = (MeterPair)enumeration.nextElement();
                sum = aggregate + pair.getFourth();
                if(!guarded) {
                    aggregate = sum;
                    hasMoreElements = enumeration.hasMoreElements();
                    continue;
                }
            } else {
                sum = counter.getValueG() + aggregate;
            }
            break;
        }
        ensureCapacity(sum);
        counter.setValueF(sum);
    }

    // Strings are stored masked with a repeating five-value XOR key.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

    /**
     * True when Java assertions are disabled for this class; the flush methods check count only
     * when it is false.
     */
    private static final boolean assertionsOff = !(Meter.class).desiredAssertionStatus();
    /**
     * Its class can change from ShortCounter to IntCounter to LongCounter over a meter's life,
     * never back.
     */
    private CounterBase counter;
    private MethodKey sampler;
    private int count;
    private Vector children;
    public Object userData;
    private static long threshold = -3L;
    /**
     * Assertion messages: index 0 for flushDuration, index 1 for flushChildren.
     */
    private static String messages[];

    static  {
        messages = (new String[] {
            decode(""), decode("")
        });
    }
}
