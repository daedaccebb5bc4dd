package com.hp.xml.parser.handler.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * An element that holds others. The children of a group may come in parts: while its last
 * child is a container short of the children it takes, the next element of the group goes on
 * with that child instead of starting a new one.
 */
public class ElementContainer extends Element {
    private final boolean group;
    private final int size;
    private final List children = new ArrayList();

    /**
     * @param size how many children this container takes when it is the child of a group
     *             (0: it is finished with each part)
     */
    public ElementContainer(long value, boolean group, int size) {
        super(value);
        this.group = group;
        this.size = size;
    }

    public boolean isGroup() {
        return group;
    }

    /** Whether the next element starts a new child: there is none, or the last one is finished. */
    public boolean isComplete() {
        Element last = getLastChild();
        return !(last instanceof ElementContainer)
                || ((ElementContainer) last).children.size() >= ((ElementContainer) last).size;
    }

    public void addChild(Element child) {
        children.add(child);
    }

    /** The child added last, or null. */
    public Element getLastChild() {
        return children.isEmpty() ? null : (Element) children.get(children.size() - 1);
    }
}
