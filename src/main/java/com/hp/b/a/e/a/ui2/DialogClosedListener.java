package com.hp.b.a.e.a.ui2;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogClosedListener extends WindowAdapter
{
    final SimpleDialog dialog;
    DialogClosedListener(SimpleDialog t)
    {
        dialog = t;
    }
    public void windowClosed(WindowEvent e)
    {
    }
}
