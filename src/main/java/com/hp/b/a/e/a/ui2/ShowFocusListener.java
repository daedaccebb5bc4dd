/*
 * Whenever the owning dialog is shown, requests keyboard focus for the component
 * TextEntryDialog.getFocusComponent returns for it.
 */
package com.hp.b.a.e.a.ui2;

import com.hp.ui.dialog.TextEntryDialog;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public class ShowFocusListener extends ComponentAdapter
{
    final TextEntryDialog owner;

    public ShowFocusListener(TextEntryDialog target)
    {
        owner = target;
    }
    
    public void componentShown(ComponentEvent ce) 
    {
        TextEntryDialog.getFocusComponent(owner).requestFocusInWindow();
    }
}
