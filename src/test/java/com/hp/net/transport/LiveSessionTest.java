/*
 * Drives the whole console against an agent that connects over TCP. The class setup writes a
 * settings file with a free port and a secret, then starts Application once, so every test shares
 * one running console. Each test connects a StandInAgent, waits for a SessionDocument to appear in
 * DocumentManager, opens a metric from the Tools menu, and polls the agent and the Swing table
 * until the expected state shows. The helpers run Swing work with invokeAndWait and poll with
 * waitFor, because the console answers on other threads.
 */
package com.hp.net.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.hp.b.a.e.a.table.RangePanelTest.find;

import com.hp.app.core.document.DocumentManager;
import com.hp.app.core.document.SessionDocument;
import com.hp.app.core.model.Document;
import com.hp.app.core.util.Environment;
import com.hp.jmeter.agent.StandInAgent;
import com.hp.net.Application;
import com.hp.ui.main.MainFrame;

import java.awt.Component;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** The console started as a user does, with a port and a secret in its settings; the stand-in agent of this JVM connects to it. */
public class LiveSessionTest {
    /**
     * The console's agent port, chosen once in startTheConsole and shared by all tests.
     */
    private static int port;

    @BeforeClass
    public static void startTheConsole() throws Exception {
        // Binding port 0 lets the operating system pick a free port. Closing the probe releases it
        // for the console to bind.
        ServerSocket probe = new ServerSocket(0);
        port = probe.getLocalPort();
        probe.close();
        File settings = File.createTempFile("hpjmeter", ".properties");
        try (FileWriter out = new FileWriter(settings)) {
            out.write("agent.port=" + port + "\nagent.secret=s3cret\n");
        }
        // This is set before Application.run so the console starts with this port and secret.
        System.setProperty("hpjmeter.settings", settings.getPath());
        Application.run(new String[0]);
    }

    @Test
    public void theAgentsDataSetFeedsAToolsMetricWhoseDataIsSubscribedWhileItsPanelIsOpen() throws Exception {
        // The agent connects first. The console then opens a session document for it, which the
        // next waitFor polls for.
        final StandInAgent agent = StandInAgent.connect("localhost", port, "s3cret");
        final Document session = waitFor(new Callable<Document>() {
            public Document call() {
                return session();
            }
        });
        final Frame window = open(session, "Java Method HotSpots");
        final JTable table = find(window, JTable.class);
        final long first = waitFor(new Callable<Long>() {
            public Long call() throws Exception {
                // Returns null until the agent reports subscription 61 and the table shows
                // samples, so waitFor keeps polling. The first non-zero total is kept for
                // comparison.
                return agent.getSubscribed().contains(61) && samples(table) > 0 ? samples(table) : null;
            }
        });
        // A larger total later proves that data keeps arriving while the panel is open.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return samples(table) > first ? Boolean.TRUE : null;
            }
        });
        // Closing the metric window is expected to drop every subscription, which the next wait
        // checks.
        onEdt(new Runnable() {
            public void run() {
                window.dispose();
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return agent.getSubscribed().isEmpty() ? Boolean.TRUE : null;
            }
        });

        // Closing the session document is expected to close the agent's connection.
        DocumentManager.close(session);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return agent.isClosed() ? Boolean.TRUE : null;
            }
        });
    }

    /** A metric turned off leaves its Tools item off for the next agent; the package filters reach it. */
    @Test
    public void theSessionPreferencesApplyToTheNextAgent() throws Exception {
        // The preferences are changed before the agent connects, so the session created for it
        // sees them. The finally block restores them for the other tests that share this console.
        Environment.setEnabled("Thread Histogram", false);
        // The packages listed here are the ones the regex below forbids in the method column.
        Environment.setString("agent.filters", "JDK:java;javax;sun;com.sun;jdk|Tests:org");
        try {
            final StandInAgent agent = StandInAgent.connect("localhost", port, "s3cret");
            final Document session = waitFor(new Callable<Document>() {
                public Document call() {
                    return session();
                }
            });
            Frame window = open(session, "Java Method HotSpots");
            // Menu index 2 is Tools in the File, Options, Tools, Help order.
            assertTrue(!menuItem(MainFrame.getInstance().getJMenuBar().getMenu(2), "Thread Histogram").isEnabled());
            final JTable table = find(window, JTable.class);
            waitFor(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return samples(table) > 0 ? Boolean.TRUE : null;
                }
            });
            // Column 1 holds the method names. No name may start with a filtered package prefix.
            for (int r = 0; r < table.getRowCount(); r++) {
                String method = String.valueOf(table.getValueAt(r, 1));
                assertTrue(method, !method.matches("(java|javax|sun|com\\.sun|jdk|org)\\..*"));
            }
            window.dispose();
            DocumentManager.close(session);
            agent.close();
        } finally {
            Environment.setEnabled("Thread Histogram", true);
            Environment.setString("agent.filters", "");
        }
    }

    @Test
    public void anAgentWithTheWrongSecretIsRefused() throws Exception {
        // A refused agent either sees its connection closed or fails while still sending its
        // greeting. Both outcomes count as refusal.
        try {
            final StandInAgent agent = StandInAgent.connect("localhost", port, "guess");
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return agent.isClosed() ? Boolean.TRUE : null;
                }
            });
        } catch (IOException closedWhileSayingHello) {
            // refused before the agent had said all
        }
        // This leaves time in which a session would appear if the agent had been admitted.
        Thread.sleep(300);
        assertEquals(null, session());
    }

    /** A line of a message that begins with a period stays a line of it, and the message after it keeps its type. */
    @Test
    public void aLineBeginningWithAPeriodStaysInItsMessage() throws Exception {
        // The second read returns "end" with its own line. That shows the first read consumed both
        // period-led lines and stopped exactly at the message boundary.
        StringWriter out = new StringWriter();
        Message.send(out, "thread", new Message().add("7 main .hidden").add(".5 s"));
        Message.send(out, "end", new Message().add("1000 1"));
        BufferedReader in = new BufferedReader(new StringReader(out.toString()));
        Message first = new Message();
        assertEquals("thread", Message.read(in, first));
        assertEquals("[7 main .hidden, .5 s]", first.getLines().toString());
        Message second = new Message();
        assertEquals("end", Message.read(in, second));
        assertEquals("[1000 1]", second.getLines().toString());
    }

    /** Selects the data set and opens the metric from the Tools menu. */
    private static Frame open(final Document session, String metric) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                // Runs on the event thread and waits, so the Tools item is looked up only after
                // the selection is made.
                MainFrame.getController().setSelectedDocument(session);
            }
        });
        final JMenuItem item = menuItem(MainFrame.getInstance().getJMenuBar().getMenu(2), metric);
        assertTrue(item.isEnabled());
        onEdt(new Runnable() {
            public void run() {
                item.doClick();
            }
        });
        // The metric window's title is the metric name and the session name joined by " - ". The
        // frame helper polls until a showing window has that title.
        return frame(metric + " - " + session.getName());
    }

    /** The method samples the table shows, added up. */
    private static long samples(final JTable table) throws Exception {
        // A one-element array lets the anonymous Runnable add to a total that this method then
        // returns, since a local long cannot be changed from inside it.
        final long[] total = new long[1];
        onEdt(new Runnable() {
            public void run() {
                for (int r = 0; r < table.getRowCount(); r++) {
                    // Every non-digit is stripped, so a cell such as "1,234" counts as 1234.
                    total[0] += Long.parseLong(String.valueOf(table.getValueAt(r, 0)).replaceAll("[^0-9]", ""));
                }
            }
        });
        return total[0];
    }

    /**
     * Returns the first open SessionDocument, or null when none is open. That lets waitFor use it
     * directly as a check.
     */
    private static Document session() {
        for (Document document : DocumentManager.getOpenDocuments()) {
            if (document instanceof SessionDocument) {
                return document;
            }
        }
        return null;
    }

    /** The first non-null answer, asked every 50 ms for at most 20 s. */
    static <T> T waitFor(Callable<T> check) throws Exception {
        // Null means "not yet", so a check can never return null as its answer. After 400 tries
        // the wait fails instead.
        for (int i = 0; i < 400; i++) {
            T value = check.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    static void onEdt(Runnable task) throws Exception {
        SwingUtilities.invokeAndWait(task);
    }

    static JMenuItem menuItem(JMenu menu, String text) {
        // Searches submenus depth first and returns the first item whose text matches exactly, or
        // null if none does.
        for (Component c : menu.getMenuComponents()) {
            if (c instanceof JMenu) {
                JMenuItem found = menuItem((JMenu) c, text);
                if (found != null) {
                    return found;
                }
            } else if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
                return (JMenuItem) c;
            }
        }
        return null;
    }

    static Frame frame(final String title) throws Exception {
        return waitFor(new Callable<Frame>() {
            public Frame call() {
                for (Frame f : Frame.getFrames()) {
                    // isShowing skips hidden or disposed frames that Frame.getFrames still lists.
                    if (f.isShowing() && title.equals(f.getTitle())) {
                        return f;
                    }
                }
                return null;
            }
        });
    }
}
