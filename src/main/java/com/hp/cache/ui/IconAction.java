/*
 * Builds a Swing action for the chart whose small icon follows the inherited selected flag. The
 * constructor loads two icon resources and shows the alternate one when selected and the default
 * one otherwise. It sets the tooltip from the model's text and the mnemonic to L. updateIcon makes
 * the same choice before handing on to the superclass, so the icon keeps up with later changes to
 * selected.
 */
package com.hp.cache.ui;

import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;

import com.hp.cache.model.ChartModel;
import com.hp.app.core.util.Localizer;

final class IconAction extends BaseAction {
    private ImageIcon defaultIcon;
    private ImageIcon alternateIcon;
    private static String[] strings;

    IconAction(ChartModel model) {
        super(model);
        // Both icons are built once here, so later updates only swap between the two stored
        // objects instead of loading resources again.
        this.defaultIcon = new ImageIcon(Localizer.getResource(strings[4]));
        this.alternateIcon = new ImageIcon(Localizer.getResource(strings[2]));
        if (this.selected) {
            this.putValue(strings[0], this.alternateIcon);
        } else {
            this.putValue(strings[0], this.defaultIcon);
        }

        this.putValue(strings[1], model.getText());
        // The keys in strings are the standard Action property names for small icon, short
        // description and mnemonic, so buttons bound to this action take these values from it.
        this.putValue(strings[3], new Integer(KeyEvent.VK_L));
    }

    @Override
    protected void updateIcon() {
        if (this.selected) {
            this.putValue(strings[0], this.alternateIcon);
        } else {
            this.putValue(strings[0], this.defaultIcon);
        }

        super.updateIcon();
    }

    // XORs each character with a five-value repeating key.
    private static String decodeString(char[] chars) {
        int i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    static {
        String[] table = new String[5];
        strings = table;
        strings[0] = "SmallIcon";

        strings[1] = "ShortDescription";

        strings[2] = "icons/locked.png";

        strings[3] = "MnemonicKey";

        strings[4] = "icons/unlocked.png";
    }
}
