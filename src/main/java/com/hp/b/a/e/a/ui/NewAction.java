package com.hp.b.a.e.a.ui;

import com.hp.app.core.source.Source;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/** The toolbar's New: another window on the same JVM, showing the MBean browser. */
class NewAction extends AbstractAction {
    final MainWindow window;

    NewAction(MainWindow window) {
        super(MainWindow.getTitleText(), MainWindow.getFrameIcon());
        putValue(Action.SHORT_DESCRIPTION, MainWindow.getTitleText());
        this.window = window;
    }

    public void actionPerformed(ActionEvent event) {
        Source source = ConfigPanel.getTabHandler(MainWindow.getOwner(window)).getSource();
        OpenAction.open(new Source(source.getPid(), source.getName()), 1);
    }
}
