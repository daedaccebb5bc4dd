package com.hp.ui.main;

/**
 * The names of the help pages the main window shows: class-path resources under
 * src/main/resources, loaded into the help panel or served to the browser by the local
 * help server (com.hp.net.Listener) at http://localhost:port/name.
 */
public final class HelpPages {
    /** The help panel's start page (also MainFrame's string 58). */
    public static final String START = "help/index.html";
    public static final String CONTENTS = "help/contents.html";
    public static final String GUIDE = "help/guide.html";
    public static final String WEBSITE = "help/website.html";

    private HelpPages() {
    }
}
