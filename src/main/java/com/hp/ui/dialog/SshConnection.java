package com.hp.ui.dialog;

import java.util.logging.Logger;

/** The log of the SSH connections: JschLogAdapter writes JSch's messages to it. */
final class SshConnection {
    static final Logger logger = Logger.getLogger(SshConnection.class.getName());

    private SshConnection() {
    }
}
