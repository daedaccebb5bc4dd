/*
 * Swing action that calls ThemeUtil.uninstall on the target dialog and then disposes of it.
 */
package com.hp.b.a.e.a.ui2;

import com.hp.ui.main.ThemeUtil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseDialogAction extends AbstractAction
{
    final BaseDialog dialog;

    CloseDialogAction(BaseDialog target)
    {
        dialog = target;
    }

    public void actionPerformed(ActionEvent event)
    {
        ThemeUtil.uninstall(dialog);
        dialog.dispose();
    }
}
