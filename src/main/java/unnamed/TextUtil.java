package unnamed;

/** Builds a message around a number. */
public final class TextUtil {

    private TextUtil() {
    }

    public static String concat(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }
}
