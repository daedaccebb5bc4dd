package com.hp.ui.main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Help > Check for Updates: opens the page HelpPages.UPDATES in the browser, served by the local help server. */
public class UpdateAction implements ActionListener {
    public UpdateAction(MainFrame frame) {
    }

    public void actionPerformed(ActionEvent e) {
        MainFrame.getStatusBar().showMessage("Opening " + HelpPages.UPDATES + " in the browser");
        MainFrame.openInBrowser(HelpPages.UPDATES);
    }
}
