package com.hp.net.transport;

/** What the session of a connection has done so far: when the agent came and how many messages it sent. */
public class ConnectionState {
    private final ConnectionHandler connection;
    private long connectedAt;
    private volatile int received;

    ConnectionState(ConnectionHandler connection) {
        this.connection = connection;
    }

    void connected() {
        connectedAt = System.currentTimeMillis();
    }

    void received() {
        received++;
    }

    /** When the agent connected (ms), 0 before. */
    public long getConnectedAt() {
        return connectedAt;
    }

    public int getReceived() {
        return received;
    }

    public boolean isConnected() {
        return connection.isConnected() && connectedAt != 0;
    }
}
