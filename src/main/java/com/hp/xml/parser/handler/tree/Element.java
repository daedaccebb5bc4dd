package com.hp.xml.parser.handler.tree;

/**
 * A node of the tree a TreeBuildingHandler builds from a document, with the value it was
 * opened with. The unfinished child of a group is opened again by the next element of the
 * group, whose value it then takes.
 */
public class Element {
    private long value;

    public Element(long value) {
        this.value = value;
    }

    public void update(long value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return getClass().getName() + "(" + value + ")";
    }
}
