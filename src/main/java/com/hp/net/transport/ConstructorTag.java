/*
 * Empty marker type whose instance lets package code call SessionState's constructor.
 */
package com.hp.net.transport;

class ConstructorTag {
}
