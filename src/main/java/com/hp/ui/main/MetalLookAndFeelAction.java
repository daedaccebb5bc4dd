package com.hp.ui.main;

/** Options > Look and Feel > Metal. */
public class MetalLookAndFeelAction extends LookAndFeelAction {

    public MetalLookAndFeelAction(MainFrame frame) {
        super(frame, 0, "Metal");
    }
}
