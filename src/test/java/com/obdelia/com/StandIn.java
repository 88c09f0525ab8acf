package com.obdelia.com;

import java.io.IOException;

import server.StubServer;

/** Starts the server stand-in once per test run and points the app's HTTP clients at it. */
public final class StandIn {
    private static StubServer server;

    private StandIn() {
    }

    public static synchronized StubServer start() throws IOException {
        if (server == null) {
            // Port 80 serves the clients that ignore the proxy settings and connect straight to the
            // host, which the run's hosts file (jdk.net.hosts.file) maps to this machine.
            server = StubServer.start(0, 80);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        return server;
    }
}
