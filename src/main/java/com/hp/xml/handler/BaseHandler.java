package com.hp.xml.handler;

import com.hp.xml.parser.handler.tree.Element;
import com.hp.xml.parser.handler.tree.ElementContainer;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A SAX handler that turns the elements of a document into tree elements (createElement):
 * the elements open at a point of the document are on the stack, the innermost on top.
 */
public class BaseHandler extends DefaultHandler {
    /**
     * Each startElement pushes one element and each endElement pops one, so the stack depth equals
     * the element nesting at that point of the document.
     */
    protected final Stack stack = new Stack();

    /**
     * The tree element for an element of the document: a container of the given value that
     * takes the given number of children (0: any); subclasses make groups of their own kinds.
     */
    protected Element createElement(int size, long value, Attributes attributes) {
        return new ElementContainer(value, false, size);
    }

    /** Opens the tree element of an element of the document. */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // The base handler gives every element size 0 (any number of children) and value 0.
        openElement(0, 0, attributes);
    }

    /** Puts the tree element of an element just opened on the stack; a subclass also links it into its tree. */
    protected void openElement(int size, long value, Attributes attributes) {
        stack.push(createElement(size, value, attributes));
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // SAX pairs each end with its start, so this pops the element that the start pushed.
        stack.pop();
    }
}
