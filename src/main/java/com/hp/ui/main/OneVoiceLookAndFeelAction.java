package com.hp.ui.main;

/** Options > Look and Feel > HP One Voice. */
public class OneVoiceLookAndFeelAction extends LookAndFeelAction {

    public OneVoiceLookAndFeelAction(MainFrame frame) {
        super(frame, 4, "HP One Voice");
    }
}
