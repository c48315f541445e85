package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Locale;

/**
 * Pairing a phone with the console: the TV shows a six-digit code for ten minutes, and the phone
 * swaps it for the token it sends with every call. The token is kept until it is reset. The
 * object is the lock of code, expiresAt and failures.
 */
public final class PairingSession {

    private static final SecureRandom random = new SecureRandom();

    public String code;
    public long expiresAt;
    public int failures;

    /** A new code, valid for ten minutes, with no failures counted. */
    public synchronized String newCode() {
        code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        expiresAt = System.currentTimeMillis() + 10 * 60 * 1000L;
        failures = 0;
        return code;
    }

    /** The stored token, made on the first pairing. */
    public String issueToken() {
        String token = Prefs.getString("console_token", "");
        return token.isEmpty() ? resetToken() : token;
    }

    /** A new token; phones paired before must pair again. */
    public String resetToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String token = HashUtil.hex(bytes);
        Prefs.put(token, "console_token");
        return token;
    }

    public boolean isValid(String token) {
        String stored = Prefs.getString("console_token", "");
        return token != null && !stored.isEmpty()
                && MessageDigest.isEqual(stored.getBytes(StandardCharsets.UTF_8), token.getBytes(StandardCharsets.UTF_8));
    }
}
