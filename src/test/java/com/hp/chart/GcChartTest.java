/*
 * Drives the Charts tab of a GC log's window through Swing. Each chart test opens the VERBOSE log
 * through GcLogTest, selects the tab, clicks menu items and dialog buttons on the event thread,
 * and reads the plot's datasets back as text. Helpers poll Window.getWindows() for dialogs that
 * appear after a click. The last test reads span points straight from Flags, without the chart.
 */
package com.hp.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.hp.app.core.document.DocumentManagerTest.waitForWindow;
import static com.hp.b.a.e.a.table.RangePanelTest.find;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;

import org.junit.BeforeClass;
import org.junit.Test;

/** The chart tab of a GC window: the metrics chosen plotted from the log, the View menu's commands, the export. */
public class GcChartTest {

    /**
     * Reuses GcLogTest's setup, so the main window runs and settings go to a temporary file before
     * any log is opened.
     */
    @BeforeClass
    public static void startMainWindow() throws Exception {
        GcLogTest.startMainWindow();
    }

    @Test
    public void chartTabPlotsTheMetricsChosenInTheMenuAndTheDialog() throws Exception {
        JFrame window = openChart("chosen");
        XYPlot plot = plot(window);
        // Heap after GC in MB is the logged K over 1024: 1024K gives 1.0 and 1500K gives
        // 1.46484375. The point at 2.8 is the failed scavenge merged with its Full GC.
        assertEquals("[Heap after GC (MB): 0.125=1.0 1.25=1.46484375 2.8=5.859375 3.6=6.25]", series(plot));

        click(item(window, "View", "Heap Overview"));
        // Heap Overview adds heap before GC and capacity, which is 15872K / 1024 = 15.5 MB at
        // every collection.
        assertEquals("[Heap before GC (MB): 0.125=4.0 1.25=3.41796875 2.8=14.6484375 3.6=9.859375, "
                + "Heap after GC (MB): 0.125=1.0 1.25=1.46484375 2.8=5.859375 3.6=6.25, "
                + "Heap capacity (MB): 0.125=15.5 1.25=15.5 2.8=15.5 3.6=15.5]", series(plot));

        click(button(window, "Select Metrics..."));
        JDialog dialog = null;
        // Polls up to 100 times, 50 ms apart, for a showing dialog whose title starts with Select
        // Metrics; when several match, the last one found is kept.
        for (int i = 0; i < 100 && dialog == null; i++, Thread.sleep(50)) {
            for (Window shown : Window.getWindows()) {
                dialog = shown.isShowing() && shown instanceof JDialog && ((JDialog) shown).getTitle().startsWith("Select Metrics")
                        ? (JDialog) shown : dialog;
            }
        }
        final JTable metrics = find(dialog, JTable.class, null);
        // Checking one metric replaces the plotted ones, so Pause is the only series left.
        check(metrics, "Pause (s)");
        assertEquals("[Pause (s): 0.125=0.0042 1.25=0.0512 2.8=0.17 3.6=0.0055]", series(plot));
        click(button(dialog, "several metrics"));
        check(metrics, "Time since last GC (s)");
        // Time since last GC is the gap from the end of the previous collection, for example 1.25
        // - 0.125 - 0.0042 = 1.1208; the first collection has no point.
        assertEquals("[Pause (s): 0.125=0.0042 1.25=0.0512 2.8=0.17 3.6=0.0055, "
                + "Time since last GC (s): 1.25=1.1208 2.8=1.4988 3.6=0.63]", series(plot));
    }

    @Test
    public void exportWritesThePlottedValues() throws Exception {
        JFrame window = openChart("export");
        final AbstractButton export = item(window, "View", "Export Chart Data...");
        // The click goes through invokeLater because the file chooser's dialog would hold a
        // synchronous click on the event thread until it closes, and this thread must find and
        // answer that dialog.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                export.doClick();
            }
        });
        JFileChooser chooser = null;
        // Polls up to 5 s for a showing dialog that holds a JFileChooser.
        for (int i = 0; i < 100 && chooser == null; i++, Thread.sleep(50)) {
            for (Window shown : Window.getWindows()) {
                chooser = shown.isShowing() && shown instanceof JDialog ? find((JDialog) shown, JFileChooser.class, null) : chooser;
            }
        }
        final File file = File.createTempFile("chart", ".txt");
        file.deleteOnExit();
        final JFileChooser save = chooser;
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                save.setSelectedFile(file);
                save.approveSelection();
            }
        });
        // An empty task run with invokeAndWait returns only after the events queued before it, so
        // whatever the approval queued has run before the file is read.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        // The export is a tab-separated header followed by one line per point, with the same
        // values as the plotted series.
        assertEquals("[Series\tTime (s since start)\tValue, Heap after GC (MB)\t0.125\t1.0, Heap after GC (MB)\t1.25\t1.46484375, "
                + "Heap after GC (MB)\t2.8\t5.859375, Heap after GC (MB)\t3.6\t6.25]", Files.readAllLines(file.toPath()).toString());
    }

    @Test
    public void spansOfTheRunAndKindsFollowTheCollectionsShown() throws Exception {
        Flags flags = GcLogTest.open("spans", GcLogTest.VERBOSE).getFlags();
        // four spans of (3.6055 - 0.125) / 4 s: the Full GC caused by System.gc() falls in the second
        assertEquals("[0.995=0.0 1.865=1.0 2.735=1.0 3.606=2.0]", points(flags.getPoints(37)));
        assertEquals("[0.995=1.0 1.865=1.0 2.735=0.0 3.606=2.0]", points(flags.getPoints(43)));
        assertEquals("[2.8=0.17]", points(flags.getExtendedPoints(63 + 13)));
        // Hiding kind 16 drops the collection at 1.25, as the heap-before points below show. The
        // run is then cut into three spans of (3.6055 - 0.125) / 3 ≈ 1.16 s, ending at 1.285,
        // 2.445 and 3.606.
        flags.setShown(16, false);
        assertEquals("[1.285=1.0 2.445=0.0 3.606=2.0]", points(flags.getPoints(43)));
        assertEquals("[0.125=4.0 2.8=14.6484375 3.6=9.859375]", points(flags.getPoints(4)));
    }

    /**
     * Opens a log from text, waits for its window by the document's title, and switches to the
     * Charts tab on the event thread.
     */
    private static JFrame openChart(String name) throws Exception {
        JFrame window = waitForWindow(GcLogTest.open(name, GcLogTest.VERBOSE).getTitle());
        final JTabbedPane tabs = find(window, JTabbedPane.class, null);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                tabs.setSelectedIndex(tabs.indexOfTab("Charts"));
            }
        });
        return window;
    }

    private static XYPlot plot(JFrame window) {
        return find(window, ChartPanel.class, null).getChart().getXYPlot();
    }

    /** Each series of the plot, then its points x=y. */
    private static String series(final XYPlot plot) throws Exception {
        // Runs on the event thread, like the clicks that change the plot. y is rounded to 8
        // decimals so floating-point noise does not reach the expected strings; x is printed as
        // stored.
        final List<String> series = new ArrayList<String>();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (int i = 0; i < plot.getDatasetCount(); i++) {
                    XYDataset data = plot.getDataset(i);
                    // Dataset slots that are null are skipped.
                    for (int s = 0; data != null && s < data.getSeriesCount(); s++) {
                        StringBuilder text = new StringBuilder(data.getSeriesKey(s) + ":");
                        for (int item = 0; item < data.getItemCount(s); item++) {
                            text.append(' ').append(data.getXValue(s, item)).append('=').append(Math.round(data.getYValue(s, item) * 1e8) / 1e8);
                        }
                        series.add(text.toString());
                    }
                }
            }
        });
        return series.toString();
    }

    /**
     * Formats DataPoints as x=y in the order given, with x rounded to 3 decimals and y to 8.
     */
    private static String points(List points) {
        StringBuilder text = new StringBuilder();
        for (Object point : points) {
            com.hp.chart.data.DataPoint p = (com.hp.chart.data.DataPoint) point;
            text.append(text.length() == 0 ? "" : " ").append(Math.round(p.x * 1000) / 1000.0).append('=').append(Math.round(p.y * 1e8) / 1e8);
        }
        return "[" + text + "]";
    }

    // checks the box of a metric as a click in the table does
    private static void check(final JTable table, final String metric) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (int row = 0; row < table.getRowCount(); row++) {
                    // Every row whose first column matches gets column 1 set to TRUE.
                    if (metric.equals(table.getValueAt(row, 0))) {
                        table.setValueAt(Boolean.TRUE, row, 1);
                    }
                }
            }
        });
    }

    private static void click(final AbstractButton button) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    /**
     * Searches the items of only those menu-bar menus whose text matches; when none match, an
     * AssertionError names the item.
     */
    private static AbstractButton item(JFrame window, String menu, String text) {
        for (int i = 0; i < window.getJMenuBar().getMenuCount(); i++) {
            JMenu shown = window.getJMenuBar().getMenu(i);
            for (int j = 0; menu.equals(shown.getText()) && j < shown.getItemCount(); j++) {
                if (text.equals(shown.getItem(j).getText())) {
                    return shown.getItem(j);
                }
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    /**
     * Searches the component tree depth first and returns the first button with exactly that text,
     * or null when there is none.
     */
    private static AbstractButton button(Container root, String text) {
        for (Component child : root.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            AbstractButton found = child instanceof Container ? button((Container) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
