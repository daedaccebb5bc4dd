/*
 * Checks that IndexedCounter folds indices whose MethodKeys are equal into one slot, adds values
 * on add and overwrites them on put.
 */
package com.hp.b.a.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IndexedCounterTest {

    @Test
    public void numbersOfOneMethodCountTogetherAddSumsPutReplaces() {
        Catalog catalog = new Catalog();
        catalog.putMethodKey(2, new MethodKey("run", null, "run", null, null, false));
        catalog.putMethodKey(3, new MethodKey("work", null, "work", null, null, false));
        catalog.putMethodKey(5, new MethodKey("run", null, "run", null, null, false));
        IndexedCounter counter = new IndexedCounter(catalog);

        // Indices 2 and 5 both name run, so slot 2 gets 10 + 4 + 6 = 20 and work at index 3 gets
        // 1; the values array ends at slot 3.
        counter.add(new int[] { 2, 5, 3 }, new long[] { 10, 4, 1 }, 3);
        counter.add(new int[] { 5 }, new long[] { 6 }, 1);
        assertArrayEquals(new long[] { 0, 0, 20, 1 }, counter.getValues());
        assertEquals("run", counter.getEntry(2).getName());

        // put overwrites rather than adds, so slot 2 becomes 7, not 27.
        counter.put(new int[] { 5, 3 }, new long[] { 7, 9 }, 2);
        assertArrayEquals(new long[] { 0, 0, 7, 9 }, counter.getValues());
    }
}
