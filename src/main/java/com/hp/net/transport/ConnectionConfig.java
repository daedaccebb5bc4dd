package com.hp.net.transport;

import com.hp.app.core.util.Environment;

/**
 * Where the console waits for an agent (host and port from the settings; port -1 takes a
 * free one) and the secret an agent must give, and, once it is connected, who it is.
 */
public class ConnectionConfig {
    private final String name;
    private int port;
    private final Security security;
    private String baseName = "JVM";
    private String address = "";

    public ConnectionConfig(String name, int port, String secret) {
        this.name = name;
        this.port = port;
        this.security = new Security(secret);
    }

    /** The settings agent.host (localhost), agent.port (-1: a free port) and agent.secret (none). */
    public static ConnectionConfig fromSettings() {
        int port;
        try {
            port = Integer.parseInt(Environment.getString("agent.port", "-1").trim());
        } catch (NumberFormatException e) {
            port = -1;
        }
        return new ConnectionConfig(Environment.getString("agent.host", "localhost"), port,
                Environment.getString("agent.secret", ""));
    }

    /** The host name the console listens on. */
    public String getName() {
        return name;
    }

    public String getHost() {
        return name;
    }

    public int getPort() {
        return port;
    }

    /** Keeps the port a free-port listener got, so that the next listener takes it again. */
    public void setPort(int port) {
        this.port = port;
    }

    public String getPortString() {
        return port < 0 ? "any" : String.valueOf(port);
    }

    /** How long (ms) the console waits for an agent's answer. */
    public long getTimeout() {
        return 10000L;
    }

    public Security getSecurity() {
        return security;
    }

    public String getLabel() {
        return "Waiting for an agent on " + name;
    }

    public String getType() {
        return "agent ";
    }

    public String getProtocol() {
        return "TCP";
    }

    /** The agent's address once it is connected, else empty. */
    public String getAddress() {
        return address;
    }

    /** The name of the monitored JVM once its agent said it. */
    public String getBaseName() {
        return baseName;
    }

    /** Takes in who the connected agent is. */
    public void setAgent(String jvmName, String agentAddress) {
        baseName = jvmName;
        address = agentAddress;
    }

    /** The shared secret an agent must send first; none when empty. */
    public static final class Security {
        private final String secret;

        Security(String secret) {
            this.secret = secret == null ? "" : secret;
        }

        public boolean isEnabled() {
            return secret.length() > 0;
        }

        public String getSecret() {
            return secret;
        }
    }
}
