package com.hp.chart;

import com.hp.b.a.model.CodedException;

/** Takes a log one line at a time. */
public interface LineHandler {

    /** @return false when the line is of no form the handler knows */
    boolean parseLine(String line, int lineNumber) throws CodedException;
}
