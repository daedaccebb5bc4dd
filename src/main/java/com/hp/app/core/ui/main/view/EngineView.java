package com.hp.app.core.ui.main.view;

import com.hp.app.core.util.Environment;
import com.hp.jmeter.binary.ReportParser;
import com.hp.jmeter.report.ReportContext;
import com.hp.net.Application;
import com.hp.ui.main.Controller;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The main window's side of reading reports: what a report reader is doing and how far it has
 * come show in the status bar; its error messages go to the log and the status bar, and also to a dialog when the user
 * asked for that (Options > Window Options > Show Parse Errors in Dialogs).
 */
public class EngineView implements ReportContext {
    /** The setting behind "Show Parse Errors in Dialogs" (MainFrame's string 65). */
    public static final String ERROR_DIALOGS = "report.errorDialogs";

    private final StatusBar statusBar;

    /** The controller is the main window's; the messages need only the status bar. */
    public EngineView(Controller controller, StatusBar statusBar) {
        this.statusBar = statusBar;
    }

    public void setStatus(ReportParser profile, String message) {
        String name = profile == null ? null : profile.getName();
        final String text = name == null || name.length() == 0 ? message : name + ": " + message;
        // Readers call from their own threads, so the status bar is touched only on the event
        // thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                statusBar.showMessage(text);
            }
        });
    }

    public void setProgress(ReportParser profile, int percent) {
        // Clamped to 0..100, so 130 shows as 100%.
        setStatus(profile, "Reading: " + Math.max(0, Math.min(100, percent)) + "%");
    }

    public void error(final String text) {
        // Logged at once on the calling thread; the status bar and the dialog follow on the event
        // thread.
        Application.getLogger().warning(text);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                statusBar.showMessage(text);
                // hasSetting is false until the key is set, so dialogs are off by default.
                if (Environment.hasSetting(ERROR_DIALOGS)) {
                    Component parent = SwingUtilities.getWindowAncestor(statusBar);
                    JOptionPane.showMessageDialog(parent, text, "Report", JOptionPane.WARNING_MESSAGE);
                }
            }
        });
    }
}
