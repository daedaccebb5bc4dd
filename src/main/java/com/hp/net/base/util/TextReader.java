package com.hp.net.base.util;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Reads a text file line by line and keeps count of the number of the last line read.
 * A line can be pushed back once.
 */
public class TextReader {
    private final BufferedReader in;
    private int lineNumber;
    private String pushedBack;

    public TextReader(BufferedReader in) {
        this.in = in;
    }

    /** Starts the count after lines that were read before this reader got the text. */
    public void setStart(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    /** The next line, or null at the end of the text. */
    public String readLine() throws IOException {
        String line;
        if (pushedBack != null) {
            line = pushedBack;
            pushedBack = null;
        } else {
            line = in.readLine();
            if (line == null) {
                return null;
            }
        }
        lineNumber++;
        return line;
    }

    /** Gives the line back, so the next readLine returns it again. */
    public void unread(String line) {
        pushedBack = line;
        lineNumber--;
    }

    public int getLineNumber() {
        return lineNumber;
    }
}
