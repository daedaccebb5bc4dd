/*
 * Window listener keeping a MessageDialog; its windowClosed override does nothing.
 */
package com.hp.b.a.e.a.ui2;

import com.hp.notice.MessageDialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogClosedListener extends WindowAdapter
{
    final MessageDialog dialog;
    DialogClosedListener(MessageDialog target)
    {
        dialog = target;
    }
    public void windowClosed(WindowEvent e)
    {
    }
}
