package com.hp.base.core.io;

import com.hp.b.a.model.CodedException;
import com.hp.jmeter.binary.ReportParser;
import com.hp.jmeter.report.ReportContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipException;

/**
 * Gzip-compressed profile files (such as heap.hprof.gz): recognises them by their magic
 * number, tells their uncompressed length from the gzip trailer, and uncompresses them
 * into a temporary file that the binary reader can seek in.
 */
public final class CompressedFiles {
    private CompressedFiles() {
    }

    /** True when the file starts with the gzip magic number. */
    public static boolean isCompressed(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            int first = in.read();
            int second = in.read();
            // Gzip starts with bytes 0x1f 0x8b. Read little-endian, they make 0x8b1f, the
            // GZIP_MAGIC. A file shorter than two bytes or an unreadable one is not compressed.
            return first >= 0 && second >= 0 && (first | second << 8) == GZIPInputStream.GZIP_MAGIC;
        } catch (IOException e) {
            return false;
        } finally {
            close(in);
        }
    }

    /**
     * The length of the file once uncompressed, as its gzip trailer gives it (modulo 4 GB,
     * of the last member only); the file's own length when it cannot be read.
     */
    public static long getUncompressedLength(File file) {
        RandomAccessFile in = null;
        try {
            in = new RandomAccessFile(file, "r");
            // The least gzip file is 18 bytes: a 10-byte header and an 8-byte trailer. A shorter
            // file gives its own length.
            if (in.length() < 18) {
                return file.length();
            }
            in.seek(in.length() - 4);
            long size = 0L;
            for (int i = 0; i < 4; i++) {
                // The trailer's last four bytes are little-endian: 00 10 00 00 gives 4096.
                size |= (long) in.read() << (8 * i);
            }
            return size;
        } catch (IOException e) {
            return file.length();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }

    /**
     * Uncompresses the file into a new temporary file, telling the monitor how far it has
     * come (by the compressed bytes read) for the given profile.
     * @return the path of the uncompressed file; the caller deletes it
     * @throws CodedException (code 2) when the file is no valid gzip file
     */
    public static String extract(File file, ReportContext monitor, ReportParser profile) throws IOException, CodedException {
        // The value is at least 1, so an empty file cannot divide by zero.
        final long total = Math.max(file.length(), 1L);
        File target = File.createTempFile("hpjmeter", ".hprof");
        // deleteOnExit is only a fallback; the caller deletes the file.
        target.deleteOnExit();
        // The raw file stream is counted, so progress follows the compressed bytes. It can run
        // ahead of the output by the inflater's 64 KB buffer.
        CountingInput counted = new CountingInput(new FileInputStream(file));
        InputStream in = null;
        OutputStream out = null;
        boolean done = false;
        try {
            in = new GZIPInputStream(counted, 65536);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[65536];
            int lastPercent = -1;
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                // With 25 MB of a 100 MB file read, this gives 25. The monitor hears only when the
                // percent changes.
                int percent = (int) (counted.count * 100L / total);
                if (monitor != null && percent != lastPercent) {
                    monitor.setProgress(profile, percent);
                    lastPercent = percent;
                }
            }
            // Closing inside the try lets a failed close, such as a full disk, throw, so the
            // partial file is deleted.
            out.close();
            out = null;
            done = true;
            return target.getPath();
        } catch (ZipException e) {
            // A ZipException, from the header or the data, becomes code 2.
            throw new CodedException(2, file.getPath() + ": " + e.getMessage());
        } finally {
            // When the gzip stream could not be built, the raw stream is closed instead.
            close(in != null ? in : counted);
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
            // Any failure leaves no temporary file behind.
            if (!done) {
                target.delete();
            }
        }
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    /** Counts the bytes read through it. */
    private static final class CountingInput extends FilterInputStream {
        long count;

        CountingInput(InputStream in) {
            super(in);
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            if (b >= 0) {
                count++;
            }
            return b;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int n = super.read(b, off, len);
            if (n > 0) {
                count += n;
            }
            return n;
        }

        @Override
        public long skip(long n) throws IOException {
            long skipped = super.skip(n);
            // Skipped bytes count as read, so progress stays right.
            count += skipped;
            return skipped;
        }
    }
}
