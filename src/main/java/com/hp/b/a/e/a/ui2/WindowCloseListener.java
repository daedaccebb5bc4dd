package com.hp.b.a.e.a.ui2;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

class WindowCloseListener extends WindowAdapter
{
    final OptionDialog dialog;

    WindowCloseListener(OptionDialog target)
    {
        dialog = target;
    }
    
    public void windowClosing(WindowEvent e)
    {
        OptionDialog.getOptionPane(dialog).setValue(new Integer(JOptionPane.CLOSED_OPTION));
    }

    public void windowClosed(WindowEvent e)
    {
    }
}
