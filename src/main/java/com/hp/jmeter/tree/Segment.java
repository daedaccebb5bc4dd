/*
 * Wraps a Sample with the tokens parsed from it; start, end and duration are read from the Sample,
 * and setSampleTime writes to it.
 */
package com.hp.jmeter.tree;

import com.hp.app.core.util.Strings;
import com.hp.jmeter.binary.Sample;

public final class Segment {
    private Sample sample;
    private Token[] tokens;
	private Token[] extraTokens;
    public boolean pending;
	public boolean frozen;
	public int lastIndex;
	public boolean optional;
	public int rank;
	public Segment next;
	public boolean closed;

	public Segment(Sample sample) {
        this.sample = sample;
    }

	public Token[] getTokens() {
        return tokens;
    }

    /**
     * Tokens must be non-null since their length is read. An empty array leaves lastIndex at -1,
     * and extraTokens is reset to the same array.
     */
    public void setTokens(Token[] tokens) {
        boolean wasFlipped = Node.flipped;
        this.tokens = tokens;
		lastIndex = this.tokens.length - 1;
        extraTokens = tokens;
        if (wasFlipped) {
            Strings.counter++;
        }
    }

    public void setSampleTime(long time) {
        sample.setTime(time);
    }

	public Token[] getExtraTokens() {
        return extraTokens;
    }

	public void setExtraTokens(Token[] extraTokens) {
		this.extraTokens = extraTokens;
    }

	public Sample getSample() {
		return sample;
    }

	public long getStart() {
        return sample.getStart();
	}

    public long getEnd() {
        return sample.getEnd();
    }

    public long getDuration() {
        return sample.getDuration();
    }

    /**
     * Recomputed from tokens, so it ignores later writes to the public lastIndex field.
     */
    public int getLastIndex() {
        return tokens.length - 1;
    }
}
