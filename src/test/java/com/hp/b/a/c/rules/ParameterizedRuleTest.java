/*
 * Opens the Classes Loaded metric through the Tools-menu action and checks the window it produces.
 * The page announces opcode 92 and holds two buckets of counter 41, and an ActionRegistry makes it
 * current under "session". The menu item is fired on the event thread, then the showing frame
 * titled with the rule label plus " - session" is looked up. Its content pane must have a size,
 * paint onto an image and show the expected first label. The window is disposed in finally even
 * when a check fails.
 */
package com.hp.b.a.c.rules;

import static org.junit.Assert.assertTrue;

import com.hp.b.a.model.ArrayCounter;
import com.hp.b.a.model.Bucket;
import com.hp.b.a.model.Catalog;
import com.hp.b.a.model.PageSource;
import com.hp.ui.main.ActionRegistry;
import com.hp.ui.main.RuleActionItem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** Classes Loaded opened from the Tools menu: the panel over the page's buckets in a window of its own. */
public class ParameterizedRuleTest {

    @BeforeClass
    public static void settings() throws Exception {
        RuleRegistryTest.settings();
    }

    /**
     * Builds one bucket at the given time holding a single counter, 41, with the given values; the
     * test registers 41 in the page's index map before the first call.
     */
    private static void addBucket(PageSource page, long time, long... values) {
        Bucket bucket = new Bucket(page.getIndexMap(), time);
        ArrayCounter counter = new ArrayCounter(page.getCatalog());
        counter.setAll(new int[values.length], values, values.length);
        bucket.store(page.getIndexMap(), new int[] { 41 }, new ArrayCounter[] { counter }, 1);
        page.addBucket(bucket);
    }

    /**
     * Walks the tree depth first, parent before children, and appends each JLabel's text followed
     * by "|".
     */
    private static String labels(Component c) {
        String text = c instanceof JLabel ? ((JLabel) c).getText() + "|" : "";
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                text += labels(child);
            }
        }
        return text;
    }

    @Test
    public void theToolsMenuOpensAWindowThatLaysOutPaintsAndShowsTheBuckets() throws Exception {
        final PageSource page = new PageSource(null, new Catalog(), "jvm 42");
        // 92 is 41 + 51, the same offset between opcode and counter that RangePanelTest uses for
        // its counters 33 to 35.
        page.addOpcode(RuleRegistryTest.op(92, 0L));
        page.getIndexMap().register(41);
        addBucket(page, 1000L, 3, 4);
        addBucket(page, 2000L, 5, 7); // shown: the sum of the last bucket
        final ActionRegistry registry = new ActionRegistry();
        registry.setCurrent("session", page);
        final String title = RuleRegistry.classesLoadedRule.getLabel();
        // invokeAndWait returns only after the action has run on the event thread, so the window
        // exists when the frames are searched.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                new RuleActionItem(title, RuleRegistry.classesLoadedRule, registry).actionPerformed(null);
            }
        });
        JFrame window = null;
        // Every showing frame with the expected title is visited, and the last match wins.
        for (Frame frame : Frame.getFrames()) {
            if (frame.isShowing() && frame.getTitle().equals(title + " - session")) {
                window = (JFrame) frame;
            }
        }
        try {
            Container content = window.getContentPane();
            // The size check must come first: a BufferedImage with a zero width or height throws,
            // and a positive size shows the window was laid out.
            assertTrue(content.getWidth() > 0 && content.getHeight() > 0);
            BufferedImage image = new BufferedImage(content.getWidth(), content.getHeight(), BufferedImage.TYPE_INT_RGB);
            content.paint(image.getGraphics());
            // 12 is 5 + 7 from the bucket at 2000; the earlier bucket's 3 + 4 = 7 does not show.
            assertTrue(labels(content).startsWith("jvm 42 (per minute): 12|"));
        } finally {
            // Disposing here keeps the window from being found by later cases that search
            // Frame.getFrames().
            window.dispose();
        }
    }
}
