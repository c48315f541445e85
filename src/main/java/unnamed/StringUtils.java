package unnamed;

/** A page number in a request's query. */
public final class StringUtils {

    private StringUtils() {
    }

    public static String appendPage(StringBuilder builder, int page, String tail) {
        return builder.append(page).append(tail).toString();
    }
}
