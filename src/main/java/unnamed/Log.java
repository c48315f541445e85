package unnamed;

/** The cloud drives' log. */
public final class Log {

    private Log() {
    }

    public static void warn(String message) {
        android.util.Log.w("drive", message);
    }
}
