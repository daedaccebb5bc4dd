/*
 * Checks the Heap Monitor panel's axis over three buckets. Counter 11 holds a capacity of 100 MB
 * and counter 12 holds 28, 29 and 30 MB in use. The axis is read before and after the panel's
 * first action, the Fit to capacity toggle. The toggle is stored in the settings file set at the
 * start, so a second panel from the same rule opens with its check box selected. onEdt and find
 * come from RangePanelTest.
 */
package com.hp.b.a.e.a.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.app.core.util.Environment;
import com.hp.b.a.c.rules.RuleRegistry;
import com.hp.b.a.e.a.ui2.ToggleAction;
import com.hp.b.a.model.ArrayCounter;
import com.hp.b.a.model.Bucket;
import com.hp.b.a.model.Catalog;
import com.hp.b.a.model.Config;
import com.hp.b.a.model.PageSource;

import java.io.File;

import javax.swing.JCheckBox;

import org.junit.Test;

/** "Heap Monitor" on a page without the fast counters: ValuePanel over a SlowReader (11 capacity, 12 in use). */
public class ValuePanelTest {
    /**
     * 1024 × 1024 bytes.
     */
    private static final long MB = 1048576L;

    /** The axis fits the heap in use; "Fit to capacity" fits the capacity, and the choice is kept for new panels. */
    @Test
    public void fitToCapacityRescalesTheAxisAndIsKeptInTheSettings() throws Exception {
        System.setProperty("hpjmeter.settings", File.createTempFile("hpjmeter", ".properties").getPath());
        Catalog catalog = new Catalog();
        PageSource page = new PageSource(new Config(null, 4), catalog, "vm");
        page.getIndexMap().register(11);
        page.getIndexMap().register(12);
        for (int i = 0; i < 3; i++) {
            Bucket bucket = new Bucket(page.getIndexMap(), 1000L * i);
            ArrayCounter capacity = new ArrayCounter(catalog);
            capacity.setAll(new int[] {1}, new long[] {100 * MB}, 1);
            ArrayCounter used = new ArrayCounter(catalog);
            // The last bucket is (28 + 2) × MB = 30 MB, the largest value in use.
            used.setAll(new int[] {1}, new long[] {(28 + i) * MB}, 1);
            bucket.store(page.getIndexMap(), new int[] {11, 12}, new ArrayCounter[] {capacity, used}, 2);
            page.addBucket(bucket);
        }
        final ValuePanel panel = (ValuePanel) RuleRegistry.heapMonitorRule.createExpression(page);
        // Flushes the event queue so the panel has taken the buckets before its range is read.
        RangePanelTest.onEdt(null);
        // The maximum is 30 MB, the largest in-use value, not the 100 MB capacity.
        assertEquals(30 * MB, BaseControl.rangeOf(panel).max);

        final ToggleAction fit = (ToggleAction) panel.getActions()[0];
        RangePanelTest.onEdt(new Runnable() {
            public void run() {
                // perform runs on the event thread, where the panel rescales.
                fit.perform();
            }
        });
        // With the toggle on, the maximum becomes the 100 MB capacity.
        assertEquals(100 * MB, BaseControl.rangeOf(panel).max);
        assertTrue(Environment.getBoolean("panel.value.fitCapacity", false));

        ValuePanel next = (ValuePanel) RuleRegistry.heapMonitorRule.createExpression(page);
        assertTrue(RangePanelTest.find(next.getPanel(), JCheckBox.class).isSelected());
    }
}
