package com.hp.app.core.document;

import com.hp.app.core.model.Document;
import com.hp.net.transport.AbstractHandler;

import java.util.Arrays;

/**
 * A live data set: a JVM whose agent is connected. Its page fills as the agent's messages
 * come; closing it ends the connection.
 */
public class SessionDocument extends Document {
    private final AbstractHandler connection;
    private volatile String[] details = new String[0];
    private String[] shown;

    public SessionDocument(String name, AbstractHandler connection) {
        super(name, 1); // 1: live data, as Config.getKind() tells it
        this.connection = connection;
    }

    public AbstractHandler getConnection() {
        return connection;
    }

    @Override
    public String[] getDetails() {
        return details;
    }

    public void setDetails(String[] lines) {
        details = lines;
    }

    /** Shows the session again in the data tree when its detail lines changed. */
    public void refresh() {
        String[] now = details;
        if (!Arrays.equals(now, shown)) {
            shown = now;
            DocumentManager.fireChanged();
        }
    }

    /** Ends the connection to the agent. */
    void close() {
        connection.shutdown();
    }
}
