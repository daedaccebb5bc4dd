package com.hp.net.transport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * A message between the console and an agent: text lines, ended by a trailer line that names
 * its type ("." and the type, written by ConnectionHandler.sendMessage, or by send here). A line
 * of the message that begins with "." goes with one more "." before it.
 */
public class Message {
    public static final String TRAILER = ".";

    private final List<String> lines = new ArrayList<String>();

    public Message add(String line) {
        lines.add(line);
        return this;
    }

    public List<String> getLines() {
        return lines;
    }

    public boolean isEmpty() {
        return lines.isEmpty();
    }

    /** A short text for the log. */
    public static String describe(Message message) {
        return message == null ? "(no lines)" : "(" + message.lines.size() + " lines)";
    }

    /** Writes the lines of the message (none for null); the caller writes the trailer. */
    public static void write(Writer writer, Message message) throws IOException {
        if (message != null) {
            for (String line : message.lines) {
                // A data line starting with "." is escaped, e.g. ".5" goes out as "..5", so the
                // reader does not take it as a trailer.
                writer.write(line.startsWith(TRAILER) ? TRAILER + line : line);
                writer.write('\n');
            }
        }
    }

    /** Writes the message and its trailer and flushes. */
    public static void send(Writer writer, String type, Message message) throws IOException {
        write(writer, message);
        // E.g. type "hello" ends the message with the line ".hello".
        writer.write(TRAILER + type + "\n");
        writer.flush();
    }

    /** Reads the lines of the next message into the given one; its type, or null at the end of the stream. */
    public static String read(BufferedReader reader, Message into) throws IOException {
        String line;
        while ((line = reader.readLine()) != null) {
            // "..5" is read back as the data line ".5".
            if (line.startsWith(TRAILER + TRAILER)) {
                line = line.substring(TRAILER.length());
            } else if (line.startsWith(TRAILER)) {
                // E.g. ".sample" gives type "sample"; a lone "." gives the empty type.
                return line.substring(TRAILER.length());
            }
            into.add(line);
        }
        // Lines read after the last trailer stay in the given message, but null is returned.
        return null;
    }
}
