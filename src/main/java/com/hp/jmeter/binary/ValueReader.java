/*
 * Reads typed values from a RecordParser's stream and counts the bytes it consumes against a fixed
 * limit. Every primitive read first checks position plus width against limit, then delegates to
 * the parser's stream, then advances position. Identifier-sized numbers take their width from the
 * parser's id size, strings are resolved through the parser's string table, and readValue maps a
 * type code to a read width. The package-private static methods expose these private reads and the
 * constructor's values to other classes in the package.
 */
package com.hp.jmeter.binary;

import com.hp.b.a.model.CodedException;
import com.hp.app.core.util.Strings;
import java.io.EOFException;
import java.io.IOException;

final class ValueReader {

    /**
     * position starts at 0, so limit is the number of bytes this reader may consume, unless
     * setPosition later moves the counter.
     */
    public ValueReader(RecordParser context, byte type, int time, long limit) {
        this.context = context;
        this.type = type;
        this.time = time;
        this.limit = limit;
    }

    private void ensureAvailable(int needed) throws IOException {
        // Checked before the stream is touched, so a failed check consumes nothing; for example,
        // at position 8 with limit 10, readInt needs 4, and 12 > 10 throws.
        if (position + needed > limit) {
            throw new EOFException();
        }
    }

    private void skip(int n) throws IOException {
        ensureAvailable(n);
        RecordParser.getStream(this.context).skip(n);
        // position advances only after the stream call returns, so an IOException from the stream
        // leaves it at its old value.
        position += n;
    }

    private byte[] readBytes(int n) throws IOException {
        ensureAvailable(n);
        byte[] result = RecordParser.getStream(this.context).readBytes(n);
        position += n;
        return result;
    }

    private byte readByte() throws IOException {
        ensureAvailable(1);
        byte result = RecordParser.getStream(this.context).readByte();
        position += 1;
        return result;
    }

    private short readShort() throws IOException {
        ensureAvailable(2);
        short result = RecordParser.getStream(this.context).readShort();
        position += 2;
        return result;
    }

    private int readInt() throws IOException {
        ensureAvailable(4);
        int result = RecordParser.getStream(this.context).readInt();
        position += 4;
        return result;
    }

    private long readLong() throws IOException {
        ensureAvailable(8);
        long result = RecordParser.getStream(this.context).readLong();
        position += 8;
        return result;
    }

    private long readNumber() throws IOException, CodedException {
        // The width follows the parser's id size. The 4-, 2- and 1-byte ids are masked to
        // unsigned, so an int of -1 becomes 4294967295, while 8-byte ids are returned as read and
        // may be negative.
        if (RecordParser.getIdSize(this.context) == 4) {
            return readInt() & 0xFFFFFFFFL;
        } else if (RecordParser.getIdSize(this.context) == 8) {
            return readLong();
        } else if (RecordParser.getIdSize(this.context) == 2) {
            return readShort() & 0xFFFFL;
        } else if (RecordParser.getIdSize(this.context) == 1) {
            return readByte() & 0xFF;
        } else {
            // Any other id size fails with code 2 before any bytes are consumed.
            throw new CodedException(2, Strings.get(strings[1]) + RecordParser.getIdSize(this.context));
        }

    }

    private String readString() throws IOException, CodedException {
        String result = null;
        long index = readNumber();
        // An index of 0 yields null without a table lookup; the assert below runs only when
        // assertions are enabled.
        if (index != 0) {
            result = (String) RecordParser.getStringTable(this.context).get(index);
            assert (result != null);
        }
        return result;
    }

    /**
     * Unlike readNumber, these reads are sign-extended, so a byte 0xFF under type 4 or 8 returns
     * -1. The codes pair up by width: 4 and 8 read one byte, 5 and 9 two, 6 and 10 four, 7 and 11
     * eight. Code 2 is id-sized, and any other code throws code 2.
     */
    private long readValue(byte type) throws IOException, CodedException {
        switch (type) {
        case 2:
            return readNumber();
        case 4:
        case 8:
            return readByte();
        case 5:
        case 9:
            return readShort();
        case 6:
        case 10:
            return readInt();
        case 7:
        case 11:
            return readLong();
        default:
            throw new CodedException(2, Strings.get(strings[0]) + type);
        }

    }

    /**
     * These static accessors let other package classes reach the private fields and reads; each
     * read still goes through the limit check.
     */
    static int getTime(ValueReader reader) {
        return reader.time;
    }

    static byte getType(ValueReader reader) {
        return reader.type;
    }

    static long getLimit(ValueReader reader) {
        return reader.limit;
    }

    static byte readByteFrom(ValueReader reader) throws IOException {
        return reader.readByte();
    }

    static long readNumberFrom(ValueReader reader) throws IOException, CodedException {
        return reader.readNumber();
    }

    static long getPosition(ValueReader reader) {
        return reader.position;
    }

    static byte[] readBytesFrom(ValueReader reader, int n) throws IOException {
        return reader.readBytes(n);
    }

    static int readIntFrom(ValueReader reader) throws IOException {
        return reader.readInt();
    }

    static String readStringFrom(ValueReader reader) throws IOException, CodedException {
        return reader.readString();
    }

    static short readShortFrom(ValueReader reader) throws IOException {
        return reader.readShort();
    }

    static long readLongFrom(ValueReader reader) throws IOException {
        return reader.readLong();
    }

    static void skipFrom(ValueReader reader, int n) throws IOException {
        reader.skip(n);
    }

    /**
     * Only overwrites the counter used for limit checks; the stream itself is not moved. Returns
     * the value just set.
     */
    static long setPosition(ValueReader reader, long position) {
        reader.position = position;
        return position;
    }

    static long readValueFrom(ValueReader reader, byte type) throws IOException, CodedException {
        return reader.readValue(type);
    }

    /**
     * Index 0 prefixes the unknown-type message and index 1 the unsupported id size message; each
     * goes through Strings.get before the offending number is appended.
     */
    private static String strings[];

    // Messages are stored XOR-encoded with a repeating five-value key
    static {
        String as[] = new String[2];
        char ac[] = "".toCharArray();
        for (int j = 0; j < ac.length; j++) {
            int key;
            switch (j % 5) {
            case 0:
                key = 34;
                break;
            case 1:
                key = 78;
                break;
            case 2:
                key = 7;
                break;
            case 3:
                key = 11;
                break;
            default:
                key = 11;
                break;
            }
            ac[j] = (char) (ac[j] ^ key);
        }
        as[0] = "Unknown basic type: ";
        char ac2[] = "".toCharArray();
        for (int j = 0; j < ac2.length; j++) {
            int key;
            switch (j % 5) {
            case 0:
                key = 34;
                break;
            case 1:
                key = 78;
                break;
            case 2:
                key = 7;
                break;
            case 3:
                key = 11;
                break;
            default:
                key = 11;
                break;
            }
            ac2[j] = (char) (ac2[j] ^ key);
        }
        as[1] = "Unsupported identifier size: ";
        strings = as;
    }

    /**
     * The stream, id size and string table are all fetched through context on each call, never
     * cached here.
     */
    final RecordParser context;
    private final byte type;
    private final int time;
    private final long limit;
    private long position;

}
