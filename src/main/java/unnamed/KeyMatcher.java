package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tornerix.android.tv.bean.Result;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Locale;
import java.util.function.Predicate;


/**
 * Single Predicate shared by many call sites; kind picks the case, and target and item must have
 * the types that case casts to, or a ClassCastException is thrown. Any kind not listed falls to
 * the default case. The kinds of library internals and of screens not built yet (1–5, 8, 9,
 * 11–14, 16–18 and 20–25) stay cut until they are.
 */
public final class KeyMatcher implements Predicate {
    public final Object target;
    public final int kind;

    public KeyMatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean test(Object item) {
        // Only case 7 uses this; it stays false when hashing fails.
        boolean matched = false;
        switch (this.kind) {
            case 0: {
                KeywordFilter manager = (KeywordFilter) this.target;
                String text = (String) item;
                // Lowercasing with Locale.ROOT keeps the result independent of the device locale,
                // so only lowercase entries in keywords can ever match.
                return manager.keywords.contains(text.toLowerCase(Locale.ROOT));
            }
            case 6:
                return ((Bundle) this.target).getString((String) item) != null;
            case 7: {
                // Compares the file's SHA-256 digest with the expected one
                byte[] expected = (byte[]) this.target;
                File file = (File) item;
                try {
                    MessageDigest digest;
                    try {
                        digest = MessageDigest.getInstance("SHA-256");
                    } catch (NoSuchAlgorithmException e) {
                        // Wrapping it in IOException lets the single catch below turn a missing
                        // algorithm into a plain mismatch.
                        throw new IOException("SHA-256 unavailable", e);
                    }
                    try (InputStream stream = new FileInputStream(file)) {
                        // Reads in 64 KiB chunks so large files never have to fit in memory.
                        byte[] buffer = new byte[65536];
                        while (true) {
                            int read = stream.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            digest.update(buffer, 0, read);
                        }
                    }
                    // A null expected array never equals the 32-byte digest, so a null target
                    // always yields false.
                    matched = Arrays.equals(expected, digest.digest());
                } catch (IOException ignored) {
                }
                return matched;
            }
            case 10: {
                NamedItem named = (NamedItem) this.target;
                // TextUtils.equals treats two null names as equal.
                return TextUtils.equals(((NamedItem) item).name, named.name);
            }
            case 15: {
                Uri uri = (Uri) item;
                return uri.getScheme() != null && uri.getHost() != null && uri.getPort() > 0;
            }
            case 19: {
                Result result = (Result) this.target;
                com.tornerix.android.tv.bean.Class clazz = (com.tornerix.android.tv.bean.Class) item;
                // A class is kept only when the result has filters registered under its type id.
                return result.getFilters().containsKey(clazz.getTypeId());
            }
            default: {
                URL url = (URL) this.target;
                String prefix = (String) item;
                return url.getHost().startsWith(prefix);
            }
        }
    }
}
