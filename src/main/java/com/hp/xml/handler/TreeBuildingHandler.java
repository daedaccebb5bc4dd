/*
 * Builds an in-memory tree of Element objects from parse events, using the inherited stack to
 * track the element that is currently open. openElement either starts a new top-level element or
 * attaches the new element under the element on top of the stack. It then pushes the element, so
 * elements opened later nest inside it. The first top-level element is kept as root, which getRoot
 * returns.
 */
package com.hp.xml.handler;

import com.hp.xml.parser.handler.tree.Element;
import com.hp.xml.parser.handler.tree.ElementContainer;

import org.xml.sax.Attributes;

public class TreeBuildingHandler extends BaseHandler {

    /**
     * Guards root, so an element opened later on an empty stack is pushed but does not replace the
     * first root.
     */
    protected boolean rootSet = false;
    protected Element root;
    private static String message;

    protected TreeBuildingHandler() {}

    static {
        char[] chars = "".toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        message = new String(chars).intern();
    }

    protected Element getRoot() {
        return root;
    }

    protected void openElement(int size, long value, Attributes attributes) {
        // with a nonzero counter the stack object itself is cast below
        Object top = stack;
        if (ParseContext.counter == 0) {
            if (stack.empty()) {
                Element e = createElement(size, value, attributes);
                if (!rootSet) {
                    root = e;
                    rootSet = true;
                }
                stack.push(e);
                return;
            }
            top = stack.peek();
        }
        ElementContainer container = (ElementContainer) top;
        Element e;
        // A group that is not yet complete gets no new child: its last child is updated with the
        // value and pushed again, so repeated opens merge into one element.
        if (container.isGroup()) {
            if (container.isComplete()) {
                e = createElement(size, value, attributes);
                container.addChild(e);
            } else {
                e = container.getLastChild();
                assert e instanceof ElementContainer : message + e + " " + container.toString();
                e.update(value);
            }
        } else {
            e = createElement(size, value, attributes);
            container.addChild(e);
        }
        stack.push(e);
    }

}
