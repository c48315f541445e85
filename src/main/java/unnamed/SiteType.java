package unnamed;

/** Helpers for the constants that stand for enum values, numbered from 1. */
public final class SiteType {

    private SiteType() {
    }

    /** The values 1 to count, in order. */
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) values[i] = i + 1;
        return values;
    }

    /** The position of a value among its values. */
    public static int ordinal(int value) {
        return value - 1;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }
}
