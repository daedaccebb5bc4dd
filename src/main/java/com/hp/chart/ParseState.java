/*
 * Holds the parser's line mode and any held header line awaiting its continuation.
 */
package com.hp.chart;

class ParseState {
	int mode;

	String pending;

	final GcDetailsParser owner;

	private ParseState(GcDetailsParser o) {
		owner = o;
		mode = 0;
		pending = null;
	}

	ParseState(GcDetailsParser o, AccessMarker u) {
		this(o);
	}
}
