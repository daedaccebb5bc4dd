package com.hp.core.app.model;

import com.hp.browser.session.BrowserSession;

/** Holds the browser session of a data set; the session is opened on first use. */
public class SessionHolder {

    private BrowserSession session;

    public synchronized BrowserSession getSession() {
        if (session == null) {
            session = new BrowserSession();
        }
        return session;
    }
}
