package com.hp.ui.main;

import com.hp.app.core.util.Environment;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/** Options > Preferences > Restore Defaults: forgets every setting after the user agrees. */
public class ViewAction3 implements ActionListener {
    private final MainFrame frame;

    public ViewAction3(MainFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        int answer = JOptionPane.showConfirmDialog(frame,
                "Restore the default preferences?\nThe window options take effect at the next start.",
                frame.getTitle(), JOptionPane.OK_CANCEL_OPTION);
        if (answer == JOptionPane.OK_OPTION) {
            Environment.reset();
            Environment.save();
            MainFrame.getStatusBar().showMessage("Default preferences restored");
        }
    }
}
