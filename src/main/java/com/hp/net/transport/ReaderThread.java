package com.hp.net.transport;

import com.hp.net.core.event.ExecutionContext;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Waits for the agent to connect, then reads its messages and hands them to the session
 * (the connection's ExecutionContext) until the agent goes; then the session ends.
 */
final class ReaderThread extends Thread {
    private final ConnectionHandler connection;

    ReaderThread(ConnectionHandler connection, String name) {
        super(name);
        this.connection = connection;
        // As a daemon it does not keep the program alive while an agent is connected.
        setDaemon(true);
    }

    @Override
    public void run() {
        ExecutionContext context = ConnectionHandler.getHandler(connection);
        Socket socket;
        try {
            socket = ConnectionHandler.getServerSocket(connection).accept();
            // one agent a listener: the port is free again for the next one
            ConnectionHandler.getServerSocket(connection).close();
        } catch (IOException e) {
            // Here the session is told neither of a connection nor of its end.
            LogHelper.getLogger().config("Listener closed before an agent came");
            return;
        }
        ConnectionHandler.setSocket(connection, socket);
        MessageQueue queue = new MessageQueue();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            ConnectionHandler.setWriter(connection,
                    new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8)));
            // State and status are set before context.connected, which opens the next listener and
            // later reads the connect time.
            connection.statusCode = 1;
            connection.getState().connected();
            context.connected(connection, socket.getInetAddress().getHostAddress() + ":" + socket.getPort());
            // A new Message for each item, since the Item keeps the one just read.
            Message message = new Message();
            String type;
            while ((type = Message.read(in, message)) != null) {
                connection.getState().received();
                take(queue, new Item(type, message, System.currentTimeMillis()));
                // Sample parts only wait in the queue; dispatch is called only when an item is
                // ready.
                if (!queue.isEmpty()) {
                    context.dispatch(queue.drainItems());
                }
                message = new Message();
            }
        } catch (IOException e) {
            LogHelper.getLogger().config("Agent connection ended: " + e.getMessage());
        } catch (RuntimeException e) {
            // E.g. a bad number in a message head ends the connection like a closed stream.
            LogHelper.getLogger().warning("Agent message not understood: " + e);
        } finally {
            connection.shutdown();
            try {
                socket.close();
            } catch (IOException e) {
                // closed already
            }
            context.closed(connection);
        }
    }

    /**
     * The parts of a sample wait among the SampleParts of their time until its end message says
     * how many there are; then they go on, in order, before it. Other messages go on at once.
     */
    private static void take(MessageQueue queue, Item item) {
        String[] head = item.head();
        if (item.getType().equals("sample")) {
            // The head gives the sample's key and the index of this part, e.g. "t1" and "0".
            queue.getOrCreate(head[0]).put(Integer.parseInt(head[1]), item);
            return;
        }
        if (item.getType().equals("end")) {
            SampleParts parts = queue.getOrCreate(head[0]);
            // The end's head gives the number of parts, e.g. 3 sends parts 0, 1 and 2 before the
            // end item.
            parts.setLimit(Integer.parseInt(head[1]));
            // The entry is removed before the check, so a dropped sample leaves nothing behind.
            MessageQueue.getEntries(queue).remove(head[0]);
            if (!parts.hasItems()) {
                LogHelper.getLogger().warning("Incomplete sample dropped: " + head[0]);
                return;
            }
            for (int i = 0; i < parts.getLimit(); i++) {
                queue.add(parts.get(i));
            }
        }
        queue.add(item);
    }
}
