package com.hp.net.transport;

/**
 * Keeps the agent's subscriptions in step with the session: while the connection is up it
 * sends, a few times a second, the opcodes the open panels came to need or stopped needing.
 */
final class WriterThread extends Thread {
    private final ConnectionHandler connection;

    WriterThread(ConnectionHandler connection, String name) {
        super(name);
        this.connection = connection;
        setDaemon(true);
    }

    @Override
    public void run() {
        while (connection.statusCode < 2) {
            if (ConnectionHandler.getSocket(connection) != null) {
                connection.synchronize(ConnectionHandler.getHandler(connection));
            }
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
