package unnamed;

/** Sizes as the performance dialog shows them: whole MB below 1 GB, GB above. */
public final class ByteFormat {

    private ByteFormat() {
    }

    public static String format(long bytes) {
        long mb = bytes / 1048576L;
        return mb >= 1024 && mb % 1024 == 0 ? mb / 1024 + "GB" : mb >= 1024 ? String.format(java.util.Locale.US, "%.1fGB", mb / 1024f) : mb + "MB";
    }
}
