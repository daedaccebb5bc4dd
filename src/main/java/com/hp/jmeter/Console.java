/*
 * Entry point that hands command-line arguments to Application, for running or checking a session.
 */
package com.hp.jmeter;

import com.hp.net.Application;

public final class Console {

    public static void main(String args[]) {
        Application.run(args);
    }

    public static boolean requestSession(String args[]) {
        return Application.isSessionValid(args);
    }
}
