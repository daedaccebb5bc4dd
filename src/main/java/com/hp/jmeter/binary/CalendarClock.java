/*
 * Converts date-time fields to epoch milliseconds in the default time zone once, at construction,
 * and returns them as a long, a Date or its text.
 */
package com.hp.jmeter.binary;

import java.util.Calendar;
import java.util.Date;

/** A wall-clock time read from a profile's header (month 0 = January). */
public class CalendarClock {
    private final long time;

    public CalendarClock(ReportParser owner, int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        // Clearing zeroes the milliseconds that getInstance takes from the current time.
        calendar.clear();
        calendar.set(year, month, day, hour, minute, second);
        this.time = calendar.getTimeInMillis();
    }

    /** Milliseconds since 1970. */
    public long getTime() {
        return time;
    }

    public Date getDate() {
        return new Date(time);
    }

    @Override
    public String toString() {
        return getDate().toString();
    }
}
