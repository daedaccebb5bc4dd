package com.hp.ui.main;

/** Options > Look and Feel > Windows. */
public class WindowsLookAndFeelAction extends LookAndFeelAction {

    public WindowsLookAndFeelAction(MainFrame frame) {
        super(frame, 1, "Windows");
    }
}
