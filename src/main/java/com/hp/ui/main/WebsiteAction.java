package com.hp.ui.main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Help > Go to Website: opens the page HelpPages.WEBSITE in the browser, served by the local help server. */
public class WebsiteAction implements ActionListener {
    public WebsiteAction(MainFrame frame) {
    }

    public void actionPerformed(ActionEvent e) {
        MainFrame.getStatusBar().showMessage("Opening " + HelpPages.WEBSITE + " in the browser");
        MainFrame.openInBrowser(HelpPages.WEBSITE);
    }
}
