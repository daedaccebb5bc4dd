/*
 * Keeps one window per data set in a static map: show reuses or builds it, deiconifies it and
 * brings it to the front. The constructor picks the tab panel by the data set's kind, builds the
 * menu bar from the items the panel contributes, and stacks toolbar, panel and status bar. Each
 * change in DocumentManager's open documents runs a check that disposes the frame once its data
 * set, or any data set it compares, is no longer open. Disposing fires windowClosed, whose close
 * undoes the map entry, the open registration and the listener, and disposes the panel.
 */
package com.hp.ui.tabs.panel;

import com.hp.app.core.document.DocumentManager;
import com.hp.app.core.model.Document;
import com.hp.app.core.ui.main.view.StatusBar;
import com.hp.b.a.c.rules.BaseMatcher;
import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.b.a.model.AbstractWidget;
import com.hp.b.a.view.ComparisonPair;
import com.hp.chart.GcLogComparison;
import com.hp.jmeter.context.Context;
import com.hp.jmeter.graph.DirectAdapter;
import com.hp.jmeter.graph.SourceAdapter;
import com.hp.jmeter.graph2.AbstractProvider;
import com.hp.net.core.event.EventBus;
import com.hp.platform.core.gui.frame.action.ActionCoordinator;
import com.hp.ui.main.MainFrame;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * The window of one data set: the menus, toolbar and tabs of its BaseTabPanel, and a status
 * line. It opens when a data file has been read and again from the data tree; it closes with
 * its data set.
 */
public class DataSetWindow implements ActionCoordinator {
    /**
     * Holds each window from its first show until close removes it, so a closed data set gets a
     * fresh window the next time it is shown.
     */
    private static final Map<AbstractWidget, DataSetWindow> windows = new HashMap<AbstractWidget, DataSetWindow>();

    private final AbstractWidget document;
    private final JFrame frame;
    private final BaseTabPanel panel;
    private final JToolBar toolbar = new JToolBar();
    private final StatusBar statusBar = new StatusBar(true, false);
    private final ChangeListener closer = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            // Each open document and its payload both go in the list, so the check below finds the
            // data set whether DocumentManager holds it itself or as a document's payload.
            List<Object> open = new ArrayList<Object>();
            for (Document each : DocumentManager.getOpenDocuments()) {
                open.add(each);
                open.add(each.getPayload());
            }
            // logs or data sets compared stay while each of them is open
            if (document instanceof GcLogComparison ? !open.containsAll(((GcLogComparison) document).getSelection())
                    : document instanceof ComparisonPair ? !open.containsAll(Arrays.asList(((ComparisonPair) document).getSource(), ((ComparisonPair) document).getTarget()))
                    : !open.contains(document)) {
                // Disposing a displayed frame fires windowClosed, which runs close; in this class
                // only close removes the window from the map.
                frame.dispose();
            }
        }
    };

    static {
        // two data sets chosen on a Compare tab are compared in a window of their own
        EventBus.subscribe(new ChangeListener() {
            // Registered once, when the class is first initialized; events from any source other
            // than a ComparisonPair are ignored, and a pair already shown only has its window
            // brought to the front.
            public void stateChanged(ChangeEvent e) {
                if (e.getSource() instanceof ComparisonPair) {
                    show((ComparisonPair) e.getSource());
                }
            }
        });
    }

    /** Shows the window of the data set, made on first use. */
    public static DataSetWindow show(AbstractWidget document) {
        DataSetWindow window = windows.get(document);
        if (window == null) {
            window = new DataSetWindow(document);
            windows.put(document, window);
        }
        // Restoring before toFront makes an iconified window come back as well as rise.
        window.restore();
        window.frame.toFront();
        return window;
    }

    private DataSetWindow(AbstractWidget document) {
        this.document = document;
        frame = new JFrame(document.getTitle());
        // Closing from the title bar disposes the frame too, so it also reaches windowClosed and
        // close.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // GC logs (13) and GC logs compared (14) have the GC panel
        panel = document.getKind() == 13 || document.getKind() == 14 ? new ChartTabPanel(document, document, this)
                : new DefaultTextPanel(document, document, this);
        // Must follow the panel's creation, since each menu asks the panel for its items; for a
        // ChartTabPanel the View menu waits until the chart commands are registered, which its
        // constructor has already done.
        frame.setJMenuBar(createMenuBar());
        toolbar.setFloatable(false);
        JPanel content = new JPanel(new BorderLayout());
        content.add(toolbar, BorderLayout.NORTH);
        content.add(panel.getContainer(), BorderLayout.CENTER);
        content.add(statusBar, BorderLayout.SOUTH);
        frame.setContentPane(content);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                close();
            }
        });
        document.addOpen(this);
        DocumentManager.addChangeListener(closer);
        // Fills toolbar and status for the first tab before pack, so the frame's size includes the
        // toolbar's buttons.
        stateChanged(null);
        frame.pack();
        frame.setLocationRelativeTo(MainFrame.getInstance());
        frame.setVisible(true);
    }

    private JMenuBar createMenuBar() {
        JMenuBar bar = new JMenuBar();
        JMenu file = new JMenu("File");
        JMenuItem close = new JMenuItem("Close Window");
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                frame.dispose();
            }
        });
        file.add(close);
        bar.add(file);
        JMenu edit = new JMenu("Edit");
        // Edit, View, Metrics and Help go on the bar only if the panel put items in them; File and
        // Options are always there.
        if (panel.addEditMenuItems(edit)) {
            bar.add(edit);
        }
        JMenu view = new JMenu("View");
        if (panel.addViewMenuItems(view)) {
            bar.add(view);
        }
        JMenu metrics = new JMenu("Metrics");
        if (panel.addToolMenuItems(metrics)) {
            bar.add(metrics);
        }
        // the options are those of the selected tab: made again each time the menu opens
        final JMenu options = new JMenu("Options");
        options.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent e) {
                options.removeAll();
                panel.addMenuItems(options);
            }

            public void menuDeselected(MenuEvent e) {
            }

            public void menuCanceled(MenuEvent e) {
            }
        });
        bar.add(options);
        JMenu help = new JMenu("Help");
        if (panel.addHelpMenuItems(help)) {
            bar.add(help);
        }
        return bar;
    }

    /**
     * Shows the metric for the view in a closable tab titled with the metric's name (and the
     * thread or group looked at); its panel is built here, in the background. A tab already
     * open is selected again.
     */
    void showResult(BaseMatcher target, SourceAdapter adapter) {
        // Example: a metric named Heap looked at through a non-direct adapter gets the title "Heap
        // - " followed by the adapter's formatted name; through a DirectAdapter it is just "Heap".
        final String title = adapter instanceof DirectAdapter ? target.getName() : target.getName() + " - " + adapter.formatName(true);
        if (!panel.hasTab(title)) {
            // The result panel is made on the calling thread; only adding the tab goes to the
            // event thread, where the title is checked again because another call may have added
            // the same tab in between.
            final ControlPanel result = ((AbstractProvider) target).createSerializer(adapter, new Context());
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (result == null) {
                        setStatus("No data for " + title);
                    } else if (!panel.hasTab(title)) {
                        panel.addTab(title, new MetricTab(result, title, document, DataSetWindow.this), true, true);
                        result.start();
                    }
                }
            });
        }
        // Queued after the runnable above, so the tab it adds exists when this one runs; with no
        // data, hasTab is false and nothing is selected.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (panel.hasTab(title)) {
                    panel.tabs.setSelectedIndex(panel.tabs.indexOfTab(title));
                }
            }
        });
    }

    /**
     * Runs from windowClosed; removing the map entry first lets a later show build a new window
     * instead of returning this disposed one.
     */
    private void close() {
        windows.remove(document);
        document.removeOpen(this);
        DocumentManager.removeChangeListener(closer);
        panel.dispose();
    }

    public JFrame getFrame() {
        return frame;
    }

    public void restore() {
        // ICONIFIED is tested as a bit because it can be combined with the maximized bits; NORMAL
        // clears them all, so a maximized window comes back unmaximized.
        if ((frame.getExtendedState() & Frame.ICONIFIED) != 0) {
            frame.setExtendedState(Frame.NORMAL);
        }
    }

    public void refresh() {
        panel.refresh();
    }

    public void setStatus(String message) {
        statusBar.showMessage(message);
    }

    /**
     * ChartTabPanel's updateStatus passes here the problem met while reading a log.
     */
    public void setSubStatus(String text) {
        statusBar.setInfo(text);
    }

    /** The selected tab or its content changed: its toolbar and status show. */
    public void stateChanged(ChangeEvent event) {
        // Emptied and refilled on each call, since each tab contributes its own buttons;
        // revalidate and repaint make the changed buttons lay out and show.
        toolbar.removeAll();
        panel.addToolbarActions(toolbar);
        toolbar.revalidate();
        toolbar.repaint();
        panel.updateStatus();
    }
}
