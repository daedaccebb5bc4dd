package com.hp.net.transport;

/** A message received from the agent, with its type and the time it came (ms). */
public final class Item {
    private final String type;
    private final Message message;
    private final long time;

    Item(String type, Message message, long time) {
        this.type = type;
        this.message = message;
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public Message getMessage() {
        return message;
    }

    public long getTime() {
        return time;
    }

    /** The words of the first line. */
    String[] head() {
        return message.isEmpty() ? new String[0] : message.getLines().get(0).trim().split("\\s+");
    }
}
