package com.hp.app.core.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.hp.b.a.e.a.table.RangePanelTest.find;

import com.hp.app.core.model.Document;
import com.hp.app.core.ui.main.view.EngineView;
import com.hp.app.core.util.Environment;
import com.hp.b.a.model.Config;
import com.hp.browser.session.BrowserSession;
import com.hp.jmeter.Console;
import com.hp.jmeter.binary.ProfileMetricsTest;
import com.hp.results.table.ResultSummaryPanel;
import com.hp.ui.main.MainFrame;
import com.hp.ui.tabs.panel.DataSetWindow;
import com.hp.ui.tabs.panel.DefaultTextPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.management.HotSpotDiagnosticMXBean;

/** Data files opened as File > Open opens them: read in the background, listed, shown in their window. */
public class DocumentManagerTest {
    static final String PROFILE = "JAVA PROFILE 1.0.1, created Wed Jan 12 10:20:30 2005\n"
            + "THREAD START (obj=50000150, id = 200001, name=\"main\", group=\"system\")\n"
            + "TRACE 300001: (thread=200001)\n"
            + "\tdemo.Work.inner(Work.java:10)\n"
            + "\tdemo.Main.main(Main.java:5)\n"
            + "CPU SAMPLES BEGIN (total = 3) Wed Jan 12 10:20:31 2005\n"
            + "rank   self  accum   count trace method\n"
            + "   1 100.00% 100.00%       3 300001 demo.Work.inner\n"
            + "CPU SAMPLES END\n";

    private static File dump;

    @BeforeClass
    public static void startMainWindow() throws Exception {
        File settings = File.createTempFile("hpjmeter", ".properties");
        settings.deleteOnExit();
        System.setProperty("hpjmeter.settings", settings.getPath());
        Console.main(new String[0]);
        File dir = Files.createTempDirectory("dump").toFile();
        dump = new File(dir, "self.hprof");
        dump.deleteOnExit();
        dir.deleteOnExit();
        ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(dump.getPath(), true);
    }

    @Test
    public void heapDumpIsListedWithItsCountsAndShownInItsWindow() throws Exception {
        DocumentManager.open(dump);
        Document document = waitForDocument(dump.getName());
        String details = Arrays.toString(document.getDetails());
        assertTrue(details, details.startsWith("[Heap dump, "));
        assertTrue(details, details.matches(".*Objects: [1-9][0-9]* \\([1-9][0-9]* bytes\\).*Classes: [1-9].*"));

        JFrame window = waitForWindow(dump.getName());
        JTabbedPane tabs = find(window, JTabbedPane.class);
        assertEquals("[Summary, Details, Compare]", titles(tabs));
        assertTrue(find(window, JTextArea.class).getText().contains(document.getDetails()[2]));
        StringWriter text = new StringWriter();
        ((ResultSummaryPanel) tabs.getComponentAt(1)).printReport(new PrintWriter(text), "self");
        assertTrue(text.toString(), text.toString().matches("(?s).*Heap objects +[1-9][0-9,.]* bytes.*Classes +[1-9].*"));

        // File > Close Selected closes the data set and its window
        DocumentManager.close((OpenDocument) document);
        for (int i = 0; i < 100 && window.isDisplayable(); i++) {
            Thread.sleep(50);
        }
        assertFalse(window.isDisplayable());
    }

    @Test
    public void metricChosenFromTheMetricsMenuOpensInOneTab() throws Exception {
        File copy = new File(dump.getParentFile(), "copy.hprof");
        copy.deleteOnExit();
        Files.copy(dump.toPath(), copy.toPath());
        DocumentManager.open(copy);
        JFrame window = waitForWindow(copy.getName());
        JMenu metrics = window.getJMenuBar().getMenu(2);
        assertEquals("Metrics", metrics.getText());
        JTabbedPane tabs = find(window, JTabbedPane.class);
        for (int i = 0; i < 2; i++) {
            click(metrics, "Bytes by Class");
            for (int wait = 0; wait < 600 && tabs.indexOfTab("Bytes by Class") < 0; wait++) {
                Thread.sleep(50);
            }
        }
        Thread.sleep(500);
        assertEquals("[Summary, Details, Compare, Bytes by Class]", titles(tabs));
        JTable table = find((Container) tabs.getComponentAt(3), JTable.class);
        assertTrue(table.getRowCount() > 100);
        assertEquals("byte[]", table.getValueAt(0, 1));
    }

    /** A profile metric of averages: its table shows each method's figures, and a row chosen its callers. */
    @Test
    public void profileMetricFromTheMenuBreaksARowDownByCallers() throws Exception {
        File profile = File.createTempFile("times", ".txt");
        profile.deleteOnExit();
        try (FileWriter out = new FileWriter(profile)) {
            out.write(ProfileMetricsTest.TIMES);
        }
        DocumentManager.open(profile);
        JFrame window = waitForWindow(profile.getName());
        click(window.getJMenuBar().getMenu(2), "CPU per Call");
        JTabbedPane tabs = find(window, JTabbedPane.class);
        for (int wait = 0; wait < 600 && tabs.indexOfTab("CPU per Call") < 0; wait++) {
            Thread.sleep(50);
        }
        final JTable table = find((Container) tabs.getComponentAt(tabs.indexOfTab("CPU per Call")), JTable.class);
        assertEquals("3.000", table.getValueAt(0, 0));
        assertEquals("300 / 100", table.getValueAt(0, 1).toString().trim());
        assertEquals("demo.W.parse", table.getValueAt(0, 2));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                table.setRowSelectionInterval(1, 1);
            }
        });
        waitForStatus("CPU per call, by caller, of demo.W.compute");
    }

    @Test
    public void twoDumpsOfOneJvmAreComparedButNotWithAProfile() throws Exception {
        File later = new File(dump.getParentFile(), "later.hprof");
        later.deleteOnExit();
        ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(later.getPath(), true);
        File profile = writeProfile("other");
        DocumentManager.open(profile);
        DocumentManager.open(dump);
        waitForDocument(profile.getName());
        waitForDocument(dump.getName());
        DocumentManager.open(later);
        JFrame window = waitForWindow(later.getName());
        JTabbedPane tabs = find(window, JTabbedPane.class);
        final Container compareTab = (Container) tabs.getComponentAt(2);
        final JTable related = find(compareTab, JTable.class);
        final List<Object> listed = new ArrayList<Object>();
        for (int row = 0; row < related.getRowCount(); row++) {
            listed.add(related.getValueAt(row, 0).toString());
        }
        assertTrue(listed.toString(), listed.contains(dump.getName()));
        assertFalse(listed.toString(), listed.contains(profile.getName()));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                related.setRowSelectionInterval(listed.indexOf(dump.getName()), listed.indexOf(dump.getName()));
                button(compareTab, "Compare").doClick();
            }
        });
        JFrame comparison = waitForWindow(later.getName() + " compared with " + dump.getName());
        JTabbedPane compared = find(comparison, JTabbedPane.class);
        for (int i = 0; i < 600 && compared.indexOfTab("Bytes by Class") < 0; i++) {
            Thread.sleep(50);
        }
        JTable sizes = find((Container) compared.getComponentAt(compared.indexOfTab("Bytes by Class")), JTable.class);
        assertEquals("First", sizes.getColumnName(2));
        for (int r = 0; r < sizes.getRowCount(); r++) {
            long growth = Long.parseLong(sizes.getValueAt(r, 0).toString().replace(",", ""));
            assertEquals(Long.parseLong(sizes.getValueAt(r, 3).toString()) - Long.parseLong(sizes.getValueAt(r, 2).toString()), growth);
        }
    }

    @Test
    public void fileThatIsNoProfileOrBreaksOffIsReportedAndNotListed() throws Exception {
        File text = File.createTempFile("notes", ".txt");
        text.deleteOnExit();
        try (FileWriter out = new FileWriter(text)) {
            out.write("just some notes\n");
        }
        DocumentManager.open(text);
        waitForStatus(text.getPath() + " is neither a heap dump nor a profile nor a GC log");
        SwingUtilities.invokeAndWait(() -> { }); // its report has been told to the end, without a dialog

        // a binary file that ends inside its first record, with the errors shown in a dialog
        Environment.setBoolean(EngineView.ERROR_DIALOGS, true);
        File cut = File.createTempFile("cut", ".hprof");
        cut.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(cut)) {
            out.write("JAVA PROFILE 1.0.2\0\0\0\0\u0008\0\0\0\0\0\0\0\0\u0001\0\0\0\0\0\0\0\u0040".getBytes("ISO-8859-1"));
        }
        DocumentManager.open(cut);
        JDialog dialog = waitForDialog();
        assertTrue(find(dialog, JOptionPane.class).getMessage().toString().startsWith(cut.getPath() + ": "));
        dialog.dispose();
        Environment.setBoolean(EngineView.ERROR_DIALOGS, false);

        for (Document document : DocumentManager.getOpenDocuments()) {
            assertFalse(document.getName(), document.getName().equals(text.getName()) || document.getName().equals(cut.getName()));
        }
    }

    /** On the Summary tab (no metric of its own) there are no toolbar actions and nothing to invoke. */
    @Test
    public void summaryTabHasNoActionsOfItsOwn() throws Exception {
        File profile = writeProfile("summary");
        DocumentManager.open(profile);
        final Document document = waitForDocument(profile.getName());
        waitForWindow(profile.getName());
        final List<Object> actions = new ArrayList<Object>();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                DefaultTextPanel panel = new DefaultTextPanel(document, document, DataSetWindow.show(document));
                actions.addAll(Arrays.asList(panel.getToolbarActions()));
                panel.invokeSelectedAction();
                panel.dispose();
            }
        });
        assertEquals("[]", actions.toString());
    }

    /** The browser session of a monitored program's data set goes with the data set. */
    @Test
    public void sessionOfADataSetGoneIsLetGo() throws Exception {
        Config program = new Config(null, 4);
        WeakReference<BrowserSession> session = new WeakReference<BrowserSession>(program.getSessionHolder().getSession());
        program = null;
        for (int i = 0; i < 20 && session.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        assertNull(session.get());
    }

    @Test
    public void viewModesChooseWhatTheWindowLooksAt() throws Exception {
        File profile = writeProfile("profile");
        DocumentManager.open(profile);
        JFrame window = waitForWindow(profile.getName());
        JMenu view = window.getJMenuBar().getMenu(1);
        assertEquals("View", view.getText());
        JMenuItem heapMetric = window.getJMenuBar().getMenu(2).getItem(0);
        assertEquals("Bytes by Class", heapMetric.getText());
        assertFalse(heapMetric.isEnabled());
        click(view, "Thread");
        waitForStatus("Thread: main");
        assertEquals("system.main", find(window, JComboBox.class).getSelectedItem());
        click(view, "Thread Group");
        waitForStatus("Thread Group: system");
        click(view, "Whole Data Set");
        waitForStatus("Whole Data Set: " + profile.getName());
        assertEquals(null, find(window, JComboBox.class));
    }

    /** A text profile (PROFILE) in a new file. */
    private static File writeProfile(String prefix) throws Exception {
        File profile = File.createTempFile(prefix, ".txt");
        profile.deleteOnExit();
        try (FileWriter out = new FileWriter(profile)) {
            out.write(PROFILE);
        }
        return profile;
    }

    private static void click(final JMenu menu, final String text) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (int i = 0; i < menu.getItemCount(); i++) {
                    JMenuItem item = menu.getItem(i);
                    if (text.equals(item.getText())) {
                        assertTrue(text, item.isEnabled());
                        item.doClick();
                    }
                }
            }
        });
    }

    public static Document waitForDocument(String name) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            for (Document document : DocumentManager.getOpenDocuments()) {
                if (document.getName().equals(name)) {
                    return document;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError(name + " not listed");
    }

    public static JFrame waitForWindow(String title) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            for (Frame frame : Frame.getFrames()) {
                if (title.equals(frame.getTitle()) && frame.isShowing()) {
                    return (JFrame) frame;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no window " + title);
    }

    private static JDialog waitForDialog() throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    return (JDialog) window;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog");
    }

    /** Waits until a label of a status line (the main window's or a data-set window's) shows the text. */
    private static void waitForStatus(String text) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            for (Frame frame : Frame.getFrames()) {
                if (frame.isShowing() && hasLabel(frame, text)) {
                    return;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no status " + text);
    }

    private static boolean hasLabel(Container root, String text) {
        for (Component child : root.getComponents()) {
            if (child instanceof JLabel && text.equals(((JLabel) child).getText())
                    || child instanceof Container && hasLabel((Container) child, text)) {
                return true;
            }
        }
        return false;
    }

    private static String titles(JTabbedPane tabs) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTitleAt(i));
        }
        return titles.toString();
    }

    private static JButton button(Container root, String text) {
        for (Component child : root.getComponents()) {
            JButton found = child instanceof JButton && text.equals(((JButton) child).getText()) ? (JButton) child
                    : child instanceof Container ? button((Container) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
