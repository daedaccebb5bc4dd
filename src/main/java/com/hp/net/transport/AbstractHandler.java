package com.hp.net.transport;

import com.hp.b.a.model.Config;
import com.hp.common.base.transport.Transport;
import com.hp.net.core.opcodes.Sender;

/**
 * A connection to a JVM agent as the data sets see it (their Transport): its state, the data
 * set (channel) its data goes to, and the sender of the session's subscriptions.
 */
public abstract class AbstractHandler implements Transport {
    /** Stays false; the connection's methods take another path when it is set. */
    public static boolean ALLOW_UNSAFE;

    /** 0 waiting for the agent, 1 connected, 2 closed, 4 failed. */
    protected volatile int statusCode;

    protected String description;

    protected Config channel;

    public abstract int getStatusCode();

    /**
     * ExecutionContext reloads this sender before it asks the view for the wanted opcodes.
     */
    public abstract Sender getSender();

    public abstract long getTimeout();

    public abstract void setTimeout(long timeout);

    /** The host the console listens on, as shown to the user. */
    public abstract String getHost();

    /** The port the console listens on, as shown to the user. */
    public abstract String getPort();

    /** Ends the session: tells the agent to close, or closes the sockets. */
    public abstract void shutdown();
}
