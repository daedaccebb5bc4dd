package com.hp.ui.main;

import com.hp.app.core.ui.main.view.StatusBar;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * What the main window offers the rest of the program while it runs (found through
 * HandlerRegistry.getProvider()): the parent window for dialogs, status messages and error reports.
 */
public class SessionProvider {
    private final MainFrame frame;

    public SessionProvider(MainFrame frame) {
        this.frame = frame;
    }

    public JFrame getWindow() {
        return frame;
    }

    /** Shows the message in the status bar. */
    public void showMessage(final String message) {
        runOnEventThread(new Runnable() {
            public void run() {
                StatusBar statusBar = MainFrame.getStatusBar();
                if (statusBar != null) {
                    statusBar.showMessage(message);
                }
            }
        });
    }

    /** Shows the message in an error dialog over the main window. */
    public void showError(final String message) {
        runOnEventThread(new Runnable() {
            public void run() {
                JOptionPane.showMessageDialog(frame, message, frame.getTitle(), JOptionPane.ERROR_MESSAGE);
            }
        });
    }

    private static void runOnEventThread(Runnable task) {
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
    }
}
