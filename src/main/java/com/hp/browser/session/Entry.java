package com.hp.browser.session;

/**
 * A named text of a browser session (a property of the monitored program, such as a
 * start option). An entry stays valid until the session replaces or drops it.
 */
public class Entry {

    private final String name;

    private final String text;

    private volatile boolean valid = true;

    Entry(String name, String text) {
        this.name = name;
        this.text = text;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    /** False once the session has replaced or dropped this entry. */
    public boolean isValid() {
        return valid;
    }

    @Override
    public String toString() {
        return name + "=" + text;
    }
}
