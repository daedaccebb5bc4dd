/*
 * Models an XML element as a tag name plus child nodes in insertion order; as a Node it reports
 * itself as an element and returns itself.
 */
package com.hp.core.base.xml.dom;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** An XML element: a tag name and the nodes inside it. */
public class Element implements Node {
    private final String name;
    private final List<Node> nodes = new ArrayList<Node>();

    public Element(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void add(Node node) {
        nodes.add(node);
    }

    /**
     * Iterates the live list, so adding a node during iteration makes the iterator fail.
     */
    public Iterator<Node> getNodes() {
        return nodes.iterator();
    }

    public boolean isElement() {
        return true;
    }

    public Element getElement() {
        return this;
    }
}
