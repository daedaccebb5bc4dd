/*
 * Window listener that sets the dialog's option pane value to CLOSED_OPTION when a close is
 * requested; windowClosed does nothing.
 */
package com.hp.b.a.e.a.ui2;

import com.hp.ui.dialog.TextEntryDialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

public class WindowCloseListener extends WindowAdapter
{
    final TextEntryDialog dialog;

    public WindowCloseListener(TextEntryDialog target)
    {
        dialog = target;
    }
    
    public void windowClosing(WindowEvent e)
    {
        TextEntryDialog.getOptionPane(dialog).setValue(new Integer(JOptionPane.CLOSED_OPTION));
    }

    public void windowClosed(WindowEvent e)
    {
    }
}
