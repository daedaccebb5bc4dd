package com.hp.platform.core.api;

/** Takes a one-line message for the user (shown in the status bar). */
public interface MessageLogger {

    void log(String message);
}
