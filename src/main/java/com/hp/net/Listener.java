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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * The local help server: a small HTTP/1.0 file server on ServerPortHolder's socket that
 * answers GET (and HEAD) requests with the program's class-path resources (the help pages
 * that MainFrame.openInBrowser opens at http://localhost:port/page). It runs in a daemon
 * thread until {@link #stopped} is set or the socket is closed.
 */
public class Listener implements Runnable {
    /** Set to stop serving; ServerPortHolder.close sets it before it closes the socket. */
    public static volatile boolean stopped;

    private final ServerSocket socket;

    public Listener() {
        socket = ServerPortHolder.socket;
        stopped = false;
        if (socket != null) {
            Thread thread = new Thread(this, "HPjmeter help server");
            thread.setDaemon(true);
            thread.start();
        }
    }

    public void run() {
        while (!stopped && !socket.isClosed()) {
            try (Socket client = socket.accept()) {
                // the pages are for this machine's browser only
                if (client.getInetAddress().isLoopbackAddress()) {
                    client.setSoTimeout(10000);
                    serve(client);
                }
            } catch (IOException e) {
                if (!stopped && !socket.isClosed()) {
                    LogFactory.getLogger().warning("Help server: " + e);
                }
            }
        }
    }

    private void serve(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
        OutputStream out = client.getOutputStream();
        String requestLine = in.readLine();
        if (requestLine == null) {
            return;
        }
        // skip the request headers
        String header = in.readLine();
        while (header != null && header.length() > 0) {
            header = in.readLine();
        }
        String[] parts = requestLine.split(" ");
        if (parts.length < 2 || !(parts[0].equals("GET") || parts[0].equals("HEAD"))) {
            reply(out, "501 Not Implemented", "text/plain", "Only GET is served.".getBytes(StandardCharsets.US_ASCII), true);
            return;
        }
        boolean withBody = parts[0].equals("GET");
        String name = resourceName(parts[1]);
        URL resource = name == null ? null : Localizer.getResource(name);
        if (resource == null) {
            reply(out, "404 Not Found", "text/plain", ("Not found: " + parts[1]).getBytes(StandardCharsets.UTF_8), withBody);
            return;
        }
        byte[] body;
        try (InputStream page = resource.openStream()) {
            body = page.readAllBytes();
        }
        reply(out, "200 OK", contentType(name), body, withBody);
    }

    /** The class-path name for a request path, or null if it leaves the served tree. */
    static String resourceName(String path) {
        int end = path.indexOf('?');
        if (end < 0) {
            end = path.indexOf('#');
        }
        if (end >= 0) {
            path = path.substring(0, end);
        }
        try {
            path = URLDecoder.decode(path, "UTF-8");
        } catch (Exception e) {
            return null;
        }
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        if (path.length() == 0 || path.endsWith("/")) {
            path = path + "index.html";
        }
        if (path.contains("..") || path.contains("\\") || path.endsWith(".class")) {
            return null;
        }
        return path;
    }

    static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".html") || lower.endsWith(".htm")) {
            return "text/html; charset=UTF-8";
        }
        if (lower.endsWith(".css")) {
            return "text/css";
        }
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".gif")) {
            return "image/gif";
        }
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (lower.endsWith(".txt")) {
            return "text/plain; charset=UTF-8";
        }
        return "application/octet-stream";
    }

    private static void reply(OutputStream out, String status, String type, byte[] body, boolean withBody) throws IOException {
        String head = "HTTP/1.0 " + status + "\r\n"
                + "Content-Type: " + type + "\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        if (withBody) {
            out.write(body);
        }
        out.flush();
    }
}
