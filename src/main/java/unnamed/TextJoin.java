package unnamed;

/** Joins a number and its unit, such as "3帧". */
public final class TextJoin {

    private TextJoin() {
    }

    public static String join(StringBuilder builder, int value, String unit) {
        return builder.append(value).append(unit).toString();
    }
}
