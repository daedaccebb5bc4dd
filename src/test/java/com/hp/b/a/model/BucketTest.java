/*
 * Builds a Bucket from counters keyed by index and checks three things: it keeps only indices the
 * IndexMap has registered, it accepts a mask only when it holds every index in it, and compute
 * sums the values of the counter stored for an index.
 */
package com.hp.b.a.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.opcodes.MaskBuilder;
import org.junit.Test;

public class BucketTest {

    @Test
    public void bucketHoldsOnlyThePageCountersAndSumsTheirValues() {
        IndexMap map = new IndexMap();
        map.register(33);
        map.register(12);
        ArrayCounter used = new ArrayCounter(null);
        // The stored counter has two values, 30 and 12, so compute gives 30 + 12 = 42 for its
        // index.
        used.setAll(new int[] { 1, 2 }, new long[] { 30, 12 }, 2);
        Bucket bucket = new Bucket(map, 1000L);
        bucket.store(map, new int[] { 12, 40 }, new ArrayCounter[] { used, used }, 2); // 40: not on the page

        assertTrue(bucket.accepts(mask(12)));
        // 33 is registered but no counter was stored for it, so a mask naming it is refused.
        assertFalse(bucket.accepts(mask(12, 33)));
        assertFalse(bucket.accepts(mask(40)));
        assertEquals(42L, bucket.compute(map, 12));
        assertEquals(0L, bucket.compute(map, 33));
        assertEquals(0L, bucket.compute(map, 40));
    }

    private static MaskBuilder mask(int... indices) {
        MaskBuilder mask = new MaskBuilder();
        for (int i : indices) {
            mask.add(i);
        }
        return mask;
    }
}
