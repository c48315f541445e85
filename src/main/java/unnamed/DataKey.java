/*
 * An immutable key made of a KeyType, a name, an alias and a suffix. Equality and hashing both use
 * all four fields, so equal keys collide correctly in maps and sets. toString prints each field as
 * a label=value pair, with labels taken from a fixed semicolon-separated list by position.
 */
package unnamed;

import java.util.Objects;

public final class DataKey extends Helpers {

    public final KeyType type;
    public final String name;
    public final String alias;

    public final String suffix;

    /**
     * Alias and suffix become empty strings, so this key equals a four-argument key built with
     * those same empty values.
     */
    public DataKey(KeyType type, String name) {
        this(type, name, "", "");
    }

    public DataKey(KeyType type, String name, String alias, String suffix) {
        this.type = type;
        this.name = name;
        this.alias = alias;
        this.suffix = suffix;
    }

    @Override
    public final boolean equals(Object o) {
        boolean z = false;
        if (o instanceof DataKey) {
            DataKey dk = (DataKey) o;
            if (Objects.equals(this.type, dk.type) && Objects.equals(this.name, dk.name) && Objects.equals(this.alias, dk.alias) && Objects.equals(this.suffix, dk.suffix)) {
                return true;
            }
        }
        return z;
    }

    @Override
    public final int hashCode() {
        // Folds type, name and alias, in that order, through RecordHelper.mixNullable with
        // multiplier 31, then adds the suffix hash; it reads exactly the fields that equals
        // compares.
        int result = RecordHelper.mixNullable(RecordHelper.mixNullable(Objects.hashCode(this.type) * 31, 31, this.name), 31, this.alias);
        return Objects.hashCode(this.suffix) + result;
    }

    @Override
    public final String toString() {
        String[] split;
        Object[] values = new Object[]{this.type, this.name, this.alias, this.suffix};
        if ("f;i;j;k".length() == 0) {
            split = new String[0];
        } else {
            split = "f;i;j;k".split(";");
        }
        StringBuilder builder = new StringBuilder();
        RecordHelper.appendClassName(DataKey.class, builder, "[");
        // One "label=value" pair per field, separated by commas
        for (int i = 0; i < split.length; i++) {
            builder.append(split[i]);
            builder.append("=");
            builder.append(values[i]);
            if (i != split.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }

}
