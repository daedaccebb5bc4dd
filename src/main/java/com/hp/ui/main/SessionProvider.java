package com.hp.ui.main;

/** What the main window offers the rest of the program while it runs, registered with HandlerRegistry. */
public class SessionProvider {
    private final MainFrame frame;

    public SessionProvider(MainFrame frame) {
        this.frame = frame;
    }
}
