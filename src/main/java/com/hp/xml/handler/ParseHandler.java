/*
 * Receives SAX start-element events and forwards selected attributes to a ParseContext, choosing
 * the action from the depth set through setDepth and from the shared static ParseContext.counter.
 * At depth 0 with that counter at zero it reads two attributes and reports them through
 * handleRoot. At depth 1 it reads one attribute and passes it to handleChild. Every other case,
 * including the default depth of -1, prints a message built from strings[0] and the depth to
 * standard error. The static initializer fills the three-entry strings table when the class loads,
 * so the table is ready before any instance handles an element.
 */
package com.hp.xml.handler;

import com.hp.app.core.util.Strings;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * ParseHandler is a very basic DefaultHandler implementation.
 * It reads attributes of started elements according to the configured depth.
 */
public class ParseHandler extends DefaultHandler {
    private ParseContext context;

    /**
     * Starts at -1, which matches neither branch in startElement, so every element is reported as
     * unexpected until setDepth is called.
     */
    private int depth = -1;
    private static String[] strings;

    public ParseHandler(ParseContext context) {
        this.context = context;
    }

    protected void setDepth(int i) {
        this.depth = i;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) 
    throws SAXException {
        int counter = ParseContext.counter;
        if ((counter == 0) && (depth == 0)) {
            String name   = attributes.getValue(strings[1]);
            String system = attributes.getValue(strings[2]);
            context.handleRoot(name, system);
            return;
        }
        if (depth == 1) {
            String oid    = attributes.getValue(strings[1]);
            context.handleChild(oid);
            // With a nonzero counter the handler still calls handleChild and then falls through to
            // print the error message as well.
            if (counter == 0) {
                return;
            }
        }
        System.err.println(
            Strings.get(strings[0], new Object[] { Integer.valueOf(depth)})
        );
    }
    static { 
        // startElement relies on this index order: entry 0 is the message pattern whose {0}
        // receives the depth, and entries 1 and 2 are the attribute names read for root and child
        // elements.
        strings = new String[3];
        String s;
        char ac[] = "".toCharArray();
        int j = 0;
        while (j < ac.length) {
            char c = ac[j];
            char key;
            switch(j % 5) {
            case 0:
                key = '\025';
                break;

            case 1:
                key = '\f';
                break;

            case 2:
                key = '\b';
                break;

            case 3:
                key = 'c';
                break;

            default:
                key = 'e';
                break;
            }
            ac[j] = (char)(c ^ key);
            j++;
        }
        s = (new String(ac)).intern();
        strings[0] = "Unexpected element at depth {0}";
        ac = "".toCharArray();
        j = 0;
        while (j < ac.length) {
            char c = ac[j];
            char key;
            switch(j % 5) {
            case 0:
                key = '\025';
                break;

            case 1:
                key = '\f';
                break;

            case 2:
                key = '\b';
                break;

            case 3:
                key = 'c';
                break;

            default:
                key = 'e';
                break;
            }
            ac[j] = (char)(c ^ key);
            j++;
        }
        s = (new String(ac)).intern();
        strings[1] = "name";
        ac = "".toCharArray();
        j = 0;
        while (j < ac.length) {
            char c = ac[j];
            char key;
            switch(j % 5) {
            case 0:
                key = '\025';
                break;

            case 1:
                key = '\f';
                break;

            case 2:
                key = '\b';
                break;

            case 3:
                key = 'c';
                break;

            default:
                key = 'e';
                break;
            }
            ac[j] = (char)(c ^ key);
            j++;
        }
        s = (new String(ac)).intern();
        strings[2] = "system";
    }
}
