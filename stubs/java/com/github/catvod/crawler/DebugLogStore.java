/*
 * Stand-in for the debug-log store of the catvod spider SDK, which no registry serves: a switch
 * and a bounded buffer of the latest log lines, which the app's server shows at /debug/logs.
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

    /** The stored lines, oldest first, one a line. */
    public static String dump() {
        StringBuilder builder = new StringBuilder();
        synchronized (lines) {
            for (String line : lines) builder.append(line).append('\n');
        }
        return builder.toString();
    }
}
