package unnamed;

/** Text helpers. */
public final class StringHelper {

    private StringHelper() {
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }
}
