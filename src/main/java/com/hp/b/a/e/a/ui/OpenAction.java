package com.hp.b.a.e.a.ui;

import com.hp.app.core.document.SessionDocument;
import com.hp.app.core.model.Document;
import com.hp.app.core.source.Source;
import com.hp.ui.main.MainFrame;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * The toolbar's Open: a window on another JVM of this machine, chosen among the running ones.
 * The main window's Tools > MBean Browser opens one too: on the JVM of the selected live
 * session, else on the JVM chosen.
 */
public class OpenAction extends AbstractAction {
    final MainWindow window;

    OpenAction(MainWindow window) {
        super(MainWindow.getOpenText(), MainWindow.getOpenIcon());
        putValue(Action.SHORT_DESCRIPTION, MainWindow.getOpenText());
        this.window = window;
    }

    public void actionPerformed(ActionEvent event) {
        Source source = choose(window.getFrame());
        if (source != null) {
            open(source, 0);
        }
    }

    /** Asks which running JVM of this machine to show; null when none was chosen. */
    static Source choose(Component parent) {
        // With no running JVM the combo is empty and OK yields null.
        List<Source> sources = Source.list();
        JComboBox<Source> combo = new JComboBox<Source>(sources.toArray(new Source[0]));
        int answer = JOptionPane.showConfirmDialog(parent, new Object[] {"Show the MBeans of the JVM:", combo}, "Open JVM", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE);
        // Cancel or closing the dialog gives null, and callers then open nothing.
        return answer == JOptionPane.OK_OPTION ? (Source) combo.getSelectedItem() : null;
    }

    /** Opens a window on the JVM: mode 0 shows its summary first, mode 1 its MBean browser. */
    public static MainWindow open(Source source, int mode) {
        ConfigPanel panel = new ConfigPanel();
        // The source is set before the window is built on the panel.
        panel.setSource(source);
        MainWindow window = new MainWindow(panel, source, mode);
        // The window shows before any MBean is read. The first read runs on its own thread, so the
        // event thread is not held up. The task then schedules its own repeats.
        window.getFrame().setVisible(true);
        window.log("Reading the MBeans of " + source.describe());
        new Thread(new ScheduleTask(panel), "MBean reader").start();
        return window;
    }

    /** Tools > MBean Browser... of the main window. */
    public static JMenuItem createItem() {
        JMenuItem item = new JMenuItem("MBean Browser...", 'B');
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Document selected = MainFrame.getController().getSelectedDocument();
                Source source;
                // A live session named "pid@host" opens directly: "1234@box" gives pid "1234", and
                // the whole name becomes the source's name. Any other document asks for a JVM.
                if (selected instanceof SessionDocument && selected.getName().matches("\\d+@.*")) {
                    source = new Source(selected.getName().substring(0, selected.getName().indexOf('@')), selected.getName());
                } else {
                    source = choose(MainFrame.getInstance());
                }
                if (source != null) {
                    open(source, 0);
                }
            }
        });
        return item;
    }
}
