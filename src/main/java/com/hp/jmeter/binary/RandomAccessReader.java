/*
 * Reads big-endian numbers and byte blocks through a buffer that slides forward over the file. The
 * file is opened only by reset(), so reset() must come before any read. seek() and skip() just
 * move the logical position, and the file itself is touched only when a read finds too few
 * buffered bytes. The logical position is always bufferStart + bufferPosition, and mark() saves it
 * so that reset() can come back to it.
 */
package com.hp.jmeter.binary;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A file read with plain buffered reads (for when it cannot be memory-mapped): a 64 KB
 * buffer over a RandomAccessFile; a seek inside the buffer costs no read. Numbers are
 * big-endian, as in HPROF files. reset() opens the file and goes back to the mark.
 */
public class RandomAccessReader implements DataSource {
    private final File file;
    private RandomAccessFile input;
    private final byte[] buffer = new byte[65536];
    /**
     * bufferStart is the file offset of buffer[0], bufferLength counts the valid bytes and
     * bufferPosition is the next byte to read, kept between 0 and bufferLength.
     */
    private long bufferStart;
    private int bufferLength;
    private int bufferPosition;
    private long mark;

    public RandomAccessReader(File file) {
        this.file = file;
    }

    public void reset() throws IOException {
        if (input == null) {
            input = new RandomAccessFile(file, "r");
        }
        // mark starts at 0, so the first reset() without a mark() goes to the start of the file.
        seek(mark);
    }

    public void mark() {
        mark = getPosition();
    }

    public byte readByte() throws IOException {
        ensure(1);
        return buffer[bufferPosition++];
    }

    public short readShort() throws IOException {
        ensure(2);
        // Masking stops a negative byte from sign-extending: bytes 0x12, 0x34 give 0x1234, and
        // 0xFF, 0xFE give 0xFFFE, cast to -2.
        int value = (buffer[bufferPosition] & 0xFF) << 8 | (buffer[bufferPosition + 1] & 0xFF);
        bufferPosition += 2;
        return (short) value;
    }

    public int readInt() throws IOException {
        ensure(4);
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value = value << 8 | (buffer[bufferPosition++] & 0xFF);
        }
        return value;
    }

    public long readLong() throws IOException {
        ensure(8);
        long value = 0L;
        for (int i = 0; i < 8; i++) {
            value = value << 8 | (buffer[bufferPosition++] & 0xFFL);
        }
        return value;
    }

    public byte[] readBytes(int n) throws IOException {
        if (n < 0) {
            throw new EOFException();
        }
        byte[] bytes = new byte[n];
        int done = 0;
        while (done < n) {
            // fill(0) still reads at least one byte or throws EOFException, so each pass of the
            // loop copies something or ends.
            if (bufferPosition >= bufferLength) {
                fill(0);
            }
            int chunk = Math.min(n - done, bufferLength - bufferPosition);
            System.arraycopy(buffer, bufferPosition, bytes, done, chunk);
            bufferPosition += chunk;
            done += chunk;
        }
        return bytes;
    }

    public void skip(int n) throws IOException {
        seek(getPosition() + n);
    }

    public long getPosition() {
        return bufferStart + bufferPosition;
    }

    public void seek(long position) throws IOException {
        if (position < 0L) {
            throw new EOFException();
        }
        // The end of the buffered data counts as inside: with bufferStart 100 and bufferLength 50,
        // seek(150) sets bufferPosition 50, and the next read refills from offset 150.
        if (position >= bufferStart && position <= bufferStart + bufferLength) {
            bufferPosition = (int) (position - bufferStart);
        } else {
            // An empty buffer at the new offset means a seek past the end of the file fails only
            // at the next read.
            bufferStart = position;
            bufferLength = 0;
            bufferPosition = 0;
        }
    }

    /** Makes n bytes readable in the buffer. */
    private void ensure(int n) throws IOException {
        if (bufferLength - bufferPosition < n) {
            fill(n);
        }
    }

    /** Refills the buffer from the current position, keeping the unread bytes; needs at least min (and one) bytes. */
    private void fill(int min) throws IOException {
        int kept = bufferLength - bufferPosition;
        // The unread tail moves to the front: with bufferLength 65536 and bufferPosition 65534, 2
        // bytes are kept and bufferStart grows by 65534.
        System.arraycopy(buffer, bufferPosition, buffer, 0, kept);
        bufferStart += bufferPosition;
        bufferPosition = 0;
        bufferLength = kept;
        // seek() never moves the file pointer, so it is set here to just past the kept bytes.
        input.seek(bufferStart + bufferLength);
        // A read may return fewer bytes than asked for, so this loops until at least min bytes are
        // in the buffer, and throws EOFException if the file ends first.
        while (bufferLength < Math.max(min, 1)) {
            int read = input.read(buffer, bufferLength, buffer.length - bufferLength);
            if (read < 0) {
                throw new EOFException();
            }
            bufferLength += read;
        }
    }
}
