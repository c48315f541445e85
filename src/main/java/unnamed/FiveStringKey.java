/*
 * An immutable key of five strings compared field by field, with equals and hashCode kept in
 * agreement so equal contents hash alike.
 */
package unnamed;

import java.util.Objects;

/** Value object made of five nullable strings. */
public final class FiveStringKey {
    public final String first;
    public final String second;
    public final String third;
    public final String fourth;
    public final String fifth;

    public FiveStringKey(String first, String second, String third, String fourth, String fifth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FiveStringKey)) {
            return false;
        }
        FiveStringKey key = (FiveStringKey) other;
        // Objects.equals treats two nulls as equal, so keys with nulls in the same places can
        // match.
        return Objects.equals(first, key.first)
                && Objects.equals(second, key.second)
                && Objects.equals(third, key.third)
                && Objects.equals(fourth, key.fourth)
                && Objects.equals(fifth, key.fifth);
    }

    @Override
    public final int hashCode() {
        int result = 17;
        // Null fields add 0, and each step multiplies by 31, so field order matters. A key of five
        // nulls hashes to 17·31⁵ = 486695567.
        result = 31 * result + (first != null ? first.hashCode() : 0);
        result = 31 * result + (second != null ? second.hashCode() : 0);
        result = 31 * result + (third != null ? third.hashCode() : 0);
        result = 31 * result + (fourth != null ? fourth.hashCode() : 0);
        result = 31 * result + (fifth != null ? fifth.hashCode() : 0);
        return result;
    }
}
