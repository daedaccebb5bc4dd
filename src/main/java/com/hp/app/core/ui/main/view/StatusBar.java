package com.hp.app.core.ui.main.view;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The main window's status bar: the latest message on the left; on the right, if asked for,
 * the product and version information and the count of open entries.
 */
public class StatusBar extends JPanel {
    private final JLabel messageLabel = new JLabel(" ");
    private final JLabel infoLabel = new JLabel();
    private final JLabel countLabel = new JLabel();

    public StatusBar(boolean showInfo, boolean showCount) {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        add(messageLabel, BorderLayout.CENTER);
        Box right = Box.createHorizontalBox();
        infoLabel.setVisible(false);
        countLabel.setVisible(false);
        countLabel.setToolTipText("Open entries");
        if (showInfo) {
            right.add(infoLabel);
        }
        if (showCount) {
            right.add(Box.createHorizontalStrut(12));
            right.add(countLabel);
        }
        add(right, BorderLayout.EAST);
    }

    /** Shows the product and version information. */
    public void setInfo(String info) {
        infoLabel.setText(info);
        infoLabel.setVisible(info != null && info.length() > 0);
    }

    /** Shows the count of open entries; null hides it. */
    public void setCount(String count) {
        countLabel.setText(count == null ? "" : "Entries: " + count);
        countLabel.setVisible(count != null);
    }

    /** Shows a message until the next one. */
    public void showMessage(String message) {
        messageLabel.setText(message == null || message.length() == 0 ? " " : message);
    }
}
