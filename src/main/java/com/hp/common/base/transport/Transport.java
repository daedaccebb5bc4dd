package com.hp.common.base.transport;

/**
 * The channel a data set comes through: a live connection to a JVM agent. A data set read
 * from a file has none. The connection handlers (net.transport.AbstractHandler) are transports.
 */
public interface Transport {

    /** A short text naming the other end, shown as the name of the data set. */
    String getDescription();

    /** True while the other end is connected. */
    boolean isConnected();
}
