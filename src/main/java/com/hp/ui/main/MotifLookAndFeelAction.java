package com.hp.ui.main;

/** Options > Look and Feel > Motif. */
public class MotifLookAndFeelAction extends LookAndFeelAction {

    public MotifLookAndFeelAction(MainFrame frame) {
        super(frame, 2, "Motif");
    }
}
