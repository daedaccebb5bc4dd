package com.hp.ui.main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Help > Quick Start Guide: opens the page HelpPages.GUIDE in the browser, served by the local help server. */
public class GuideAction implements ActionListener {
    public GuideAction(MainFrame frame) {
    }

    public void actionPerformed(ActionEvent e) {
        MainFrame.getStatusBar().showMessage("Opening " + HelpPages.GUIDE + " in the browser");
        MainFrame.openInBrowser(HelpPages.GUIDE);
    }
}
