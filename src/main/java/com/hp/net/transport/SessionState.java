/*
 * Holds a pending list and a channel Config in public fields; the private constructor is reached
 * only through the package constructor that takes a ConstructorTag.
 */
package com.hp.net.transport;

import com.hp.b.a.model.Config;

import java.util.ArrayList;

class SessionState {
	public ArrayList pending;
	public Config channel;
	
	private SessionState() {
	}

	SessionState(ConstructorTag tag) {
		this();
	}

}
