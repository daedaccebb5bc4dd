package com.hp.chart;

import com.hp.platform.core.api.Presenter;
import com.hp.ui.main.ActionProvider;
import com.hp.ui.tabs.panel.BaseTabPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * A tab of a data set's window, titled, in the tab panel that holds it. A printable one
 * offers its export action: it writes the tab's text (printReport) to a file the user chooses.
 */
public class BasePanel extends JPanel implements ActionProvider {
    private final String title;
    private final BaseTabPanel tabPanel;
    protected Action exportAction = new AbstractAction("Export...") {
        public void actionPerformed(ActionEvent e) {
            export();
        }
    };

    public BasePanel(String title, BaseTabPanel tabPanel) {
        this.title = title;
        this.tabPanel = tabPanel;
        setName(title);
        exportAction.putValue(Action.SHORT_DESCRIPTION, "Export this tab as text");
    }

    public String getTitle() {
        return title;
    }

    /** The data set the tab shows; null for a tab outside a tab panel. */
    public Presenter getPresenter() {
        return tabPanel == null ? null : tabPanel.getContext();
    }

    public Component getComponent() {
        return this;
    }

    public Action[] getActions() {
        // Only a printable tab offers export; the empty array leaves the toolbar without buttons.
        return isPrintable() ? new Action[] { exportAction } : new Action[0];
    }

    public void addToolbarButtons(JToolBar toolBar) {
        Action[] actions = getActions();
        for (int i = 0; i < actions.length; i++) {
            toolBar.add(new JButton(actions[i]));
        }
    }

    public boolean isPrintable() {
        return false;
    }

    /** Writes the tab as text under the given heading. */
    public void printReport(PrintWriter out, String heading) {
    }

    protected void printRow(PrintWriter out, String name, int width) {
        out.print(name);
        // A name as long as width or longer is printed whole, with no padding.
        for (int i = name.length(); i < width; i++) {
            out.print(' ');
        }
    }

    private void export() {
        JFileChooser chooser = new JFileChooser();
        // Every run of non-word characters becomes one underscore, so a title "Heap / Pauses"
        // suggests the file Heap_Pauses.txt.
        chooser.setSelectedFile(new File(title.replaceAll("\\W+", "_") + ".txt"));
        if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        Presenter shown = getPresenter();
        try (PrintWriter out = new PrintWriter(chooser.getSelectedFile(), "UTF-8")) {
            // The heading is the data set's title, then ": ", then the tab's title. A tab outside
            // a tab panel gets its own title alone.
            printReport(out, (shown == null ? "" : shown.getTitle() + ": ") + title);
        } catch (IOException e) {
            // If the file cannot be opened for writing, a warning titled by the tab says so, and
            // nothing is thrown on.
            JOptionPane.showMessageDialog(this, e.getMessage(), title, JOptionPane.WARNING_MESSAGE);
        }
    }
}
