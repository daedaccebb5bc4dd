package com.hp.ui.main;

import com.hp.jmeter.ProductInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/** Help > About: shows the product, version and copyright with the host, system and Java information. */
public class AboutAction implements ActionListener {
    private final MainFrame frame;
    private final String info;
    private final String title;
    private final Icon icon;

    public AboutAction(MainFrame frame, String info, String title, Icon icon) {
        this.frame = frame;
        this.info = info;
        this.title = title;
        this.icon = icon;
    }

    public void actionPerformed(ActionEvent e) {
        String version = MainFrame.getVersionString();
        // When MainFrame has no version string, the product line falls back to ProductInfo's
        // what-string.
        String product = version != null ? version : ProductInfo.getWhatString();
        String text = product + "\n" + ProductInfo.getCopyright() + "\n" + info;
        JOptionPane.showMessageDialog(frame, text, title, JOptionPane.INFORMATION_MESSAGE, icon);
    }
}
