/*
 * Pairs a timestamp with a string value, compares instances on both, and prints them with short
 * field labels.
 */
package unnamed;

public final class TimedString {
    public final long timestamp;
    public final String value;

    public TimedString(long timestamp, String value) {
        this.timestamp = timestamp;
        this.value = value;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof TimedString) {
            TimedString other = (TimedString) o;
            if (timestamp == other.timestamp && value.equals(other.value)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Computes Long.hashCode(timestamp) * 31 + value.hashCode(), so timestamp 1 with value ""
        // gives 31.
        int result = Long.hashCode(timestamp) * 31;
        return value.hashCode() + result;
    }

    @Override
    public final String toString() {
        Object[] values = new Object[2];
        values[0] = timestamp;
        values[1] = value;
        String[] names;
        // Labels come from splitting the fixed "f;i", giving f for the timestamp and i for the
        // value. A timestamp of 5 and value "a" end the output as f=5, i=a].
        if ("f;i".length() == 0) {
            names = new String[0];
        } else {
            names = "f;i".split(";");
        }
        StringBuilder builder = new StringBuilder();
        Helpers.appendClassName(TimedString.class, builder, "[");
        for (int index = 0; index < names.length; index++) {
            builder.append(names[index]);
            builder.append("=");
            builder.append(values[index]);
            if (index != names.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }
}
