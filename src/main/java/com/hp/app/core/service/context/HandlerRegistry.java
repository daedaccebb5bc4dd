package com.hp.app.core.service.context;

import com.hp.ui.main.SessionProvider;

/** Holds the provider of the main window's services for the parts of the program that need them. */
public final class HandlerRegistry {
    private static volatile SessionProvider provider;

    private HandlerRegistry() {
    }

    public static void setProvider(SessionProvider sessionProvider) {
        provider = sessionProvider;
    }

    /** The main window's provider, or null before the window is made. */
    public static SessionProvider getProvider() {
        return provider;
    }
}
