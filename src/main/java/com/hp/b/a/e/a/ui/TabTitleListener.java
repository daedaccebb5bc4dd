/*
 * Change listener on the owner's lower tabs. It minimizes the attached host when the selected
 * tab's title equals the localized tabName text and restores the host for any other tab. With no
 * tab selected (index -1), the host is left alone. With skipFlag clear, it then calls reselect and
 * turns editing off in either case.
 */
package com.hp.b.a.e.a.ui;

import com.hp.app.core.util.Strings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabTitleListener implements ChangeListener {

    TabTitleListener(ConfigPanel owner) {
        this.owner = owner;
    }

    public void stateChanged(ChangeEvent event) {
        boolean skipFlag = ConfigPanel.skipFlag;
        int selected = ConfigPanel.getLowerTabs(owner).getSelectedIndex();
        if (!skipFlag) {
            if (-1 != selected) {
                String tabTitle = ConfigPanel.getLowerTabs(owner).getTitleAt(selected);
                if (skipFlag | !tabTitle.equals(Strings.get(tabName))) {
                    // When the host is a MainWindow, which attaches itself through attachHost,
                    // restore and minimize act on its frame and then on each of its children.
                    ConfigPanel.getHost(owner).restore();

                } else {
                    ConfigPanel.getHost(owner).minimize();

                    if (skipFlag) ConfigPanel.getHost(owner).restore();
                }
            }
            ConfigPanel.getSelf(owner).reselect();
            ConfigPanel.setEditingActive(owner, false);
        }
    }

    /**
     * Key passed to Strings.get. It is set once in the static block and compared against the
     * selected tab's title.
     */
    private static String tabName;
    final ConfigPanel owner;

    static {
        // decode the tab name key
        char chars[] = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 105;
                    break;

                case 1:
                    key = 16;
                    break;

                case 2:
                    key = 61;
                    break;

                case 3:
                    key = 33;
                    break;

                default:
                    key = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        String s = (new String(chars)).intern();
        tabName = s;
    }
}
