/*
 * Immutable triple of a code, a label and an enabled flag that compares, hashes and prints by all
 * three fields.
 */
package unnamed;

import java.util.Objects;

public final class TaggedValue extends Helpers {
    public final String label;
    public final int code;
    public final boolean enabled;

    public TaggedValue(int code, String label, boolean enabled) {
        this.label = label;
        this.code = code;
        this.enabled = enabled;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof TaggedValue)) {
            return false;
        }
        TaggedValue taggedValue = (TaggedValue) obj;
        // Objects.equals lets two null labels match, and a null obj fails the instanceof test and
        // gives false.
        return this.enabled == taggedValue.enabled && this.code == taggedValue.code && Objects.equals(this.label, taggedValue.label);
    }

    @Override
    public final int hashCode() {
        // With enabled true (1231), code 2 and a null label, this gives (1231*31+2)*31+0 =
        // 1183053.
        int result = (Boolean.hashCode(this.enabled) * 31) + this.code;
        return (result * 31) + Objects.hashCode(this.label);
    }

    @Override
    public final String toString() {
        Object[] values = new Object[]{this.label, this.code, this.enabled};
        // Names pair with values by index, so their order must match the array above: label prints
        // as f, code as i and enabled as j.
        String[] names = "f;i;j".length() == 0 ? new String[0] : "f;i;j".split(";");
        StringBuilder builder = new StringBuilder();
        Helpers.appendClassName(TaggedValue.class, builder, "[");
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
