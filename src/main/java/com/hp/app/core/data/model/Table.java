package com.hp.app.core.data.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A set of items the console shows together: the MBeans of one domain. */
public class Table {
    private final String name;
    private final List<Node> nodes;

    public Table(String name, List<Node> nodes) {
        this.name = name;
        this.nodes = new ArrayList<Node>(nodes);
    }

    public String getId() {
        return name;
    }

    public String getName() {
        return name;
    }

    /** The domain of the set's items (its name). */
    public String getType() {
        return name;
    }

    public Iterator<Node> getNodes() {
        return nodes.iterator();
    }

    @Override
    public String toString() {
        return name;
    }
}
