package com.hp.xml.handler;

import com.hp.analyzer.core.xml.data.Table;

/**
 * What the parse handlers collect from a description document: the root element's name
 * and the ids of its children, as a Table. A data set keeps it as its user data.
 */
public class ParseContext {
    /** Stays 0; the parse handlers take another path when it is not. */
    public static int counter;

    private final Table table = new Table();

    /**
     * Only the root name is kept; the system id is not used.
     */
    public void handleRoot(String name, String system) {
        table.setName(name);
    }

    public void handleChild(String id) {
        table.addId(id);
    }

    /** The table collected; null until the root element was read. */
    public Table getTable() {
        // A root read with a null name also leaves this null.
        return table.getName() != null ? table : null;
    }
}
