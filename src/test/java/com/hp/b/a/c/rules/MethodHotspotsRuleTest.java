/*
 * Checks the Java Method HotSpots node over a page whose counter 10 holds four method counts. It
 * opens the rule's panel, reads the Stage node behind it and replaces counter 10 twice. After the
 * first replacement the rows follow the new counts; after the panel is disposed they stay as they
 * were.
 */
package com.hp.b.a.c.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.b.a.model.Catalog;
import com.hp.b.a.model.IndexedCounter;
import com.hp.b.a.model.MethodKey;
import com.hp.b.a.model.PageSource;
import com.hp.profiler.analysis.metrics.data.Stage;
import com.hp.analyzer.engine.ui.main.table.StagePanel;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** Java Method HotSpots over a page: the node reads counter 10 and follows the page until its panel is closed. */
public class MethodHotspotsRuleTest {
    /**
     * Each method key the test puts here is one that counter() refers to by the same index,
     * because the page and every counter are built over this one catalog.
     */
    private final Catalog catalog = new Catalog();
    private final PageSource page = new PageSource(null, catalog, "jvm");

    @BeforeClass
    public static void settings() throws Exception {
        // Points the settings property at a fresh empty temporary file, the same way
        // RuleRegistryTest prepares its own cases.
        RuleRegistryTest.settings();
    }

    /**
     * Pairs keys 0 to 3 with the counts in order, so counter(5, 9, 0, 20) gives key 3 the count
     * 20; every call here passes exactly four counts.
     */
    private IndexedCounter counter(long... counts) {
        IndexedCounter counter = new IndexedCounter(catalog);
        counter.put(new int[] { 0, 1, 2, 3 }, counts, counts.length);
        return counter;
    }

    /**
     * Prints each row as name=count followed by a space, then the node's total, e.g. "m3=20 m0=5
     * total=25".
     */
    private static String rows(Stage node) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < node.getRowCount(); i++) {
            text.append(node.getRow(i).getKey().getName()).append('=').append(node.getCount(i)).append(' ');
        }
        return text.append("total=").append(node.getTotal()).toString();
    }

    @Test
    public void listsPositiveNonVarargsMethodsLargestFirstAndFollowsThePageUntilDisposed() throws Exception {
        for (int i = 0; i < 4; i++) {
            catalog.putMethodKey(i, new MethodKey("m" + i, null, "m" + i, new String[0], null, i == 1));
        }
        page.putCounter(10, counter(5, 9, 0, 20)); // m1 is varargs, m2 has no count

        ControlPanel panel = RuleRegistry.methodHotspotsRule.createExpression(page);
        Stage node = (Stage) ((StagePanel) panel).getReader();
        // m1 (9) is left out as varargs and m2 as zero, so only 20 and 5 remain, largest first;
        // the total 25 counts only the listed rows.
        assertEquals("m3=20 m0=5 total=25", rows(node));

        page.putCounter(10, counter(30, 9, 1, 20));
        // m2 now has 1 and is listed, while m1 stays out; the total is 30 + 20 + 1 = 51.
        assertEquals("m0=30 m3=20 m2=1 total=51", rows(node));
        // The empty task returns only after every event queued earlier has run, so the panel's
        // text is read after the update reached it.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        StringWriter shown = new StringWriter();
        panel.writeText(new PrintWriter(shown, true));
        String[] lines = shown.toString().split("\\R");
        assertEquals(5, lines.length); // title, headings, three rows
        // lines[2] is the first row: its count comes first and the method name with "()" comes
        // last.
        assertTrue(lines[2], lines[2].startsWith("30\t") && lines[2].endsWith("\tm0()"));

        panel.dispose();
        page.putCounter(10, counter(0, 0, 0, 40));
        // The rows still match the counts from before dispose, so counter 40 for m3 never reached
        // the node.
        assertEquals("m0=30 m3=20 m2=1 total=51", rows(node));
    }
}
