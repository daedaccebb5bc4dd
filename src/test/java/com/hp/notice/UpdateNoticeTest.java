/*
 * Starts the console with an empty settings file and clicks Help > Check for Updates twice. The
 * first click uses the default notice source and expects its served text. The second comes after
 * update.url is pointed at a port with no listener, and expects an error naming the URL it tried.
 * checkForUpdates clicks the item without waiting, polls the open windows for the MessageDialog,
 * presses OK and returns the dialog's text.
 */
package com.hp.notice;

import static org.junit.Assert.assertTrue;
import static com.hp.b.a.e.a.table.RangePanelTest.find;

import com.hp.app.core.util.Environment;
import com.hp.jmeter.Console;
import com.hp.ui.main.MainFrame;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Help > Check for Updates reads the notice the console's help server serves, and says so when it cannot. */
public class UpdateNoticeTest {

    @Test
    public void showsTheServedNoticeAndTheErrorWhenNothingListens() throws Exception {
        File settings = File.createTempFile("hpjmeter", ".properties");
        System.setProperty("hpjmeter.settings", settings.getPath());
        Console.main(new String[0]);

        String text = checkForUpdates();
        assertTrue(text, text.startsWith("HPjmeter 4.5.00.00") && text.contains("current version"));

        // Binding and releasing port 0 yields a port with no listener, so the later request fails
        // to connect.
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        try (FileWriter out = new FileWriter(settings)) {
            out.write("update.url=http://localhost:" + port + "/\n");
        }
        // Reloads the settings into the running console so the next check uses the new URL. As the
        // expected message shows, help/notice.txt is appended to that URL.
        Environment.importFrom(settings);
        text = checkForUpdates();
        assertTrue(text, text.contains("Cannot read http://localhost:" + port + "/help/notice.txt"));
    }

    /** Clicks the menu item, returns the text of the notice dialog that shows and closes it with OK. */
    private static String checkForUpdates() throws Exception {
        // Uses invokeLater so this thread stays free to find and close the dialog. A modal dialog
        // would keep invokeAndWait from returning.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Menu index 3 is Help.
                JMenu help = MainFrame.getInstance().getJMenuBar().getMenu(3);
                for (int i = 0; i < help.getItemCount(); i++) {
                    JMenuItem item = help.getItem(i);
                    if (item != null && "Check for Updates".equals(item.getText())) {
                        item.doClick();
                    }
                }
            }
        });
        for (int i = 0; i < 200; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof MessageDialog && window.isShowing()) {
                    final Container dialog = (Container) window;
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            ((JButton) find(dialog, JButton.class, "OK")).doClick();
                        }
                    });
                    // The text is read after OK is pressed, from the dialog's components, which
                    // stay reachable after it closes.
                    return ((JTextArea) find(dialog, JTextArea.class, null)).getText();
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no notice dialog");
    }
}
