package com.hp.core.base.xml.dom;

/** A node of a small XML document. */
public interface Node {

    boolean isElement();

    Element getElement();
}
