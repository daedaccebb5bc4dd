/*
 * Declares a readable byte source: mark and reset, reads of a byte, short, int, long or byte
 * array, skipping, and position lookup and seek.
 */
package com.hp.jmeter.binary;

import java.io.IOException;

public interface DataSource {
    void reset() throws IOException;

    void mark();

    byte readByte() throws IOException;

    short readShort() throws IOException;

    int readInt() throws IOException;

    long readLong() throws IOException;

    byte[] readBytes(int n) throws IOException;

    void skip(int n) throws IOException;

    long getPosition() throws IOException;

    void seek(long n) throws IOException;
}
