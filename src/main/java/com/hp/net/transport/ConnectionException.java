package com.hp.net.transport;

/** A message could not be sent to the agent. */
public class ConnectionException extends Exception {
}
