/*
 * Base for actions with an on/off flag stored through Environment under a key. The flag starts
 * from Environment.getBoolean with the default, which is true unless given. Each action event
 * flips and saves the flag, runs the subclass's onToggle, then calls ThemeUtil.refresh.
 */
package com.hp.b.a.e.a.ui2;

import com.hp.ui.main.ThemeUtil;
import com.hp.app.core.util.Environment;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public abstract class ToggleAction extends AbstractAction
{
    /** Indicates whether this toggle is currently selected, that is turned on */
    protected boolean selected;
    private boolean defaultSelected;
    private String key;

    public ToggleAction(String name, String key) {
       this(name, key, true);
    }

    public ToggleAction(String name, String key, boolean defaultSelected) {
        super(name);
        this.key = key;
        this.defaultSelected = defaultSelected;
        selected = Environment.getBoolean(this.key, this.defaultSelected);
    }
    
    public void actionPerformed(ActionEvent e)
    {
        selected = !selected;
        Environment.setBoolean(key, selected);
        onToggle();
        ThemeUtil.refresh();
    }
    
    protected abstract void onToggle();

    /** Toggles as a click on the action would. */
    public void perform()
    {
        // Passes a null event, which this class's actionPerformed does not read.
        actionPerformed(null);
    }
    
    public void refresh()
    {
        boolean old = selected;
        // Re-reads the stored value and runs onToggle only on a change; unlike actionPerformed, it
        // neither saves nor calls ThemeUtil.refresh.
        selected = Environment.getBoolean(key, defaultSelected);
        if (old == selected) return;
        onToggle();
    }
}
