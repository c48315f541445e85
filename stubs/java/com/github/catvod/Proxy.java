/*
 * Stand-in for the proxy entry of the catvod spider SDK, which no registry serves: it only
 * remembers the port that the app's local server listens on.
 */
package com.github.catvod;

public final class Proxy {

    private static volatile int port = -1;

    private Proxy() {
    }

    public static int getPort() {
        return port;
    }

    public static void setPort(int value) {
        port = value;
    }
}
