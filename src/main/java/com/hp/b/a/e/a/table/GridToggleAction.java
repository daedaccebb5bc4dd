/*
 * Grid-visibility toggle for a BaseView. The constructor takes the toggle's initial state from the
 * superclass and copies it to the owner right away. onToggle repeats that copy, marks the owner's
 * buffer invalid and then requests a repaint. The selected value is also stored under Swing's
 * selected-state key, so buttons and menu items bound to this action show the same check state.
 */
package com.hp.b.a.e.a.table;

import com.hp.b.a.e.a.ui2.ToggleAction;
import com.hp.app.core.util.Strings;

/**
 * Copies the toggle state to the owner and repaints the owner's panel.
 */
final class GridToggleAction extends ToggleAction
{
    final BaseView owner;

    /**
     * Index 0 is the action property key for the selected state, 1 is the identifier passed to the
     * superclass, and 2 is the key whose localized text becomes the action name.
     */
    private static String[] texts = {
            "SwingSelectedKey",// 0
            "panel.timeline.grid",// 1
            "Show grid",// 2
    };

    public GridToggleAction(BaseView owner)
    {
        super(Strings.get(
                texts[2]), texts[1 ]);
        this.owner = owner;
        // Read after super returns, so the owner starts with whatever state the superclass set up.
        owner.gridEnabled =  selected;
        putValue(texts[0 ], selected);
    }

    @Override
    protected void onToggle()
    {
        owner.gridEnabled =  selected;
        putValue(texts[0 ], selected);
        // Cleared before the repaint request so that the next paint sees the buffer as invalid and
        // does not draw with the old grid setting.
        owner.bufferValid = false;
        owner.createPanel().repaint();
    }

    // Decodes the string constants.
    private static String xorChars(String arg0)
    {
        char[] array = arg0.toCharArray();

        int i = 0;
        while (i < array.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 120;
                    break;
            }
            array[i] = (char)(array[i] ^ key);
            i++;
        }
        return decodeString(array);
    }

    private static String decodeString(char[] array)
    {
        String s = new String(array);
        return s.intern();
    }

}
