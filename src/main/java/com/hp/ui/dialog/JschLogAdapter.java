/*
 * Forwards JSch log output to the SshConnection logger, treating every level as enabled.
 */
package com.hp.ui.dialog;

import com.jcraft.jsch.Logger;

import java.util.logging.Level;

final class JschLogAdapter
        implements Logger {
    Level levelMap[];

    JschLogAdapter() {
        // Indexed by JSch level 0 to 4; ERROR and FATAL both map to SEVERE.
        Level values[] = {
                Level.FINE, Level.INFO, Level.WARNING, Level.SEVERE, Level.SEVERE
        };
        levelMap = values;
    }

    @Override
    public boolean isEnabled(int level) {
        return true;
    }

    @Override
    public void log(int level, String message) {
        SshConnection.logger.log(levelMap[level], message);
    }
}
