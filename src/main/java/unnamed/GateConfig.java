package unnamed;

/** Whether the spider jar gate is off: it is when every spider is trusted (safety mode 3). */
public final class GateConfig {

    private GateConfig() {
    }

    public static boolean isDisabled() {
        return DeviceUtil.getSafetyMode() == 3;
    }
}
