package com.hp.jmeter;

import com.hp.net.LogFactory;

public final class Console {

    public static void main(String args[]) {
        LogFactory.run(args);
    }

    public static boolean requestSession(String args[]) {
        return LogFactory.isSessionValid(args);
    }
}
