package com.hp.analyzer.core.xml.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A table read from a description document: the name of its root element and the ids of
 * its rows (the child elements), in document order.
 */
public class Table {
    private String name;
    private final List ids = new ArrayList();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void addId(String id) {
        ids.add(id);
    }
}
