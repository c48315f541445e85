/*
 * Stand-in for the proxy holder of the catvod spider SDK, which no registry serves: it keeps the
 * port of the app's local HTTP server once that server listens.
 */
package com.github.catvod;

public final class Proxy {

    private static volatile int port = -1;

    private Proxy() {
    }

    public static int getPort() {
        return port;
    }

    public static void set(int value) {
        port = value;
    }
}
