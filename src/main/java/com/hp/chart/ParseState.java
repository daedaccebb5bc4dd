package com.hp.chart;

class ParseState {
	int mode;

	String pending;

	final SpecParser owner;

	private ParseState(SpecParser o) {
		owner = o;
		mode = 0;
		pending = null;
	}

	ParseState(SpecParser o, AccessMarker u) {
		this(o);
	}
}
