/*
 * Value object identified by a type, a name and an enabled flag, with equality and hashing over
 * all three fields and a toString that lists them.
 */
package unnamed;

import java.util.Objects;

public final class SelectionKey extends Helpers {
    public final String name;
    public final boolean enabled;
    public final int type;

    public SelectionKey(int type, String name, boolean enabled) {
        this.type = type;
        this.name = name;
        this.enabled = enabled;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof SelectionKey) {
            SelectionKey selectionKey = (SelectionKey) obj;
            if (this.enabled == selectionKey.enabled && this.type == selectionKey.type && Objects.equals(this.name, selectionKey.name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // For enabled true, type 2 and a null name, the hash is (1231 * 31 + 2) * 31 + 0 =
        // 1183053.
        int result = (Boolean.hashCode(this.enabled) * 31 + this.type) * 31;
        return Objects.hashCode(this.name) + result;
    }

    @Override
    public final String toString() {
        Object[] values = {this.type, this.name, this.enabled};
        String[] labels;
        // The literal is never empty, so this always splits it into three labels, which are paired
        // by index with type, name and enabled.
        if ("f;i;j".length() == 0) {
            labels = new String[0];
        } else {
            labels = "f;i;j".split(";");
        }
        StringBuilder builder = new StringBuilder();
        Helpers.appendClassName(SelectionKey.class, builder, "[");
        for (int i = 0; i < labels.length; i++) {
            builder.append(labels[i]);
            builder.append("=");
            builder.append(values[i]);
            if (i != labels.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }
}
