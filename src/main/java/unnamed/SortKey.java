/*
 * Orders keys by major, then by minor; name and value must be non-null but take no part in
 * comparison.
 */
package unnamed;

public final class SortKey implements Comparable {
    public final int major;
    public final int minor;
    public final String name;
    public final String value;

    public SortKey(int major, int minor, String name, String value) {
        // getClass() throws NullPointerException on a null name or value.
        name.getClass();
        value.getClass();
        this.major = major;
        this.minor = minor;
        this.name = name;
        this.value = value;
    }

    @Override
    public final int compareTo(Object obj) {
        SortKey sortKey = (SortKey) obj;
        sortKey.getClass();
        // Keys with equal major and minor compare as 0 whatever their names.
        int diff = this.major - sortKey.major;
        if (diff == 0) {
            return this.minor - sortKey.minor;
        }
        return diff;
    }
}
