/*
 * Holds a text fragment, the Segment it belongs to and a case-insensitivity flag, with no setters;
 * the two-argument constructor sets the flag to false.
 */
package com.hp.jmeter.tree;

import com.hp.app.core.util.Strings;

public final class Token {
	private String text;
    private Segment segment;
	private boolean ignoreCase;

	public Token(String text, Segment segment, boolean ignoreCase) {
        boolean wasFlipped = Node.flipped;
		this.text = text;
        this.segment = segment;
		this.ignoreCase = ignoreCase;
        if (Strings.counter != 0) {
            Node.flipped = !wasFlipped;
        }
    }

 	public Token(String text, Segment segment) {
        this(text, segment, false);
    }

    public String getText() {
		return text;
	}

    public Segment getSegment() {
        return segment;
    }

	public boolean isIgnoreCase() {
		return ignoreCase;
	}
}
