package unnamed;

import java.security.SecureRandom;
import java.security.spec.KeySpec;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * The parent PIN: its salted PBKDF2 hash in Prefs, and the checks against it. Five wrong PINs in a
 * row lock it for five minutes. The instance is the lock of every change.
 */
public final class PinManager {

    public static final int MAX_ATTEMPTS = 5;
    public static final long LOCK_MILLIS = 5 * 60 * 1000L;

    private static final PinManager INSTANCE = new PinManager();

    public final SecureRandom random = new SecureRandom();
    public final int iterations = 20000;

    public static PinManager getInstance() {
        return INSTANCE;
    }

    public static String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    public static byte[] hash(byte[] salt, int iterations, String input) {
        try {
            KeySpec spec = new PBEKeySpec(input.toCharArray(), salt, iterations, 256);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether a parent PIN is set. */
    public boolean isReady() {
        return !Prefs.getString("parent_pin_hash", "").isEmpty();
    }

    /** A new PIN starts with no wrong tries and no lock. */
    public synchronized void notifyChanged() {
        Prefs.put(0, "parent_pin_failures");
        Prefs.put(0L, "parent_pin_locked_until");
    }

    public synchronized DialogResult verify(String pin) {
        if (System.currentTimeMillis() < Prefs.getLong("parent_pin_locked_until", 0L)) return new DialogResult(PinState.LOCKED, 0);
        byte[] salt = Base64.getDecoder().decode(Prefs.getString("parent_pin_salt", ""));
        int rounds = (int) Prefs.getLong("parent_pin_iter", iterations);
        if (isReady() && encode(hash(salt, rounds, pin)).equals(Prefs.getString("parent_pin_hash", ""))) {
            notifyChanged();
            return new DialogResult(PinState.OK, MAX_ATTEMPTS);
        }
        int failures = Prefs.getInt("parent_pin_failures", 0) + 1;
        if (failures >= MAX_ATTEMPTS) {
            Prefs.put(0, "parent_pin_failures");
            Prefs.put(System.currentTimeMillis() + LOCK_MILLIS, "parent_pin_locked_until");
            return new DialogResult(PinState.LOCKED, 0);
        }
        Prefs.put(failures, "parent_pin_failures");
        return new DialogResult(PinState.WRONG, MAX_ATTEMPTS - failures);
    }
}
