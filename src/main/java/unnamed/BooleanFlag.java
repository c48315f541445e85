/*
 * Immutable holder for a single boolean, fixed at construction.
 */
package unnamed;

public final class BooleanFlag {

    public BooleanFlag(boolean enabled) {
      this.enabled = enabled;
    }

    public final boolean enabled;
  }
