package unnamed;

// Lookup table used by switches over a three-valued enum.
public abstract class EnumSwitchMap {
    public static final int[] MAPPING;

    static {
        int[] mapping = new int[IntEnums.values(3).length];
        try {
            // Only the first ordinal maps to 1; all others stay 0.
            mapping[0] = 1;
        } catch (NoSuchFieldError ignored) {}
        MAPPING = mapping;
    }
}
