package unnamed;

/** The console's one pairing session. */
public final class PairingHolder {

    public static final PairingSession session = new PairingSession();

    private PairingHolder() {
    }
}
