package com.hp.net.transport;

import java.io.IOException;
import java.net.ServerSocket;

/** Finds a free port on this machine for a listener whose settings name none. */
final class PortAllocator {
    private PortAllocator() {
    }

    static int allocate() throws IOException {
        ServerSocket probe = new ServerSocket(0);
        try {
            return probe.getLocalPort();
        } finally {
            probe.close();
        }
    }
}
