package com.hp.net.core.opcodes;

import com.hp.app.core.util.Environment;
import com.hp.net.transport.AbstractHandler;

/**
 * What the console asks of an agent beside the opcodes: the package filters of the session
 * preferences (setting agent.filters, package names separated by ';'). A copy keeps the
 * filters as they were, so that a change since then is seen and sent again.
 */
public class Sender {
    private final AbstractHandler connection;
    private String filters;

    public Sender(AbstractHandler connection) {
        this.connection = connection;
        reload();
    }

    public Sender(Sender other) {
        this.connection = other.connection;
        this.filters = other.filters;
    }

    /** Takes in the filters of the session preferences as they are now. */
    public void reload() {
        filters = Environment.getString("agent.filters", "");
    }

    /** The packages whose methods the agent leaves out of its method samples. */
    public String[] getFilters() {
        return filters.trim().length() == 0 ? new String[0] : filters.trim().split("\\s*;\\s*");
    }

    public boolean sameAs(Sender other) {
        return filters.equals(other.filters);
    }
}
