package unnamed;

/** Switches of the enhance screen that other code reads. */
public final class EnhanceSettings {

    private EnhanceSettings() {
    }

    public static boolean isDriveCheck() {
        return Prefs.getBoolean("drive_check", false);
    }
}
