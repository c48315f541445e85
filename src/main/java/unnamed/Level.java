/*
 * Four levels from HIGH to UNKNOWN; ordinal() follows this order, so HIGH is 0.
 */
package unnamed;

public enum Level {
    HIGH,
    MEDIUM,
    LOW,
    UNKNOWN
}
