package unnamed;

import java.util.HashSet;

/** What the spider compatibility scan leaves out (no class so far) and the limits it checks against: those of this device (kind 0). */
public final class CompatSettings {
    public static final HashSet<String> ignoredClasses = new HashSet<>();
    public static final ClassLimits limits = new ClassLimits(0);

    private CompatSettings() {
    }
}
