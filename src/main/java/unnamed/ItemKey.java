/*
 * Value type that identifies an item by source, kind and string key. equals and hashCode both
 * cover all three fields, so equal keys hash alike and can be used in hash-based maps and sets.
 */
package unnamed;

import java.util.Objects;

public final class ItemKey extends StringUtils {

    public final ItemSource source;
    public final ItemKind kind;
    public final String key;

    public ItemKey(ItemSource source, ItemKind kind, String key) {
        this.source = source;
        this.kind = kind;
        this.key = key;
    }

    @Override
    public final boolean equals(Object o) {
        // The instanceof test also rejects null. Source is compared null-tolerantly, but kind and
        // key are dereferenced, so a null kind or key on this object throws NullPointerException.
        if (!(o instanceof ItemKey)) return false;
        ItemKey other = (ItemKey) o;
        return Objects.equals(source, other.source)
            && kind.equals(other.kind)
            && key.equals(other.key);
    }

    @Override
    public final int hashCode() {
        // Objects.hashCode maps a null source to 0, matching the null-tolerant comparison in
        // equals.
        int result = Objects.hashCode(source);
        result = 31 * result + kind.hashCode();
        result = 31 * result + key.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        Object[] values = {source, kind, key};
        // Splits into three labels f, i and j, paired by index with the three values. Output looks
        // like the ClassNames prefix, then "[f=src, i=kind, j=key]".
        String[] names = "f;i;j".length() == 0 ? new String[0] : "f;i;j".split(";");
        StringBuilder builder = new StringBuilder();
        ClassNames.append(ItemKey.class, builder, "[");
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
