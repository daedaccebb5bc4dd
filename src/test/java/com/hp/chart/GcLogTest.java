/*
 * Starts the application's main window once, then writes GC logs to temp files, opens them through
 * DocumentManager.open and waits until each becomes a ReportItem. Most tests read the parsed Flags
 * and StatsRecords for one log format each. The window tests poll Swing frames for status labels
 * and table cells. The log texts, open and write are package-visible, and GcChartTest uses them.
 */
package com.hp.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.hp.app.core.document.DocumentManagerTest.waitForDocument;
import static com.hp.app.core.document.DocumentManagerTest.waitForWindow;
import static com.hp.b.a.e.a.table.RangePanelTest.find;

import com.hp.app.core.document.DocumentManager;
import com.hp.jmeter.Console;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** GC logs opened as File > Open opens them: read, listed with their figures, shown and compared in the GC window. */
public class GcLogTest {
    /**
     * The log has five lines, but GC-- at 2.800 and the Full GC at 2.820 are read as one record,
     * so there are four records. Pauses sum to 0.0042 + 0.0512 + 0.0200 + 0.1500 + 0.0055 = 0.2309
     * s.
     */
    static final String VERBOSE = "0.125: [GC 4096K->1024K(15872K), 0.0042 secs]\n"
            + "1.250: [Full GC (System) 3500K->1500K(15872K), 0.0512 secs]\n"
            + "2.800: [GC-- 15000K->15000K(15872K), 0.0200 secs]\n"
            + "2.820: [Full GC 15000K->6000K(15872K), 0.1500 secs]\n"
            + "3.600: [GC 10096K->6400K(15872K), 0.0055 secs]\n";
    /**
     * A date stamp whose last digit of the seconds is a format slot, filled with 0, 2 or 4 below.
     */
    static final String STAMP = "2017-08-01T10:15:3%d.000+0200: ";
    /**
     * A header, then a ParNew collection, a CMS initial mark, concurrent phases and a System.gc()
     * Full GC, all with date stamps.
     */
    static final String DETAILS = "Java HotSpot(TM) 64-Bit Server VM (25.144-b01) for linux-amd64 JRE (1.8.0_144-b01), built on Jul 21 2017\n"
            + "Memory: 4k page, physical 16318012k(8123456k free)\n"
            + "CommandLine flags: -XX:+PrintGCDateStamps -XX:+PrintGCDetails -XX:+UseConcMarkSweepGC\n"
            + String.format(STAMP, 0) + "0.500: [GC (Allocation Failure) " + String.format(STAMP, 0)
            + "0.500: [ParNew: 16384K->2048K(18432K), 0.0100 secs] 16384K->4200K(59392K), 0.0100 secs] [Times: user=0.03 sys=0.00, real=0.01 secs]\n"
            + String.format(STAMP, 2) + "2.000: [GC (CMS Initial Mark) [1 CMS-initial-mark: 36000K(40960K)] 38000K(59392K), 0.0050 secs]\n"
            + String.format(STAMP, 2) + "2.100: [CMS-concurrent-mark-start]\n"
            + String.format(STAMP, 2) + "2.200: [CMS-concurrent-mark: 0.100/0.100 secs] [Times: user=0.20 sys=0.01, real=0.10 secs]\n"
            + String.format(STAMP, 2) + "2.300: [CMS-concurrent-reset-start]\n"
            + String.format(STAMP, 4) + "4.000: [Full GC (System.gc()) " + String.format(STAMP, 4)
            + "4.000: [CMS: 7452K->5000K(40960K), 0.0400 secs] 12000K->5000K(59392K), [Metaspace: 2862K->2862K(1056768K)], 0.0400 secs]\n";
    /**
     * Heap block body with two slots: the used K of the young generation and the used K of the
     * concurrent mark-sweep generation; %% keeps a literal percent sign through String.format.
     */
    static final String BLOCK = " par new generation   total 18432K, used %dK [0x10010000, 0x11410000, 0x11410000)\n"
            + "  eden space 16384K, 100%% used [0x10010000, 0x11010000, 0x11010000)\n"
            + "  from space 2048K,   0%% used [0x11010000, 0x11010000, 0x11210000)\n"
            + " concurrent mark-sweep generation total 40960K, used %dK [0x11410000, 0x13c10000, 0x13c10000)\n";
    /**
     * Two collections, each framed by heap before and after blocks; the second one splits its
     * ParNew line right after the word ParNew.
     */
    static final String HEAP = "{Heap before GC invocations=0 (full 0):\n" + String.format(BLOCK, 16384, 0)
            + "1.000: [GC 1.000: [ParNew: 16384K->2048K(18432K), 0.0100 secs] 16384K->2100K(59392K), 0.0100 secs]\n"
            + "Heap after GC invocations=1 (full 0):\n" + String.format(BLOCK, 2048, 52) + "}\n"
            + "{Heap before GC invocations=1 (full 0):\n" + String.format(BLOCK, 18432, 100)
            + "2.000: [GC 2.000: [ParNew\n: 18432K->2048K(18432K), 0.0150 secs] 18532K->6000K(59392K), 0.0150 secs]\n"
            + "Heap after GC invocations=2 (full 0):\n" + String.format(BLOCK, 2048, 3952) + "}\n";

    @BeforeClass
    public static void startMainWindow() throws Exception {
        // The US locale fixes the separators of the figures asserted, such as 1,032.0 and 0.231.
        Locale.setDefault(Locale.US);
        File settings = File.createTempFile("hpjmeter", ".properties");
        settings.deleteOnExit();
        // Points the settings property at a new, empty temp file before Console.main starts the
        // program.
        System.setProperty("hpjmeter.settings", settings.getPath());
        Console.main(new String[0]);
    }

    @Test
    public void verboseGcLogIsReadWithAFailedScavengeAndItsFullGcAsOne() throws Exception {
        Flags flags = open("verbose", VERBOSE).getFlags();
        assertEquals(4, flags.getRecords().size());
        // The two Full GCs are the System one at 1.250 and the merged one.
        assertEquals(2, flags.getFullCount());
        assertEquals(0.2309, flags.getPauseTime(), 1e-9);
        assertEquals(0.0512, flags.getSystemGcTime(), 1e-9);
        // Full GC time is 0.0512 + 0.17 = 0.2212, so the merged record counts with the Full GCs.
        assertEquals(0.2212, flags.getFullGcTime(), 1e-9);
        // The total run is the last stamp plus its pause: 3.6 + 0.0055.
        assertEquals(3.6055, flags.getTotal(), 1e-9);
        StatsRecord merged = (StatsRecord) flags.getRecords().get(2);
        assertEquals(13, merged.getType());
        // The merged record takes its before figure from the GC-- line and its after figure from
        // the Full GC, and its duration is the sum of their pauses, 0.02 + 0.15 = 0.17.
        assertEquals(15000 * 1024, merged.getUsedBefore());
        assertEquals(6000 * 1024, merged.getUsedAfter());
        assertEquals(0.17, merged.getDuration(), 1e-9);
    }

    @Test
    public void detailsWithDateStampsAndACmsCycleAreRead() throws Exception {
        ReportItem log = open("details", DETAILS);
        Flags flags = log.getFlags();
        assertEquals("Java HotSpot(TM) 64-Bit Server VM (25.144-b01)", flags.getVm());
        // Only three of the five records count as collections. Pauses of 0.01 + 0.005 + 0.04 =
        // 0.055 s over 4.0 + 0.04 = 4.040 s give 1.36%.
        assertEquals("[GC log, Java HotSpot(TM) 64-Bit Server VM (25.144-b01), File: " + log.getFile().getPath()
                + ", Collections: 3 (1 Full GC), Pauses: 0.055 s in 4.040 s (1.36%)]", Arrays.toString(log.getDetails()));
        int[] types = new int[flags.getRecords().size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = ((StatsRecord) flags.getRecords().get(i)).getType();
        }
        // ParNew, CMS initial mark, concurrent mark, CMS cycle, System.gc()
        assertEquals("[11, 4, 31, 7, 16]", Arrays.toString(types));
        StatsRecord cycle = (StatsRecord) flags.getRecords().get(3);
        // The cycle record runs from concurrent-mark-start at 2.100 to reset-start at 2.300, which
        // is 0.2 s.
        assertEquals(2.1, cycle.getTime(), 1e-9);
        assertEquals(0.2, cycle.getDuration(), 1e-9);
        StatsRecord young = (StatsRecord) flags.getRecords().get(0);
        // Space used after is the ParNew figure, 2048K, not the heap total of 4200K.
        assertEquals(2048 * 1024, young.getSpaceUsedAfter());
        assertEquals("2017-08-01T10:15:30.000+0200", young.getLabel());
        // The date is the same value the comma-stamped log gives, whose first stamp differs only
        // in its separator.
        assertEquals(1501575330000L, flags.getDate().getTime());
        // Metaspace capacity is 1056768K / 1024 = 1,032.0 MB; 2862K used is about 2.8 MB, which is
        // 0.27% of that capacity.
        assertEquals("[Metaspace, 1,032.0, 0.27%, 2.8, 2.8, 2.8]", Arrays.toString(flags.getHeapRows()[3]));
    }

    @Test
    public void lineSplitOverTwoAndHeapBlocksAreRead() throws Exception {
        Flags flags = open("heap", HEAP).getFlags();
        // The heap blocks around each collection do not become records of their own, so there are
        // two records.
        assertEquals(2, flags.getRecords().size());
        StatsRecord split = (StatsRecord) flags.getRecords().get(1);
        assertEquals(11, split.getType());
        assertEquals(18532 * 1024, split.getUsedBefore());
        assertEquals(6000 * 1024, split.getUsedAfter());
        // The young space used before is the ParNew figure, 18432K. The old space's 100K before
        // and 3952K after come from the used K of the concurrent mark-sweep line in the before and
        // after blocks.
        assertEquals(18432 * 1024, split.getSpaceUsedBefore());
        assertEquals(100 * 1024, split.getAltSpaceUsedBefore());
        assertEquals(3952 * 1024, split.getAltSpaceUsedAfter());
        // Region size is the eden space's 16384K.
        assertEquals(16384 * 1024, split.getRegionSize());
        assertTrue(split.hasFlag(2) && split.hasFlag(4));
    }

    @Test
    public void dateStampsWithACommaBeforeTheFractionAreRead() throws Exception {
        Flags flags = open("comma", "2017-08-01T10:15:30,000+0200: [GC (Allocation Failure)  8192K->1536K(15872K), 0.0040000 secs]\n"
                + "2017-08-01T10:15:31,500+0200: [Full GC (Ergonomics)  12800K->2048K(15872K), 0.0500000 secs]\n").getFlags();
        assertEquals(2, flags.getRecords().size());
        // With no uptime stamps, time is counted from the first stamp: 31,500 less 30,000 is 1.5
        // s.
        assertEquals(1.5, ((StatsRecord) flags.getRecords().get(1)).getTime(), 1e-9);
        assertEquals(1501575330000L, flags.getDate().getTime());
    }

    @Test
    public void aCollectionWithTheHeapTotalsAloneIsRead() throws Exception {
        Flags flags = open("totals", "1.000: [GC (Allocation Failure) [PSYoungGen: 32768K->4096K(38912K)] 32768K->8192K(128000K), 0.0100000 secs]\n"
                + "2.000: [GC 40960K->16384K(128000K), [Metaspace: 3072K->3072K(1056768K)], 0.0200000 secs]\n").getFlags();
        assertEquals(2, flags.getRecords().size());
        StatsRecord totals = (StatsRecord) flags.getRecords().get(1);
        // The second line has only heap totals and no generation line, and it is still read, with
        // those totals as used before and after.
        assertEquals(2, totals.getType());
        assertEquals(40960 * 1024, totals.getUsedBefore());
        assertEquals(16384 * 1024, totals.getUsedAfter());
        assertEquals(0.02, totals.getDuration(), 1e-9);
    }

    @Test
    public void parallelOldGenerationIsRead() throws Exception {
        // Only the two Full GCs have ParOldGen lines. Capacity 89088K is 87.0 MB; before averages
        // (28672 + 24576) / 2 / 1024 = 26.0 MB, after averages (20480 + 16384) / 2 / 1024 = 18.0
        // MB, and the peak after is 20.0 MB, which is 22.99% of 87.0.
        Flags flags = open("parallel", "5.000: [Full GC (Ergonomics) [PSYoungGen: 4096K->0K(38912K)] [ParOldGen: 28672K->20480K(89088K)] "
                + "32768K->20480K(128000K), [Metaspace: 3072K->3072K(1056768K)], 0.2000000 secs] [Times: user=0.40 sys=0.01, real=0.20 secs]\n"
                + "6.000: [GC (Allocation Failure) [PSYoungGen: 32768K->2048K(38912K)] 53248K->24576K(128000K), 0.0100000 secs]\n"
                + "7.005: [Full GC (System.gc()) [PSYoungGen: 1024K->0K(38912K)] [ParOldGen: 24576K->16384K(89088K)] "
                + "25600K->16384K(128000K), [Metaspace: 3100K->3100K(1056768K)], 0.1000000 secs]\n").getFlags();
        // capacity, peak used, average before, average after, peak after
        assertEquals("[Old generation, 87.0, 22.99%, 26.0, 18.0, 20.0]", Arrays.toString(flags.getHeapRows()[2]));
    }

    @Test
    public void unreadableLinesAreReportedAndTheRestIsShown() throws Exception {
        // The sixth line of the log is plain text, and the seventh has no capacity in parentheses.
        // Both fail to read, and VERBOSE's four records remain.
        File file = write("broken", VERBOSE + "this is no GC line\n" + "4.000: [GC 1K->2K, 0.1 secs]\n");
        DocumentManager.open(file);
        // told on the status line of its window
        waitFor("2 line(s) could not be read, the first is line 6: this is no GC line");
        assertEquals(4, ((ReportItem) waitForDocument(file.getName())).getFlags().getRecords().size());
    }

    @Test
    public void windowShowsTheFiguresAndComparesTwoLogs() throws Exception {
        // Opening a second log gives the Compare tab another log to list.
        ReportItem first = open("first", VERBOSE);
        open("second", HEAP);
        JFrame window = waitForWindow(first.getTitle());
        List<String> summary = cells(window);
        // Figures from VERBOSE: the merged record's 0.170 pause; the total 0.2309 shown as 0.231;
        // the mean 0.2309 / 4 = 0.058; capacity 15.5 MB; the peak after of 6.25 MB, which is
        // 40.32% of capacity; means before and after of about 8.0 and 3.6 MB; and 0.2309 / 3.6055
        // = 6.40% of the run in GC.
        assertTrue(summary.toString(), summary.containsAll(Arrays.asList("Scavenge and Full GC", "0.170", "All collections", "4",
                "0.231", "0.058", "17.4", "Heap", "15.5", "40.32%", "8.0", "3.6", "6.40%")));
        waitFor("Time in GC: 6.4%");
        // The Full GC share is 0.2212 / 3.6055 = 6.14%.
        waitFor("Time in Full GC: 6.14%");

        // Tab 2 is Compare, which lists the other open logs.
        final JTabbedPane tabs = find(window, JTabbedPane.class);
        assertEquals("[GC Summary, GC Details, Compare, Charts]", titles(tabs));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                tabs.setSelectedIndex(2);
            }
        });
        final JTable related = find((Container) tabs.getSelectedComponent(), JTable.class);
        // A one-element array, so the event-thread task below can read the row this loop finds.
        // The loop waits up to 5 s for the second log, whose temp file name starts with second.
        final int[] row = { -1 };
        for (int i = 0; i < 100 && row[0] < 0; i++, Thread.sleep(50)) {
            for (int r = 0; r < related.getRowCount(); r++) {
                row[0] = related.getValueAt(r, 0).toString().startsWith("second") ? r : row[0];
            }
        }
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Selects the row and presses Compare in the same event-thread task, so the
                // selection is in place when the click runs.
                related.setRowSelectionInterval(row[0], row[0]);
                find((Container) tabs.getSelectedComponent(), JButton.class, "Compare").doClick();
            }
        });
        // The comparison window's title names the first log and the text of the chosen row.
        JFrame comparison = waitForWindow("Comparison of " + first.getName() + " and " + related.getValueAt(row[0], 0));
        List<String> figures = cells(comparison);
        int collections = figures.indexOf("Collections");
        // VERBOSE has 4 collections and HEAP has 2.
        assertEquals(Arrays.asList("Collections", "4", "2"), figures.subList(collections, collections + 3));

        // Closing the first log must also dispose of the comparison window, which is polled for up
        // to 5 s.
        DocumentManager.close(first);
        for (int i = 0; i < 100 && comparison.isDisplayable(); i++) {
            Thread.sleep(50);
        }
        assertTrue(!comparison.isDisplayable());
    }

    /**
     * Writes the text to a temp file, opens it and waits for the document by file name; the cast
     * expects a GC log to open as a ReportItem.
     */
    static ReportItem open(String name, String text) throws Exception {
        File file = write(name, text);
        DocumentManager.open(file);
        return (ReportItem) waitForDocument(file.getName());
    }

    /**
     * The temp file is deleted when the JVM exits, and try-with-resources closes the writer even
     * if the write fails.
     */
    static File write(String name, String text) throws IOException {
        File file = File.createTempFile(name, ".log");
        file.deleteOnExit();
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
        return file;
    }

    /** Waits until a label of a window shows the text. */
    private static void waitFor(String text) throws InterruptedException {
        // Polls every showing frame for up to 600 × 50 ms = 30 s, and fails with the text if no
        // label shows it by then.
        for (int i = 0; i < 600; i++) {
            for (Frame frame : Frame.getFrames()) {
                if (frame.isShowing() && find(frame, JLabel.class, text) != null) {
                    return;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no label " + text);
    }

    private static String titles(JTabbedPane tabs) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTitleAt(i));
        }
        return titles.toString();
    }

    /** The cells of the tables the selected tab shows, row by row. */
    private static List<String> cells(Container root) {
        List<String> cells = new ArrayList<String>();
        for (Component child : root.getComponents()) {
            // Only showing tables count, so tables on unselected tabs are left out, and the
            // children of a table are not searched.
            if (child instanceof JTable && child.isShowing()) {
                JTable table = (JTable) child;
                for (int row = 0; row < table.getRowCount(); row++) {
                    for (int column = 0; column < table.getColumnCount(); column++) {
                        cells.add(String.valueOf(table.getValueAt(row, column)));
                    }
                }
            } else if (child instanceof Container) {
                cells.addAll(cells((Container) child));
            }
        }
        return cells;
    }
}
