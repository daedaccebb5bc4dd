package com.hp.b.a.e.a.table;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

/**
 * Action that delegates to its sample list.
 */
final class DelegatingAction extends AbstractAction {
    private static String[] keys;

    static {
        String[] decoded = new String[3];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        keys = decoded;
    }

    /**
     * Construct DelegatingAction.
     *
     * @param listPanel an owner of this action
     */
    DelegatingAction(SampleListPanel listPanel) {
        super(com.hp.app.core.util.Strings.get(keys[1]));
        
        owner = listPanel;
        
        putValue(keys[2], com.hp.app.core.util.Strings.get(
                keys[1]));
        putValue(keys[0], new Integer(KeyEvent.VK_C));
    }

    /**
     * This method is called, then an action is performed.
     *
     * @param event the event performed
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        owner.handleAction();
    }

    /**
     * Decodes a string masked with a rotating XOR key.
     *
     * @param s the masked string
     * @return the decoded string
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];

            switch (i % 5) {
            case 0:
                c ^= 72;
                break;
            case 1:
                c ^= 8;
                break;
            case 2:
                c ^= 84;
                break;
            case 3:
                c ^= 22;
                break;
            default:
                c ^= 51;
            }

            chars[i] = c;
        }

        return new String(chars).intern();
    }

    /** The owner of this action */
    final SampleListPanel owner;
}
