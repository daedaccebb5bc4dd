/*
 * Opens one more window on the JVM this window shows, reusing only that JVM's pid and name.
 */
package com.hp.b.a.e.a.ui;

import com.hp.app.core.source.Source;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/** The toolbar's New: another window on the same JVM, showing the MBean browser. */
class NewAction extends AbstractAction {
    final MainWindow window;

    NewAction(MainWindow window) {
        super(MainWindow.getNewText(), MainWindow.getNewIcon());
        putValue(Action.SHORT_DESCRIPTION, MainWindow.getNewText());
        this.window = window;
    }

    public void actionPerformed(ActionEvent event) {
        Source source = ConfigPanel.getParser(MainWindow.getController(window)).getSource();
        // A new Source is built rather than passing the existing one; mode 1 makes the new window
        // start on its MBean browser card.
        OpenAction.open(new Source(source.getPid(), source.getName()), 1);
    }
}
