/*
 * Declares no members; implementing it only adds a checkable type.
 */
package com.hp.jmeter.binary;

public interface Marker {
}
