/*
 * End-to-end checks of the main window and the preferences dialog. The first test writes a
 * settings file and an HPROF text profile, starts Console with the profile, and checks the menus,
 * tree, status bar and help panel. It then switches the look and feel and drives File > Exit twice
 * under a SecurityManager that turns System.exit into a recorded status and an exception. The
 * second test opens SessionPreferencesDialog on its own and checks that a filter of blank lines is
 * refused. The helpers find menu items by a path of texts and poll for dialogs by title.
 */
package com.hp.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.hp.b.a.e.a.table.RangePanelTest.find;

import com.hp.app.core.document.DocumentManager;
import com.hp.app.core.util.Environment;
import com.hp.jmeter.Console;
import com.hp.ui.dialog.SessionPreferencesDialog;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Test;

/** Starts the program through Console as a user does, looks at the window, switches the look and feel, exits. */
public class MainFrameTest {
    /**
     * Written on the thread that calls System.exit and read by the test thread, hence volatile.
     * Null means exit has not been called yet.
     */
    private static volatile Integer exitStatus;

    @Test
    public void startsWithMenusTreeHelpAndStatusBarThenExitsThroughTheConfirmation() throws Exception {
        File settings = File.createTempFile("hpjmeter", ".properties");
        try (FileWriter out = new FileWriter(settings)) {
            // Turns on saving of the window position, which the saved file is checked for at the
            // end.
            out.write("window.rememberPosition=true\n");
        }
        System.setProperty("hpjmeter.settings", settings.getPath());
        File data = File.createTempFile("profile", ".txt");
        data.deleteOnExit();
        try (FileWriter out = new FileWriter(data)) {
            // A minimal HPROF text profile with one trace and one CPU sample. Its creation date is
            // what the tree label is expected to show.
            out.write("JAVA PROFILE 1.0.1, created Wed Jan 12 10:20:30 2005\nTRACE 300001: (thread=200001)\n"
                    + "\tdemo.Main.main(Main.java:5)\nCPU SAMPLES BEGIN (total = 1) Wed Jan 12 10:20:31 2005\n"
                    + "rank   self  accum   count trace method\n   1 100.00% 100.00%       1 300001 demo.Main.main\nCPU SAMPLES END\n");
        }

        // Passing the profile as an argument makes the console open it at start, as the single
        // open document.
        Console.main(new String[] {data.getPath()});

        final MainFrame frame = MainFrame.getInstance();
        final List<String> texts = new ArrayList<String>();
        final List<String> unlabelled = new ArrayList<String>();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JMenuBar bar = frame.getJMenuBar();
                for (int i = 0; i < bar.getMenuCount(); i++) {
                    texts.add(bar.getMenu(i).getText());
                    collectUnlabelled(bar.getMenu(i), unlabelled);
                }
            }
        });
        assertTrue(frame.isShowing());
        assertEquals("[File, Options, Tools, Help]", texts.toString());
        // Any menu item in the whole tree with null or blank text is recorded by its parent and
        // fails this check.
        assertEquals("[]", unlabelled.toString());
        JTree tree = find(frame.getContentPane(), JTree.class);
        assertTrue(tree.isShowing());
        // The label may appear only after start returns, so the tree is polled for up to 5 s (100
        // tries of 50 ms).
        for (int i = 0; i < 100 && !treeText(tree).contains("\nHPROF text profile, "); i++) {
            Thread.sleep(50);
        }
        assertTrue(treeText(tree).contains(data.getName()));
        assertTrue(treeText(tree), treeText(tree).contains("\nHPROF text profile, Wed Jan 12 10:20:30 "));
        assertTrue(MainFrame.getStatusBar().isShowing());
        JEditorPane help = find(MainFrame.getHelpPanel(), JEditorPane.class);
        for (int i = 0; i < 100 && !help.getText().contains("HPjmeter"); i++) {
            Thread.sleep(50);
        }
        assertTrue(help.getText().contains("HPjmeter"));

        // The check expects Metal to be index 0 in the console's list, and later expects the
        // settings file to hold lookAndFeel=0.
        clickItem(frame, "Options", "Look and Feel", "Metal");
        assertEquals("Metal", UIManager.getLookAndFeel().getID());
        assertEquals(0, Environment.getLookAndFeelIndex());

        // Allows every permission but turns each System.exit into a recorded status and a
        // SecurityException. That keeps the JVM running the tests alive.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // the confirmation closed with its window control aborts the exit
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    item(frame, "File", "Exit").doClick();
                }
            });
            final JDialog closed = waitForDialog("Confirm Exit", null);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // A WINDOW_CLOSING event acts like the window's close control, without
                    // pressing any of its buttons.
                    closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING));
                }
            });
            // The pause gives an exit that should not happen time to record a status.
            Thread.sleep(500);
            assertNull(exitStatus);
            assertTrue(frame.isShowing());
            // The profile opened at start must still be open after the aborted exit.
            assertEquals(1, DocumentManager.getOpenDocuments().length);

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    item(frame, "File", "Exit").doClick();
                }
            });
            JDialog dialog = waitForDialog("Confirm Exit", null);
            // Yes confirms the exit. The loop below then waits up to 5 s for checkExit to record
            // the status.
            find(dialog, AbstractButton.class, "Yes").doClick();
            for (int i = 0; i < 100 && exitStatus == null; i++) {
                Thread.sleep(50);
            }
        } finally {
            // Removed in finally so later tests run without the exit trap, even when an assertion
            // fails.
            System.setSecurityManager(null);
        }
        assertEquals(Integer.valueOf(0), exitStatus);
        // The exit is expected to close every open document before it calls System.exit.
        assertEquals(0, DocumentManager.getOpenDocuments().length);
        String saved = new String(Files.readAllBytes(settings.toPath()), "ISO-8859-1");
        assertTrue(saved.contains("lookAndFeel=0"));
        // Compares with the frame's current x, so the saved position must match where the frame
        // stands at exit.
        assertTrue(saved.contains("window.x=" + frame.getX()));
    }

    /** Options > Session Preferences > Add Filter...: packages given as blank lines are refused with the message. */
    @Test
    public void packageFilterOfBlankLinesIsRefused() throws Exception {
        System.setProperty("hpjmeter.settings", File.createTempFile("hpjmeter", ".properties").getPath());
        // A null owner lets the dialog be tested without the main window.
        final SessionPreferencesDialog preferences = new SessionPreferencesDialog((Frame) null);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                preferences.setVisible(true);
            }
        });
        waitForDialog("Session Preferences", null);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                find(preferences, AbstractButton.class, "Add Filter...").doClick();
            }
        });
        final JDialog entry = waitForDialog("Package Filter", null);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                find(entry, JTextField.class).setText("blank");
                // Two newlines give only blank package lines, which OK must refuse.
                find(entry, JTextArea.class).setText("\n\n");
                find(entry, AbstractButton.class, "OK").doClick();
            }
        });
        // The refusal has the same title as the entry dialog, so the entry dialog is passed in to
        // be skipped.
        JDialog message = waitForDialog("Package Filter", entry);
        assertTrue(find(message, JOptionPane.class).getMessage().toString().startsWith("Each line must be a package name"));
        message.dispose();
        entry.dispose();
        preferences.dispose();
    }

    private static void collectUnlabelled(JMenuItem item, List<String> unlabelled) {
        if (item.getText() == null || item.getText().trim().length() == 0) {
            // The parent is recorded because an unlabelled item has no text to name it by.
            unlabelled.add(String.valueOf(item.getParent()));
        }
        if (item instanceof JMenu) {
            JMenu menu = (JMenu) item;
            for (int i = 0; i < menu.getItemCount(); i++) {
                // JMenu.getItem returns null for separators and other non-item components, and
                // those are skipped.
                if (menu.getItem(i) != null) {
                    collectUnlabelled(menu.getItem(i), unlabelled);
                }
            }
        }
    }

    /**
     * Walks a path of texts from a top-level menu downward. At each level the last matching item
     * wins. If the top-level menu is not found, item stays null.
     */
    private static JMenuItem item(MainFrame frame, String... path) {
        JMenuItem item = null;
        JMenuBar bar = frame.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            if (bar.getMenu(i).getText().equals(path[0])) {
                item = bar.getMenu(i);
            }
        }
        for (int p = 1; p < path.length; p++) {
            JMenu menu = (JMenu) item;
            for (int i = 0; i < menu.getItemCount(); i++) {
                if (menu.getItem(i) != null && path[p].equals(menu.getItem(i).getText())) {
                    item = menu.getItem(i);
                }
            }
        }
        return item;
    }

    private static void clickItem(final MainFrame frame, final String... path) throws Exception {
        // Runs on the event thread and waits, so the look-and-feel change is complete before the
        // assertions.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                item(frame, path).doClick();
            }
        });
    }

    /** The showing dialog of the title other than the one given. */
    private static JDialog waitForDialog(String title, Window other) throws InterruptedException {
        // Polls for up to 5 s. The other parameter excludes a dialog that is already showing with
        // the same title.
        for (int i = 0; i < 100; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing() && window != other && title.equals(((JDialog) window).getTitle())) {
                    return (JDialog) window;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog " + title);
    }

    private static String treeText(JTree tree) {
        StringBuilder text = new StringBuilder();
        for (int row = 0; row < tree.getRowCount(); row++) {
            // Each visible row's last path component is written by toString, one per line. That is
            // why labels can be matched with a leading newline.
            text.append(tree.getPathForRow(row).getLastPathComponent()).append('\n');
        }
        return text.toString();
    }
}
