/*
 * Immutable pair of two strings with value equality: equals and hashCode both compare the two
 * fields and allow null in either, and toString lists the fields by label.
 */
package unnamed;

import java.util.Objects;

public final class StringPair
extends Helpers {
    public final String first;
    public final String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object object) {
        StringPair stringPair;
        return object instanceof StringPair && Objects.equals(this.first, (stringPair = (StringPair)object).first) && Objects.equals(this.second, stringPair.second);
    }

    @Override
    public final int hashCode() {
        // Computes 31 times the first field's hash plus the second's hash; a null field
        // contributes 0.
        return Objects.hashCode(this.second) + Objects.hashCode(this.first) * 31;
    }

    @Override
    public final String toString() {
        Object[] values = new Object[]{this.first, this.second};
        // Labels come from splitting the literal on semicolons and are matched to values by
        // position, so the literal must hold exactly as many labels as there are values.
        String[] labels = "f;i".length() == 0 ? new String[]{} : "f;i".split(";");
        StringBuilder builder = new StringBuilder();
        Helpers.appendClassName(StringPair.class, builder, "[");
        for (int n = 0; n < labels.length; ++n) {
            builder.append(labels[n]);
            builder.append("=");
            builder.append(values[n]);
            if (n != labels.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }
}
