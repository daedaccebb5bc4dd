package com.hp.ui.main;

import com.hp.app.core.util.Environment;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JSplitPane;

/** Options > Window Options > Show Help Panel: shows or hides the help panel below the data tree; the choice persists. */
public class HelpPanelToggleAction implements ActionListener {
    private final MainFrame frame;

    public HelpPanelToggleAction(MainFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        // The state is read from the source button, so any toggle button or check item can drive
        // this.
        boolean visible = ((AbstractButton) e.getSource()).isSelected();
        MainFrame.getBottomPanel().setVisible(visible);
        JSplitPane splitPane = MainFrame.getSplitPane(frame);
        if (visible) {
            // Only on show: the divider goes back to the preferred sizes so the panel, hidden
            // until now, gets room.
            splitPane.resetToPreferredSizes();
        }
        splitPane.revalidate();
        Environment.setHelpPanelVisible(visible);
        Environment.save();
    }
}
