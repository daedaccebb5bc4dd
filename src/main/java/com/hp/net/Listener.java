package com.hp.net;

import com.hp.app.core.util.Localizer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The local help server: a small HTTP/1.0 file server on ServerPortHolder's socket that
 * answers GET requests for the help pages (class-path resources under help/) that
 * MainFrame.openInBrowser opens at http://localhost:port/page. It runs in a daemon
 * thread until {@link #stopped} is set or the socket is closed.
 */
public class Listener implements Runnable {
    /** Set to stop serving; ServerPortHolder.close sets it before it closes the socket. */
    public static volatile boolean stopped;

    private final ServerSocket socket;

    public Listener() {
        socket = ServerPortHolder.socket;
        // Reset here, so a new server runs even after an earlier close set the flag.
        stopped = false;
        // Without a socket from ServerPortHolder no thread is started.
        if (socket != null) {
            Thread thread = new Thread(this, "HPjmeter help server");
            thread.setDaemon(true);
            thread.start();
        }
    }

    public void run() {
        while (!stopped && !socket.isClosed()) {
            // Each client gets one reply and is closed after it, as the Connection: close header
            // says.
            try (Socket client = socket.accept()) {
                // the pages are for this machine's browser only
                if (client.getInetAddress().isLoopbackAddress()) {
                    // A client that sends nothing holds the one serving thread for at most 10 s;
                    // the timeout ends in the IOException branch.
                    client.setSoTimeout(10000);
                    serve(client);
                }
            } catch (IOException e) {
                // After stop or close, accept failing is the expected way out and is not logged.
                if (!stopped && !socket.isClosed()) {
                    Application.getLogger().warning("Help server: " + e);
                }
            }
        }
    }

    private void serve(Socket client) throws IOException {
        // ISO-8859-1 maps every byte to one char, so any request bytes can be read as a line.
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
        OutputStream out = client.getOutputStream();
        String requestLine = in.readLine();
        if (requestLine == null) {
            return;
        }
        // skip the request headers
        String header = in.readLine();
        // The headers are read through to the blank line and otherwise ignored.
        while (header != null && header.length() > 0) {
            header = in.readLine();
        }
        // E.g. "GET /help/index.html HTTP/1.0" gives "GET" and "/help/index.html"; a line with no
        // space gets 501.
        String[] parts = requestLine.split(" ");
        if (parts.length < 2 || !parts[0].equals("GET")) {
            reply(out, "501 Not Implemented", "text/plain", "Only GET is served.".getBytes(StandardCharsets.US_ASCII));
            return;
        }
        String name = resourceName(parts[1]);
        URL resource = name == null ? null : Localizer.getResource(name);
        if (resource == null) {
            reply(out, "404 Not Found", "text/plain", ("Not found: " + parts[1]).getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body;
        try (InputStream page = resource.openStream()) {
            body = page.readAllBytes();
        }
        reply(out, "200 OK", contentType(name), body);
    }

    /** The class-path name of the help page a request path asks for, or null if it asks for something else. */
    static String resourceName(String path) {
        String name = path.startsWith("/") ? path.substring(1) : path;
        // E.g. "/help/a.html" gives "help/a.html"; "/help/../x" and "/other.html" give null and so
        // 404.
        return name.startsWith("help/") && !name.contains("..") ? name : null;
    }

    /** The help pages are HTML, the update notice is text; anything else goes out as plain bytes. */
    static String contentType(String name) {
        if (name.endsWith(".txt")) {
            return "text/plain; charset=UTF-8";
        }
        // E.g. "help/index.html" is text/html, "help/logo.png" goes out as
        // application/octet-stream.
        return name.endsWith(".html") ? "text/html; charset=UTF-8" : "application/octet-stream";
    }

    private static void reply(OutputStream out, String status, String type, byte[] body) throws IOException {
        // Content-Length is the length of the body in bytes, not in chars.
        String head = "HTTP/1.0 " + status + "\r\n"
                + "Content-Type: " + type + "\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }
}
