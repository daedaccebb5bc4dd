package com.hp.jmeter.report;

import com.hp.jmeter.binary.ReportParser;

/**
 * Where the readers of profile files report to while they read: a status line and the
 * progress of the profile being read, and error messages for the user. The main window's
 * engine view is one.
 */
public interface ReportContext {

    /** Shows what the reading of the given profile is doing now. */
    void setStatus(ReportParser profile, String message);

    /** Shows how far the reading of the given profile has come (0 to 100). */
    void setProgress(ReportParser profile, int percent);

    /** Tells the user that something went wrong. */
    void error(String message);
}
