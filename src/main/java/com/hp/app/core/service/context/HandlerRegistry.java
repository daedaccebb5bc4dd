package com.hp.app.core.service.context;

import com.hp.ui.main.SessionProvider;

/** Where the main window registers the provider of its services (MainFrame.registerHandler). */
public final class HandlerRegistry {
    private static SessionProvider provider;

    private HandlerRegistry() {
    }

    public static void setProvider(SessionProvider sessionProvider) {
        provider = sessionProvider;
    }
}
