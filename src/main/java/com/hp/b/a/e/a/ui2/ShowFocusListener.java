package com.hp.b.a.e.a.ui2;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ShowFocusListener extends ComponentAdapter
{
    final OptionDialog owner;

    ShowFocusListener(OptionDialog target)
    {
        owner = target;
    }
    
    public void componentShown(ComponentEvent ce) 
    {
        OptionDialog.getFocusComponent(owner).requestFocusInWindow();
    }
}
