package com.hp.ui.main;

import com.hp.app.core.util.Environment;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.DefaultButtonModel;

/**
 * An item of Options > Look and Feel: switches the program to its look and feel (MainFrame
 * numbers them 0 Metal, 1 Windows, 2 Motif, 4 HP One Voice) and keeps the choice in the
 * settings. When the look and feel is not available here, the item of the one still in use
 * is selected again.
 */
abstract class LookAndFeelAction implements ActionListener {
    private final MainFrame frame;
    private final int index;
    private final String name;

    LookAndFeelAction(MainFrame frame, int index, String name) {
        this.frame = frame;
        this.index = index;
        this.name = name;
    }

    public void actionPerformed(ActionEvent e) {
        if (MainFrame.applyLookAndFeelTo(frame, index)) {
            Environment.save();
            MainFrame.getStatusBar().showMessage("Look and feel: " + name);
            return;
        }
        MainFrame.getStatusBar().showMessage("The " + name + " look and feel is not available here");
        ButtonModel model = ((AbstractButton) e.getSource()).getModel();
        ButtonGroup group = model instanceof DefaultButtonModel ? ((DefaultButtonModel) model).getGroup() : null;
        if (group != null) {
            // the items stand in the group in the order Metal, Windows, Motif, HP One Voice
            int current = Math.min(Environment.getLookAndFeelIndex(), 3);
            Enumeration<AbstractButton> buttons = group.getElements();
            for (int position = 0; buttons.hasMoreElements(); position++) {
                AbstractButton button = buttons.nextElement();
                if (position == current) {
                    button.setSelected(true);
                }
            }
        }
    }
}
