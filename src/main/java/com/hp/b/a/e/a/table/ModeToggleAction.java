package com.hp.b.a.e.a.table;

import com.hp.b.a.e.a.ui2.ToggleAction;
import com.hp.core.app.util.Strings;

/**
 * Copies the toggle state to the owner and repaints the owner's panel.
 */
final class ModeToggleAction extends ToggleAction
{
    final BaseView owner;

    private static String[] texts = {
            xorChars(""),// 0
            xorChars(""),// 1
            xorChars(""),// 2
    };

    public ModeToggleAction(BaseView owner)
    {
        super(Strings.get(
                texts[2]), texts[1 ]);
        this.owner = owner;
        owner.modeEnabled =  selected;
        putValue(texts[0 ], selected);
    }

    @Override
    protected void onToggle()
    {
        owner.modeEnabled =  selected;
        putValue(texts[0 ], selected);
        owner.layoutValid = false;
        owner.createPanel().repaint();
    }

    // Decodes the string constants.
    private static String xorChars(String arg0)
    {
        char[] array = arg0.toCharArray();

        int i = 0;
        do {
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
        } while (i < array.length);
        return decodeString(array);
    }

    private static String decodeString(char[] array)
    {
        String s = new String(array);
        return s.intern();
    }

}
