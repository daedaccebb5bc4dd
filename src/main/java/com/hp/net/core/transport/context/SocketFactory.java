package com.hp.net.core.transport.context;

import com.hp.net.Application;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

/**
 * Makes the sockets of an agent connection on this machine. A listener is named "host:port";
 * one with a shared secret lets in only agents whose first line is that secret.
 */
public final class SocketFactory {
    private SocketFactory() {
    }

    public static DatagramSocket openDatagramSocket() throws SocketException {
        // Bound to the loopback address on a free port chosen by the system.
        return new DatagramSocket(0, InetAddress.getLoopbackAddress());
    }

    public static ServerSocket openServerSocket(String name) throws IOException {
        // The name is split at its last colon, e.g. "::1:5000" gives host "::1" and port 5000;
        // backlog 1 keeps at most one agent waiting.
        return new ServerSocket(portOf(name), 1, hostOf(name));
    }

    public static ServerSocket openServerSocket(String name, final String secret) throws IOException {
        return new ServerSocket(portOf(name), 1, hostOf(name)) {
            @Override
            public Socket accept() throws IOException {
                while (true) {
                    Socket socket = super.accept();
                    // A client has 10 s to send the secret, so a silent one cannot hold the accept
                    // loop.
                    socket.setSoTimeout(10000);
                    try {
                        if (secret.equals(readLine(socket.getInputStream()))) {
                            // Once let in, reads of the agent's messages wait without a limit.
                            socket.setSoTimeout(0);
                            return socket;
                        }
                    } catch (IOException e) {
                        // no secret in time: refused like a wrong one
                    }
                    Application.getLogger().warning("Agent at " + socket.getRemoteSocketAddress() + " refused: wrong secret");
                    socket.close();
                }
            }
        };
    }

    /** One line read byte by byte, so that nothing after it is taken from the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        // Read byte by byte: a buffered reader could take bytes past the line that the
        // connection's reader then never sees.
        while ((b = in.read()) != '\n') {
            // End of stream or a line over 1024 bytes gives null, which never equals the secret.
            if (b < 0 || line.size() > 1024) {
                return null;
            }
            line.write(b);
        }
        // Trim drops the "\r" of a CRLF ending and surrounding spaces.
        return new String(line.toByteArray(), StandardCharsets.UTF_8).trim();
    }

    private static InetAddress hostOf(String name) throws IOException {
        return InetAddress.getByName(name.substring(0, name.lastIndexOf(':')));
    }

    private static int portOf(String name) {
        return Integer.parseInt(name.substring(name.lastIndexOf(':') + 1));
    }
}
