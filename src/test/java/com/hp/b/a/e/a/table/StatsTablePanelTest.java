package com.hp.b.a.e.a.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.b.a.c.rules.RuleRegistry;
import com.hp.b.a.model.Catalog;
import com.hp.b.a.model.Config;
import com.hp.b.a.model.Label;
import com.hp.b.a.model.LongListCounter;
import com.hp.b.a.model.OwnerRef;
import com.hp.b.a.model.PageSource;
import com.hp.core.app.ui.main.DefaultPanelEditor;

import java.awt.BorderLayout;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JLabel;

import org.junit.Test;

/** "Allocated Object Statistics by Class": StatsTablePanel over a StatsSource of counters 37/38. */
public class StatsTablePanelTest {

    /**
     * Classes grow in 1, 3 and 2 samples: the rows are sorted by that count, largest first,
     * the export writes them in that order; closing the panel stops it quietly.
     */
    @Test
    public void rowsSortedByCountAreExportedAndTheClosedPanelStopsListening() throws Exception {
        // A fresh settings file for each test.
        System.setProperty("hpjmeter.settings", File.createTempFile("hpjmeter", ".properties").getPath());
        Catalog catalog = new Catalog();
        catalog.putNode(0, new OwnerRef(new Label("java.util"), "HashMap"));
        catalog.putNode(1, new OwnerRef(new Label("java.lang"), "String"));
        catalog.putNode(2, new OwnerRef(new Label("java.lang"), "Object"));
        PageSource page = new PageSource(new Config(null, 4), catalog, "vm");
        StatsTablePanel panel = (StatsTablePanel) RuleRegistry.allocatedObjectsByClassRule.createExpression(page);
        // The editor gives the panel a view for its status line.
        panel.setEditor(new DefaultPanelEditor(panel, "", null));

        // Node 0 grows in one sample, node 1 in three, node 2 in two.
        grow(page, 0, 1, 2);
        grow(page, 1, 2);
        grow(page, 1);

        StringWriter text = new StringWriter();
        panel.exportTo(new PrintWriter(text));
        String[] lines = text.toString().split("\\R");
        assertEquals("Allocated Object Statistics by Class vm", lines[0]);
        // The title line and one line per class.
        assertEquals(4, lines.length);
        String[] expected = {"3 String", "2 Object", "1 HashMap"};
        for (int i = 0; i < 3; i++) {
            String[] fields = lines[i + 1].trim().split("\\s+");
            // The count is the first field and the class name the last.
            assertEquals(expected[i], fields[0] + " " + fields[fields.length - 1]);
        }

        panel.dispose();
        grow(page, 0);
        // The disposed panel has no rows, and the later sample does not bring any back.
        assertEquals(0, panel.table.getRowCount());
    }

    /**
     * Two JVMs, a panel each: the one refreshed says when; the other, whose rows were read
     * before it was opened, still waits for data when its rows are reloaded. A panel not yet
     * shown takes new samples and its source's stop quietly.
     */
    @Test
    public void eachPanelReportsItsOwnUpdateAndOneNotYetShownTakesSamplesAndTheStop() throws Exception {
        System.setProperty("hpjmeter.settings", File.createTempFile("hpjmeter", ".properties").getPath());
        PageSource first = page("first");
        StatsTablePanel refreshed = (StatsTablePanel) RuleRegistry.allocatedObjectsByClassRule.createExpression(first);
        DefaultPanelEditor refreshedView = new DefaultPanelEditor(refreshed, "", null);
        refreshed.setEditor(refreshedView);
        PageSource second = page("second");
        // The second page has a sample before its panel is created.
        grow(second, 0);
        StatsTablePanel waiting = (StatsTablePanel) RuleRegistry.allocatedObjectsByClassRule.createExpression(second);
        DefaultPanelEditor waitingView = new DefaultPanelEditor(waiting, "", null);
        waiting.setEditor(waitingView);

        grow(first, 0, 1);
        // Reloads the waiting panel's rows; its status stays unchanged.
        waiting.getActions()[0].actionPerformed(null);
        assertTrue(status(refreshedView), status(refreshedView).startsWith("Last updated "));
        assertEquals("Waiting for data", status(waitingView));

        PageSource third = page("third");
        StatsTablePanel hidden = (StatsTablePanel) RuleRegistry.allocatedObjectsByClassRule.createExpression(third);
        grow(third, 2);
        // A panel with no editor still reads the sample.
        assertEquals(1, hidden.table.getRowCount());
        StatsTablePanel.statsSourceOf(hidden).dispose();
        // After its source stops, the panel's first action is disabled.
        assertFalse(hidden.getActions()[0].isEnabled());
    }

    /** A page of the three classes of the first case. */
    private static PageSource page(String name) {
        Catalog catalog = new Catalog();
        catalog.putNode(0, new OwnerRef(new Label("java.util"), "HashMap"));
        catalog.putNode(1, new OwnerRef(new Label("java.lang"), "String"));
        catalog.putNode(2, new OwnerRef(new Label("java.lang"), "Object"));
        return new PageSource(new Config(null, 4), catalog, name);
    }

    /** The status line of the panel's view. */
    private static String status(DefaultPanelEditor view) {
        // The status line is the label in the south of the view's BorderLayout.
        return ((JLabel) ((BorderLayout) view.getLayout()).getLayoutComponent(BorderLayout.SOUTH)).getText();
    }

    /** One sample: counters 37 and 38 of the given classes grow by 10 and 100. */
    private static void grow(PageSource page, int... nodes) {
        long[] primary = new long[nodes.length];
        long[] secondary = new long[nodes.length];
        java.util.Arrays.fill(primary, 10L);
        java.util.Arrays.fill(secondary, 100L);
        // Each call adds to the counter the page holds and puts it back under the same number, so
        // the counts add up across calls.
        LongListCounter objects = page.getLongCounter(37);
        objects.add(nodes, primary, nodes.length);
        page.putCounter(37, objects);
        LongListCounter bytes = page.getLongCounter(38);
        bytes.add(nodes, secondary, nodes.length);
        page.putCounter(38, bytes);
    }
}
