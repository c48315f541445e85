/*
 * Stand-in for the debug-log store of the catvod spider SDK, which no registry serves: a switch
 * and a bounded buffer of the latest log lines.
 */
package com.github.catvod.crawler;

import java.util.ArrayDeque;

public final class DebugLogStore {

    private static final int MAX_LINES = 2000;
    private static final ArrayDeque<String> lines = new ArrayDeque<>();
    private static volatile boolean enabled;

    private DebugLogStore() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static void add(String line) {
        synchronized (lines) {
            if (lines.size() == MAX_LINES) lines.removeFirst();
            lines.addLast(line);
        }
    }

    /** The kept lines, oldest first, one per line. */
    public static String text() {
        synchronized (lines) {
            return String.join("\n", lines);
        }
    }
}
