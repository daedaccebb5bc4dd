/*
 * Checks that extending an ArrayCounter with time ranges widens the span it covers, and that
 * overlaps counts a range meeting either end.
 */
package com.hp.b.a.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BaseCounterTest {

    /** The counter covers 100-300 ms, then 50-300: a range overlaps it when the two meet, in whole or in part. */
    @Test
    public void extendWidensTheTimeRangeAndOverlapsMeansTheRangesMeet() {
        ArrayCounter counter = new ArrayCounter(null);
        counter.extend(100L, 200L);
        counter.extend(150L, 300L);
        assertTrue(counter.overlaps(100L, 300L));
        assertTrue(counter.overlaps(50L, 400L));
        assertTrue(counter.overlaps(120L, 400L));
        assertTrue(counter.overlaps(50L, 250L));
        assertTrue(counter.overlaps(150L, 200L));
        // Ranges that stop one millisecond short of either end, at 99 or 301, do not meet the
        // counter.
        assertFalse(counter.overlaps(301L, 400L));
        assertFalse(counter.overlaps(50L, 99L));

        // Extending below the old start moves the start down to 50, so a range ending exactly at
        // 50 meets and one ending at 49 does not.
        counter.extend(50L, 60L);
        assertTrue(counter.overlaps(10L, 50L));
        assertFalse(counter.overlaps(10L, 49L));
        assertFalse(counter.overlaps(301L, 400L));
    }
}
