package com.hp.jmeter.binary;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * A file of any size read through memory-mapped windows (1 GB unless given): reads go to
 * the current window, and a read or seek outside it maps the window that starts there.
 * Numbers are big-endian, as in HPROF files. reset() opens the file and maps the first
 * window (or goes back to the mark); it fails with an IOException when the file cannot be
 * mapped, so the reader can fall back to smaller windows or plain reads.
 */
public class LargeStream implements DataSource {
    private static final int DEFAULT_WINDOW = 1 << 30;

    private final File file;
    private final int windowSize;
    private RandomAccessFile input;
    private FileChannel channel;
    private long length;
    private MappedByteBuffer window;
    private long windowStart;
    private long mark;

    public LargeStream(File file) {
        this(file, DEFAULT_WINDOW);
    }

    public LargeStream(File file, int windowSize) {
        this.file = file;
        this.windowSize = Math.max(windowSize, 64);
    }

    public void reset() throws IOException {
        if (channel == null) {
            input = new RandomAccessFile(file, "r");
            channel = input.getChannel();
            length = channel.size();
            try {
                map(0L);
            } catch (IOException e) {
                input.close();
                input = null;
                channel = null;
                throw e;
            }
        }
        seek(mark);
    }

    public void mark() {
        mark = getPosition();
    }

    public byte readByte() throws IOException {
        ensure(1);
        return window.get();
    }

    public short readShort() throws IOException {
        ensure(2);
        return window.getShort();
    }

    public int readInt() throws IOException {
        ensure(4);
        return window.getInt();
    }

    public long readLong() throws IOException {
        ensure(8);
        return window.getLong();
    }

    public byte[] readBytes(int n) throws IOException {
        if (n < 0 || getPosition() + n > length) {
            throw new EOFException();
        }
        byte[] bytes = new byte[n];
        int done = 0;
        while (done < n) {
            if (!window.hasRemaining()) {
                map(getPosition());
            }
            int chunk = Math.min(n - done, window.remaining());
            window.get(bytes, done, chunk);
            done += chunk;
        }
        return bytes;
    }

    public void skip(int n) throws IOException {
        seek(getPosition() + n);
    }

    public long getPosition() {
        return window == null ? 0L : windowStart + window.position();
    }

    public void seek(long position) throws IOException {
        if (position < 0L || position > length) {
            throw new EOFException("position " + position + " of " + length);
        }
        if (window != null && position >= windowStart && position <= windowStart + window.limit()) {
            window.position((int) (position - windowStart));
        } else {
            map(position);
        }
    }

    /** Makes n bytes readable in the window, mapping the window that starts here if needed. */
    private void ensure(int n) throws IOException {
        if (window.remaining() < n) {
            long position = getPosition();
            if (position + n > length) {
                throw new EOFException();
            }
            map(position);
        }
    }

    private void map(long start) throws IOException {
        long size = Math.min((long) windowSize, length - start);
        window = channel.map(FileChannel.MapMode.READ_ONLY, start, size);
        windowStart = start;
    }
}
