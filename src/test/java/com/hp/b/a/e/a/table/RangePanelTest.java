/*
 * Opens the Objects in Heap rule window through a RuleActionItem on a page with three samples of
 * counters 33 to 35. It checks the scroll bar that selects which samples are shown, the chart's
 * painting and how new buckets move the bar. A separate case builds a Thread Histogram panel in a
 * frame of its own and checks its rows pixel by pixel after scrolling by half a row. Before opens
 * the window and After disposes it. The helpers run Swing work on the event thread and search
 * component trees, and ValuePanelTest uses onEdt and find too.
 */
package com.hp.b.a.e.a.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.hp.b.a.c.rules.RuleRegistry;
import com.hp.b.a.model.ArrayCounter;
import com.hp.b.a.model.Bucket;
import com.hp.b.a.model.Catalog;
import com.hp.b.a.model.Config;
import com.hp.b.a.model.NamedRef;
import com.hp.b.a.model.PageSource;
import com.hp.core.app.ui.main.DefaultPanelEditor;
import com.hp.opcodes.Opcode;
import com.hp.ui.main.ActionRegistry;
import com.hp.ui.main.RuleActionItem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** "Objects in Heap" as the Tools menu opens it: RangePanel over a ValueReader of counters 33-35; and the Thread Histogram's time line. */
public class RangePanelTest {
    private final Catalog catalog = new Catalog();
    private PageSource page;
    /**
     * Stays null if no showing frame had the expected title, which is why close checks it.
     */
    private JFrame frame;
    private JScrollBar slider;

    @Before
    public void openTheRulesWindowOnAPageWithThreeSamples() throws Exception {
        // Each case reads and writes settings in a new empty temporary file, so a choice saved by
        // one case cannot reach another.
        System.setProperty("hpjmeter.settings", File.createTempFile("hpjmeter", ".properties").getPath());
        page = new PageSource(new Config(null, 4), catalog, "vm");
        for (int c = 33; c <= 35; c++) {
            // Opcode 51 + c is announced for each counter c, with no flags.
            page.addOpcode(new Opcode(1, "", 51 + c, 1, 0L, 0, 0, 0) {});
            page.getIndexMap().register(c);
        }
        addBuckets(3);
        ActionRegistry registry = new ActionRegistry();
        registry.setCurrent("vm", page);
        final RuleActionItem item = new RuleActionItem("Objects in Heap", RuleRegistry.heapObjectsRule, registry);
        // The action runs on the event thread, and onEdt waits for it, so the frame is showing
        // before the search below.
        onEdt(new Runnable() {
            public void run() {
                item.actionPerformed(null);
            }
        });
        for (Frame f : Frame.getFrames()) {
            if ("Objects in Heap - vm".equals(f.getTitle()) && f.isShowing()) {
                frame = (JFrame) f;
            }
        }
        slider = find(frame, JScrollBar.class);
        // Flushes the event queue so that work queued while the window opened has run before any
        // case reads the slider.
        onEdt(null);
    }

    @After
    public void close() {
        if (frame != null) {
            frame.dispose();
        }
    }

    @Test
    public void showsTheSamplesAndNewBucketsReachTheChart() throws Exception {
        // With three buckets the maximum is 3, and value plus visible amount equal to 3 means the
        // visible range ends at the newest sample.
        assertEquals(3, slider.getMaximum());
        assertEquals(3, slider.getValue() + slider.getVisibleAmount());
        final RangePlot plot = find(frame, RangePlot.class);
        final BufferedImage image = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
        onEdt(new Runnable() {
            public void run() {
                plot.setSize(400, 200);
                plot.paint(image.getGraphics());
            }
        });
        // Scans column by column and stops at the first pixel in series 0's colour; one such pixel
        // is enough to show the series was drawn.
        boolean drawn = false;
        for (int x = 0; x < 400 && !drawn; x++) {
            for (int y = 0; y < 200 && !drawn; y++) {
                drawn = image.getRGB(x, y) == BaseControl.colorOf(0).getRGB();
            }
        }
        assertTrue("series 0 drawn", drawn);

        // A bucket added after the window opened raises the maximum from 3 to 4 once the queue is
        // flushed.
        addBuckets(1);
        onEdt(null);
        assertEquals(4, slider.getMaximum());
    }

    /** Past 120 samples the window follows the newest; moved back it stays; moved to the end it follows again. */
    @Test
    public void sliderFollowsTheNewestSamplesUntilMovedBack() throws Exception {
        addBuckets(130);
        onEdt(null);
        // 3 + 130 = 133 samples; 120 are visible, so the value is 133 - 120 = 13 and the range
        // ends at the newest.
        assertEquals(133, slider.getMaximum());
        assertEquals(13, slider.getValue());
        assertEquals(120, slider.getVisibleAmount());

        onEdt(new Runnable() {
            public void run() {
                // Moving the slider back to the start.
                slider.setValue(0);
            }
        });
        addBuckets(1);
        onEdt(null);
        assertEquals(134, slider.getMaximum());
        // The maximum grows to 134 but the value stays at 0: a slider moved back is not pulled
        // forward.
        assertEquals(0, slider.getValue());

        onEdt(new Runnable() {
            public void run() {
                // 14 = 134 - 120 puts the range's end back on the newest sample.
                slider.setValue(14);
            }
        });
        addBuckets(1);
        onEdt(null);
        // Back at the end, one more bucket moves the value to 15, and 15 + 120 = 135 is again the
        // newest.
        assertEquals(15, slider.getValue());
        assertEquals(135, slider.getValue() + slider.getVisibleAmount());
    }

    /**
     * "Thread Histogram" of twelve running threads: before the first sample its time line covers
     * its view; scrolled down by half a row, the names and the bars stay on their rows (18 pixels,
     * a bar from 3 to 16), the top row shown in part.
     */
    @Test
    public void threadHistogramKeepsNamesAndBarsOnTheirRowsScrolledByHalfARow() throws Exception {
        // Twelve thread keys, 1 to 12, named thread-a to thread-l, on a page with counters 21 to
        // 23 registered and no buckets yet.
        final Catalog threads = new Catalog();
        final PageSource histogram = new PageSource(new Config(null, 4), threads, "vm");
        for (int c = 21; c <= 23; c++) {
            histogram.getIndexMap().register(c);
        }
        final int[] keys = new int[12];
        for (int t = 0; t < keys.length; t++) {
            keys[t] = t + 1;
            threads.putNamedRef(keys[t], new NamedRef(null, "thread-" + (char) ('a' + t)));
        }
        // Built straight from the rule and wrapped in a DefaultPanelEditor in a plain frame, not
        // through the menu.
        final EntryListView view = (EntryListView) RuleRegistry.threadHistogramRule.createExpression(histogram);
        final JFrame window = new JFrame("Thread Histogram");
        try {
            onEdt(new Runnable() {
                public void run() {
                    window.add(new DefaultPanelEditor(view, "", null));
                    window.setSize(700, 200);
                    window.setVisible(true);
                }
            });
            final TimelinePanel timeline = find(window, TimelinePanel.class);
            // The image is filled red before painting, so a non-red pixel at (10, 10) shows the
            // empty time line painted over its view.
            BufferedImage empty = paint(timeline, Color.RED);
            assertNotEquals(Color.RED.getRGB(), empty.getRGB(10, 10));

            onEdt(new Runnable() {
                public void run() {
                    for (int i = 1; i <= 2; i++) {
                        // Two buckets at 1000 and 2000, built on the event thread together with
                        // the scroll, so the view changes only between paints.
                        Bucket bucket = new Bucket(histogram.getIndexMap(), 1000L * i);
                        ArrayCounter[] counters = new ArrayCounter[3];
                        for (int c = 0; c < 3; c++) {
                            // counter 23 holds the running time (the green part of the bar)
                            long[] times = new long[keys.length];
                            // Only the third counter, index 2 (counter 23), gets 1000 for every
                            // thread; the other two stay 0.
                            java.util.Arrays.fill(times, c == 2 ? 1000L : 0L);
                            counters[c] = new ArrayCounter(threads);
                            counters[c].setAll(keys, times, keys.length);
                        }
                        bucket.store(histogram.getIndexMap(), new int[] {21, 22, 23}, counters, 3);
                        histogram.addBucket(bucket);
                    }
                    // y = 9 is half of an 18-pixel row, so the first row shown is cut in half.
                    find(window, JViewport.class).setViewPosition(new Point(0, 9));
                }
            });
            Rectangle shown = find(window, JViewport.class).getViewRect();
            assertEquals(9, shown.y);
            BufferedImage bars = paint(timeline, Color.RED);
            BufferedImage names = paint(find(window, LeftPane.class), Color.RED);
            int green = EntryListView.getGreenColor().getRGB();
            // Covers 54 pixel rows, three rows' height, from y 9 to 62 in component coordinates.
            // With y = 9 the remainder is 9 and falls in the bar from 3 to 16, on row 0's
            // background stripe. With y = 18 the remainder is 0, so there is no bar and row 1
            // takes the accent stripe.
            for (int y = shown.y; y < shown.y + 54; y++) {
                boolean bar = y % 18 >= 3 && y % 18 < 16;
                // Bars are sampled at the middle column of the time line.
                assertEquals("bar at " + y, bar, bars.getRGB(bars.getWidth() / 2, y) == green);
                Color stripe = y / 18 % 2 == 0 ? EntryListView.getBackgroundColor(view) : EntryListView.getAccentColor(view);
                // Stripes are sampled at x 190 of the left pane.
                assertEquals("stripe at " + y, stripe.getRGB(), names.getRGB(190, y));
            }
        } finally {
            window.dispose();
        }
    }

    /** The component as it paints itself, on an image first filled with the given colour. */
    private static BufferedImage paint(final Component component, Color fill) throws Exception {
        // The image takes the component's current size, so the component must already be laid out
        // with a positive size or the constructor throws.
        final BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(fill);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        // The red fill is drawn on the calling thread before the component paints itself on the
        // event thread, so any pixel the component leaves alone stays red.
        onEdt(new Runnable() {
            public void run() {
                component.paint(image.getGraphics());
            }
        });
        return image;
    }

    /** Buckets in the series layout of ValueReader: counters 33-35, values per node (two nodes). */
    private void addBuckets(int n) {
        for (int i = 0; i < n; i++) {
            // The time is 1000 ms times the sum of page.getCount() and the loop index.
            Bucket bucket = new Bucket(page.getIndexMap(), 1000L * page.getCount() + 1000L * i);
            ArrayCounter[] counters = new ArrayCounter[3];
            for (int c = 0; c < 3; c++) {
                counters[c] = new ArrayCounter(catalog);
                // Two nodes, keys 1 and 2: counter c gets 20 + 10c for node 1 (20, 30, 40) and 30
                // for node 2.
                counters[c].setAll(new int[] {1, 2}, new long[] {20 + c * 10, 30}, 2);
            }
            bucket.store(page.getIndexMap(), new int[] {33, 34, 35}, counters, 3);
            page.addBucket(bucket);
        }
    }

    static void onEdt(Runnable task) throws Exception {
        // invokeAndWait needs a task, so null is replaced by an empty one; waiting for it runs
        // everything queued before.
        SwingUtilities.invokeAndWait(task != null ? task : new Runnable() {
            public void run() {
            }
        });
    }

    /**
     * A null text matches any component of the type.
     */
    public static <T extends Component> T find(Container root, Class<T> type) {
        return find(root, type, null);
    }

    /** The first component of the type under the root whose text (a button's or a label's) is the given one, if not null. */
    public static <T extends Component> T find(Container root, Class<T> type, String text) {
        // Searches pre-order, testing each child before its descendants, and returns null when
        // nothing matches. With a non-null text only a button or label whose text is equal
        // matches; a component of any other type never does.
        for (Component child : root.getComponents()) {
            if (type.isInstance(child) && (text == null || child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())
                    || child instanceof JLabel && text.equals(((JLabel) child).getText()))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
