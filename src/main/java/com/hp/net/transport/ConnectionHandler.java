/*
 * Manages one agent connection: open() builds the handler and binds a UDP socket and a server
 * socket named host:port, start() launches the writer and reader threads, and shutdown() either
 * sends a close message or closes the sockets. sendMessage writes framed messages to the writer
 * that package classes install through setWriter, and it is synchronized so concurrent senders do
 * not interleave. synchronize() compares the opcodes active in the channel with those an
 * ExecutionContext requests, sends a remove message and then an add message, and publishes the
 * updated channel. statusCode tracks the lifecycle: 0 after construction, 2 once shutdown starts,
 * and 4 after a failed send.
 */
package com.hp.net.transport;

import com.hp.net.Application;
import com.hp.net.core.event.EventBus;
import com.hp.net.core.event.ExecutionContext;
import com.hp.b.a.model.Config;
import com.hp.opcodes.Opcode;
import com.hp.net.core.opcodes.Sender;
import com.hp.net.core.transport.context.SocketFactory;
import com.hp.app.core.util.Strings;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConnectionHandler extends AbstractHandler {
	private static Logger logger = Application.getLogger();

	private ConnectionConfig config;
	private ExecutionContext handler;
	private ConnectionState state;
	private Object result;

	private DatagramSocket datagramSocket;
	private ServerSocket serverSocket;
	private Socket socket;
	private BufferedWriter writer;
	private PrintWriter printWriter;
	private Thread readerThread;
	private Thread writerThread;
	private boolean open;
	private Sender sender;

	private static String hostTemplate = Strings.get("{0}");

	private static String portTemplate = Strings.get("{0}");

	private Thread startThread;
	private Thread monitorThread;

	@Override
	public boolean isConnected() {
		// With ALLOW_UNSAFE false, codes 0 and 1 both become 1, so the handler counts as connected
		// only before shutdown starts; e.g. statusCode 2 maps to 0 and the method returns false.
		int status = statusCode;
		if (!ALLOW_UNSAFE) {
			status = status < 2 ? 1 : 0;
		}
		return (status & 1) != 0;
	}

	public ConnectionState getState() {
		return state;
	}

	@Override
	public int getStatusCode() {
		// Reported codes are the internal ones shifted up by one, with everything above 2 folded
		// into 4: internal 0 reports 1, internal 2 reports 3, and a failed send (4) reports 4.
		if (!ALLOW_UNSAFE) {
			switch (statusCode) {
			case 0: return 1;
			case 1: return 2;
			case 2: return 3;
			default: return 4;
			}
		} else {
			return statusCode;
		}
	}

	private Thread owner;

	/**
	 * The first thread to call claims ownership, and later calls succeed only on that same thread.
	 * It is invoked inside an assert in the constructor, so it runs only when assertions are
	 * enabled.
	 */
	private boolean tryAcquireOwner() {
		Thread me = Thread.currentThread();
		Thread cur = owner;
		if (!ALLOW_UNSAFE) {
			if (cur == null) {
				owner = me;
				return true;
			}
			cur = owner;
		}
		return cur == me;
	}

	/**
	 * When binding fails, the cause is logged and null is returned instead of an exception, so
	 * callers must check the result before calling start.
	 */
	public static ConnectionHandler open(ConnectionConfig config, ExecutionContext handler) {
		ConnectionHandler connection = new ConnectionHandler(config, handler);
		try {
			connection.bindSockets();
			return connection;
		} catch (Exception e) {
			logger.log(Level.WARNING, messages[3], e);
			return null;
		}
	}

	@Override
	public Sender getSender() {
		return sender;
	}

	public Config getChannel() {
		return channel;
	}

	public Object getResult() {
		return result;
	}

	/**
	 * Fields are filled only while ALLOW_UNSAFE is false; statusCode 0 marks a fresh handler that
	 * has not begun shutting down.
	 */
	private ConnectionHandler(ConnectionConfig config, ExecutionContext handler) {
		super();
		if (!ALLOW_UNSAFE) {
			assert tryAcquireOwner();
			this.config = config;
			this.handler = handler;
			statusCode = 0;
			description = this.config.getLabel();
			channel = new Config(this, 4);
			sender = new Sender(this);
			open = true;
			state = new ConnectionState(this);
		}
	}

	/**
	 * This holds a value only after bindSockets has succeeded, which is true for every handler
	 * that open() returns.
	 */
	public int getLocalUdpPort() {
		return datagramSocket.getLocalPort();
	}
	
	public int getLocalServerPort() {
		return serverSocket.getLocalPort();
	}
	
	@Override
	public long getTimeout() {
		return config.getTimeout();
	}

	/**
	 * The timeout always comes from config through getTimeout; this override leaves it unchanged.
	 */
	@Override
	public void setTimeout(long timeout) {}

	@Override
	public String getDescription() {
		// Builds the base name followed by the protocol and, if present, the address in
		// parentheses; e.g. protocol tcp with address h gives "Base (tcp h)", and an empty
		// protocol with an empty address gives just the base name.
		String protocol = config.getProtocol();
		String address = config.getAddress();
		boolean empty = address.equals(messages[22]);
		if (!ALLOW_UNSAFE) {
			if (!empty) {
				protocol = protocol + messages[23] + address;
			}
			empty = protocol.equals("");
		}
		return empty ? config.getBaseName() :
				config.getBaseName() + messages[21] + protocol + ")";
	}
	
	public String getHostName() {
		return config.getName();
	}
	
	@Override
	public String getHost() {
		return Strings.get(hostTemplate, new Object[]{config.getHost()});
	}
	
	@Override
	public String getPort() {
		return Strings.get(portTemplate, new Object[]{config.getPortString()});
	}

	private void bindSockets() throws Exception {
		boolean unsafe = ALLOW_UNSAFE;
		try {
			datagramSocket = SocketFactory.openDatagramSocket();
			logger.config(messages[20]
					+ datagramSocket.getLocalPort());
			int port;
			if (unsafe) {
				port = config.getPort();
			} else {
				// A negative configured port is replaced by one from PortAllocator, e.g. -1
				// becomes an allocated port, and that port also goes into the socket name.
				port = config.getPort() < 0 ? PortAllocator.allocate() : config.getPort();
			}
			String name = config.getName() + ":" + port;

			// The secret-protected server socket is used only when the config enables security.
			if (!unsafe && config.getSecurity().isEnabled()) {
				serverSocket = SocketFactory.openServerSocket(
						name, config.getSecurity().getSecret());
			} else {
				serverSocket = SocketFactory.openServerSocket(name);
			}

			logger.config(messages[19]
					+ serverSocket.getLocalPort() + messages[18] + name);
		} catch (Exception e) {
			// On any failure, the UDP socket is closed if it was opened, and the exception then
			// propagates to open().
			if (unsafe) {
				datagramSocket.close();
			} else if (datagramSocket != null) {
				logger.config(messages[17]);
				datagramSocket.close();
			}
			throw e;
		}
	}

	public void start() {
		boolean unsafe = ALLOW_UNSAFE;
		// start must run once per handler, and the writer thread is started before the reader.
		assert writerThread == null;
		readerThread = new ReaderThread(this, messages[2]);
		startThread = readerThread;
		writerThread = new WriterThread(this, messages[0]);
		monitorThread = writerThread;
		LogHelper.attach(channel);
		logger.config(messages[1]
				+ config.getType() + "" + config.getProtocol() + "");
		writerThread.start();
		readerThread.start();
		if (Strings.counter != 0) {
			ALLOW_UNSAFE = !unsafe;
		}
	}

	private String normalize(String name) {
		return name;
	}

	/**
	 * Frames a message as its body followed by a trailer line naming the type, then flushes; being
	 * synchronized, calls from different threads cannot interleave frames. shutdown passes a null
	 * msg for the close message.
	 */
	protected synchronized void sendMessage(String type, Message msg) throws ConnectionException {
		logger.fine(messages[6]
				+ type + " " + Message.describe(msg));
		try {
			Message.write(writer, msg);
			writer.write(messages[5] + type + "\n");
			writer.flush();
		} catch (IOException e) {
			// An IOException is logged and turned into ConnectionException, which synchronize and
			// shutdown handle.
			logger.log(Level.WARNING, messages[4] + type);
			throw new ConnectionException();
		}
	}

	public void synchronize(ExecutionContext handler) {
		boolean unsafe = ALLOW_UNSAFE;
		// This copy holds the sender as it was before this round and is handed to both prepare
		// calls alongside the live sender.
		Sender snapshot = new Sender(sender);
		Set existingOpcodes = new HashSet();
		// Scans the 153 channel slots and keeps the opcodes that are present and active.
		for (int i = 0; i < 153; i++) {
			Opcode op = channel.get(i);
			if (unsafe) {
				break;
			}
			if (op != null && channel.isActive(i)) {
				existingOpcodes.add(op);
			}
		}
		Collection opcodes = handler.collect(this);
		if (!unsafe) {
			// A null request set means no change: the method returns before touching result or
			// sending anything.
			if (opcodes == null) {
				return;
			}
			result = handler.getValue();
		}
		// E.g. active {A, B} and requested {B, C} give additions [C] and removals [A].
		Collection additions = new ArrayList();
		Collection removals = new ArrayList();
		Iterator it = opcodes.iterator();
		boolean match;
		if (unsafe) {
			if (it.hasNext()) {
				existingOpcodes.contains(it.next());
			}
		} else {
			// opcodes requested but not yet active
			while (it.hasNext()) {
				Opcode op = (Opcode) it.next();
				match = existingOpcodes.contains(op);
				if (!match) {
					additions.add(op);
				}
			}
			// opcodes active but no longer requested
			it = existingOpcodes.iterator();
			while (it.hasNext()) {
				Opcode op = (Opcode) it.next();
				match = opcodes.contains(op);
				if (!match) {
					removals.add(op);
				}
			}
		}
		try {
			Message message = handler.prepareRemovals(
				existingOpcodes, snapshot, removals, sender);
			// Removals are sent before additions, each only when the handler built a message, and
			// the channel is updated and published only after both sends succeed.
			if (!unsafe) {
				if (message != null) {
					sendMessage(messages[16], message);
				}
				message = handler.prepareAdditions(
					existingOpcodes, snapshot, additions, sender);
				if (message != null) {
					sendMessage(messages[15], message);
				}
				channel.update(additions, removals);
				EventBus.publish(channel);
				EventBus.publish(channel.snapshot());
			}
		} catch (ConnectionException e) {
			// A send that fails during shutdown (statusCode 2) is ignored; otherwise the handler
			// is marked failed with code 4.
			if (!unsafe && statusCode == 2) return;
			statusCode = 4;
		}
	}

	public void stop() {
		shutdown();
	}

	public void shutdown() {
		boolean unsafe = ALLOW_UNSAFE;
		// sockets are closed here unless a close message was sent to the peer
		boolean closeSockets = true;
		int expectedStatus = 1;
		// Only a handler still at 0 or 1 sends the close message and moves to 2. Afterwards
		// statusCode must be 2 to continue, so a failed handler (4) returns at once, while a
		// second call finds 2 with closeSockets true and closes the sockets.
		if (!unsafe) {
			if (statusCode <= 1) {
				statusCode = 2;
				try {
					if (writer != null) {
						sendMessage(messages[10], null);
						logger.config(messages[13]
								+ getDescription());
						closeSockets = false;
					}
				} catch (ConnectionException e) {
					logger.warning(messages[14]);
				}
			}
			expectedStatus = 2;
		}
		if (statusCode != expectedStatus) {
			logger.finer(messages[12]);
			return;
		}
		if (closeSockets) {
			try {
				// The server socket is closed first; if that fails, the failure is logged and the
				// accepted socket is still closed.
				serverSocket.close();
				logger.config(messages[9]);
			} catch (IOException e) {
				logger.warning(messages[8]);
			}
			try {
				if (unsafe || socket != null) {
					socket.close();
					logger.config(messages[11]);
					// Clearing the field makes later calls skip closing the socket.
					socket = null;
				}
			} catch (IOException e) {
				logger.warning(messages[7]);
			}
		}
		logger.finer(messages[12]);
	}

	/**
	 * These static accessors give other classes of this package access to private fields, and the
	 * setters return the value they assign.
	 */
	static DatagramSocket getDatagramSocket(ConnectionHandler connection) {
		return connection.datagramSocket;
	}

	static Logger getLogger() {
		return logger;
	}

	static String normalizeFor(ConnectionHandler connection, String name) {
		return connection.normalize(name);
	}

	static Socket setSocket(ConnectionHandler connection, Socket socket) {
		return connection.socket = socket;
	}

	static ServerSocket getServerSocket(ConnectionHandler connection) {
		return connection.serverSocket;
	}

	static Socket getSocket(ConnectionHandler connection) {
		return connection.socket;
	}

	static BufferedWriter setWriter(ConnectionHandler connection, BufferedWriter writer) {
		return connection.writer = writer;
	}

	static ConnectionConfig getConfig(ConnectionHandler connection) {
		return connection.config;
	}

	static PrintWriter getPrintWriter(ConnectionHandler connection) {
		return connection.printWriter;
	}

	static Thread getReaderThread(ConnectionHandler connection) {
		return connection.readerThread;
	}

	static boolean isOpen(ConnectionHandler connection) {
		return connection.open;
	}

	static ExecutionContext getHandler(ConnectionHandler connection) {
		return connection.handler;
	}

	static Sender getSenderOf(ConnectionHandler connection) {
		return connection.sender;
	}

	static Object setResult(ConnectionHandler connection, Object result) {
		return connection.result = result;
	}

	private static char[] decryptChars(String text) {
		char[] data = text.toCharArray();
		int length = data.length;
		if (length >= 2 || length == 0) {
			return data;
		}
		// single-character strings get an extra mask on their only character
		data[0] = (char) (data[0] ^ 0x49);
		return data;
	}

	/**
	 * Each character is XORed with a key chosen by its index modulo 5, and the result is interned.
	 */
	private static String decryptString(char[] data) {
		int i = 0;
		while (i < data.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 3;
				break;
			case 1:
				key = 0x79;
				break;
			case 2:
				key = 13;
				break;
			case 3:
				key = 12;
				break;
			default:
				key = 0x49;
				break;
			}
			data[i] = (char) (data[i] ^ key);
			i++;
		}
		return new String(data).intern();
	}

	/**
	 * Entries are read by position: 0 and 2 name the writer and reader threads, 5 is the trailer,
	 * 10, 15 and 16 are the close, add and remove message types, and 21 to 23 build
	 * getDescription.
	 */
	private static String[] messages = {
			"Agent writer",
			decryptString(decryptChars("")),
			"Agent reader",
			decryptString(decryptChars("")),
			decryptString(decryptChars("")),
			Message.TRAILER,
			decryptString(decryptChars("")),
			decryptString(decryptChars("")),
			decryptString(decryptChars("")),
			decryptString(decryptChars("")),
			"close",
			decryptString(decryptChars("")),
			decryptString(decryptChars("")),
			decryptString(decryptChars("")),
			decryptString(decryptChars("")),
			"add",
			"remove",
			decryptString(decryptChars("")),
			decryptString(decryptChars("")),
			decryptString(decryptChars("")),
			decryptString(decryptChars("")),
			" (",
			"",
			" ",
	};

}
