package unnamed;

import java.util.Arrays;

/** Finds a jar appended to a picture: everything from the first zip entry header on. */
public final class JarExtractor {

    private JarExtractor() {
    }

    public static byte[] extract(byte[] data) {
        for (int i = 0; i + 4 <= data.length; i++) {
            if (data[i] == 'P' && data[i + 1] == 'K' && data[i + 2] == 3 && data[i + 3] == 4) return Arrays.copyOfRange(data, i, data.length);
        }
        return null;
    }
}
