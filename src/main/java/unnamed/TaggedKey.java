/*
 * Value key compared by code and label, with a matching hash and a readable toString.
 */
package unnamed;

import java.util.Objects;

public final class TaggedKey extends Helpers {
    public final int code;
    public final String label;

    public TaggedKey(int code, String label) {
        this.code = code;
        this.label = label;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof TaggedKey) {
            TaggedKey taggedKey = (TaggedKey) obj;
            // A null label equals only another null label, via Objects.equals.
            return this.code == taggedKey.code && Objects.equals(this.label, taggedKey.label);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Consistent with equals: a null label contributes 0, so code 2 with no label hashes to
        // 62.
        return Objects.hashCode(this.label) + (this.code * 31);
    }

    @Override
    public final String toString() {
        String[] names;
        Integer value = this.code;
        Object[] values = {value, this.label};
        if ("f;i".length() == 0) {
            names = new String[0];
        } else {
            // The names f and i pair by position with code and label, so code 3 with label x gives
            // f=3, i=x after the class-name prefix, closed by ].
            names = "f;i".split(";");
        }
        StringBuilder builder = new StringBuilder();
        Helpers.appendClassName(TaggedKey.class, builder, "[");
        for (int i = 0; i < names.length; i++) {
            builder.append(names[i]);
            builder.append("=");
            builder.append(values[i]);
            if (i != names.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }
}
