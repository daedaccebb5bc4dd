package com.hp.b.a.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BaseCounterTest {

    @Test
    public void extendWidensTheTimeRangeAndOverlapsMeansWithinTheInterval() {
        ArrayCounter counter = new ArrayCounter(null);
        counter.extend(100L, 200L);
        counter.extend(150L, 300L);
        assertTrue(counter.overlaps(100L, 300L));
        assertTrue(counter.overlaps(50L, 400L));
        assertFalse(counter.overlaps(120L, 400L));
        assertFalse(counter.overlaps(50L, 250L));

        counter.extend(50L, 60L);
        assertTrue(counter.overlaps(50L, 300L));
        assertFalse(counter.overlaps(100L, 300L));
    }
}
