package com.hp.ui.main;

/**
 * The names of the help pages the Help menu opens (the help panel's start page is MainFrame's
 * string 58): class-path resources under src/main/resources, served to the browser by the
 * local help server (com.hp.net.Listener) at http://localhost:port/name.
 */
public final class HelpPages {
    public static final String CONTENTS = "help/contents.html";
    public static final String GUIDE = "help/guide.html";
    public static final String WEBSITE = "help/website.html";

    private HelpPages() {
    }
}
