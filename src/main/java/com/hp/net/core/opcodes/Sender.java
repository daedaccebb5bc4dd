package com.hp.net.core.opcodes;

import com.hp.app.core.util.Environment;
import com.hp.net.transport.AbstractHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * What the console asks of an agent beside the opcodes: the package filters of the session
 * preferences (setting agent.filters, see SessionPreferencesDialog). A copy keeps the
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
        List<String> packages = new ArrayList<String>();
        for (String entry : filters.split("\\|")) {
            for (String name : entry.substring(entry.indexOf(':') + 1).split(";")) {
                if (name.trim().length() > 0) {
                    packages.add(name.trim());
                }
            }
        }
        return packages.toArray(new String[packages.size()]);
    }

    public boolean sameAs(Sender other) {
        return filters.equals(other.filters);
    }
}
