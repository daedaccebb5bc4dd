package com.hp.profiler.analysis.transport;

/** Takes in the agent's messages of one type (its name): the time they came and their text. */
public abstract class MessageHandler {
    private final String name;

    protected MessageHandler(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Takes in one message; false when it was not understood. */
    public abstract boolean handle(long time, String text);
}
