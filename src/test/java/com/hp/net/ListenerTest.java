/*
 * Checks the local help server over real HTTP. ServerPortHolder.open starts the server and
 * publishes its port. The test then expects a known page to return 200 with the expected text, an
 * unknown page to return 404, and a request whose path climbs out of the help directory with ".."
 * to be refused with 404 as well.
 */
package com.hp.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The local server that MainFrame.openInBrowser points the browser at. */
public class ListenerTest {

    @Test
    public void servesTheHelpPagesAndNothingOutsideThem() throws Exception {
        ServerPortHolder.open();
        try {
            String base = "http://localhost:" + ServerPortHolder.port + "/";
            HttpURLConnection page = (HttpURLConnection) new URL(base + "help/guide.html").openConnection();
            assertEquals(200, page.getResponseCode());
            try (InputStream in = page.getInputStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("HPjmeter"));
            }
            assertEquals(404, ((HttpURLConnection) new URL(base + "help/missing.html").openConnection()).getResponseCode());
            try (Socket socket = new Socket("localhost", ServerPortHolder.port)) {
                // The request line is written by hand so the ".." segment reaches the server
                // exactly as given. With HTTP/1.0 the server closes the connection after replying,
                // which is what lets readAllBytes below return.
                socket.getOutputStream().write("GET /help/../com/hp/net/Listener.class HTTP/1.0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                String reply = new String(socket.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
                assertTrue(reply.startsWith("HTTP/1.0 404"));
            }
        } finally {
            // Closing in finally stops the server even when an assertion fails.
            ServerPortHolder.close();
        }
    }
}
