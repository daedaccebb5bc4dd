package com.hp.b.a.e.a.ui;

import com.hp.app.core.data.Parser;
import com.hp.app.core.data.model.Node;
import com.hp.app.core.data.model.Table;

import java.util.Iterator;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

/**
 * Reads the JVM's MBeans for the window: the domains whose MBeans came or went, then the values
 * of what the window shows. It runs again 30 seconds later while the window is open; once it
 * is closed, the connection to the JVM ends.
 */
class ScheduleTask extends TimerTask {
    final ConfigPanel owner;

    ScheduleTask(ConfigPanel owner) {
        this.owner = owner;
    }

    public void run() {
        Parser parser = ConfigPanel.getParser(owner);
        MainWindow host = ConfigPanel.getHost(owner);
        // A missing parser or a disposed frame ends polling. The parser is closed, and no new run
        // is scheduled.
        if (parser == null || !host.getFrame().isDisplayable()) {
            if (parser != null) {
                parser.close();
            }
            return;
        }
        try {
            parser.load(owner);
            owner.refreshCurrent();
            Table root = ConfigPanel.getPendingNode(owner);
            // The nodes are loaded on this thread. Only the view updates go to the event thread.
            if (host.isActive() && root != null) {
                for (Iterator nodes = root.getNodes(); nodes.hasNext();) {
                    Node node = (Node) nodes.next();
                    node.load();
                    SwingUtilities.invokeLater(new TabRefreshTask(owner, node));
                }
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        owner.refreshSummary();
                    }
                });
            }
        } catch (Exception e) {
            // The text is built here, on the reading thread. Only the finished string goes to the
            // event thread.
            final String message = "Cannot read the MBeans of " + parser.getSource().describe() + ": " + e.getMessage();
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    ConfigPanel.getHost(owner).log(message);
                }
            });
        }
        // This also runs after a failed read, so one error does not stop polling.
        ConfigPanel.startTimer(owner);
    }
}
