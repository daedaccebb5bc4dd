package com.hp.app.core.data.model;

/** An item with the name of the set it belongs to, as the console's panel takes it in. */
public class Entry {
    private final String key;
    private final Node node;

    public Entry(String key, Node node) {
        this.key = key;
        this.node = node;
    }

    public String getKey() {
        return key;
    }

    public Node getNode() {
        return node;
    }
}
