/*
 * Keeps process-wide static state for one server socket. open binds a socket on a free port,
 * records the port and creates a Listener; close marks Listener stopped and then closes the
 * socket.
 */
package com.hp.net;

import java.io.IOException;
import java.net.ServerSocket;

public class ServerPortHolder {
	private static String label;
	public static Listener handle;
	public static Integer port;
	static ServerSocket socket;
	static {
	    label = "";
		handle = null;
		port = null;
		socket = null;
	}
	
	public static void open() {
		// Bind to any free port; fall back to a fixed port number if that fails
		try {
			socket = new ServerSocket(0);
			port = new Integer(socket.getLocalPort());
		} catch (Exception e) {
			// The socket is not assigned on this path, so port names a number that no socket here
			// has bound.
			port = new Integer(8910);
		}
		ServerPortHolder.handle = new Listener();
	}

	public static void close() {
		int askValue = Application.mode;
		Listener.stopped = true;
		// With Application.mode at 0, keeps trying to close until the socket reports closed,
		// printing label and port with the stack trace after each failure. socket is not set to
		// null afterwards.
		while (socket != null && !socket.isClosed()) {
			try {
				socket.close();
			} catch (IOException e) {
				System.out.println(label + port);
				e.printStackTrace();
			}
			if (askValue != 0)
				break;
		}
	}
}
