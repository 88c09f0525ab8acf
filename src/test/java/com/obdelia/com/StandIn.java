package com.obdelia.com;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.obdelia.com.threads.LoginThread;

import java.io.IOException;

import org.robolectric.Robolectric;

import server.StubServer;

/** Starts the server stand-in once per test run and points the app's HTTP clients at it. */
public final class StandIn {
    private static StubServer server;
    private static String testClass;

    private StandIn() {
    }

    public static synchronized StubServer start() throws IOException {
        if (server == null) {
            // Port 80 serves the clients that ignore the proxy settings and connect straight to the
            // host, which the run's hosts file (jdk.net.hosts.file) maps to this machine.
            String address = System.getProperty("stub.address", "127.0.0.1");
            server = StubServer.start(address, 0, 80);
            System.setProperty("http.proxyHost", address);
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        // Each test class starts from the shipped records, whatever the classes before it wrote.
        String caller = testClass();
        if (caller != null && !caller.equals(testClass)) {
            if (testClass != null) {
                server.reset();
            }
            testClass = caller;
        }
        return server;
    }

    private static String testClass() {
        for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
            if (e.getClassName().endsWith("Test")) {
                return e.getClassName();
            }
        }
        return null;
    }

    /** Logs in through the app's own LoginThread, as LoginActivity does, with a user of the stand-in's records. */
    public static void logIn(String name, String password) throws IOException {
        start();
        new LoginThread(Robolectric.buildActivity(Activity.class).create().get(), name, password, new Handler(Looper.getMainLooper())).run();
    }
}
