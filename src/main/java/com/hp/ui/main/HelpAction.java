package com.hp.ui.main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Help > Documentation: opens the page HelpPages.CONTENTS in the browser, served by the local help server. */
public class HelpAction implements ActionListener {
    public HelpAction(MainFrame frame) {
    }

    public void actionPerformed(ActionEvent e) {
        MainFrame.getStatusBar().showMessage("Opening " + HelpPages.CONTENTS + " in the browser");
        MainFrame.openInBrowser(HelpPages.CONTENTS);
    }
}
