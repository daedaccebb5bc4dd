package com.hp.net.transport;

import com.hp.b.a.model.Config;
import com.hp.net.Application;

import java.util.logging.Logger;

/** The log of the agent connections. */
final class LogHelper {
    private LogHelper() {
    }

    static Logger getLogger() {
        return Application.getLogger();
    }

    /** Notes in the log that a connection now feeds the data set. */
    static void attach(Config channel) {
        // Logged at CONFIG level, so it shows only when the logger lets CONFIG through.
        getLogger().config("Agent connection feeds data set " + channel.getTypeId());
    }
}
