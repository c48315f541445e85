package unnamed;

import java.nio.charset.StandardCharsets;

/** Blu-ray stream coding types and the language codes of the stream attributes. */
public final class MplsCodes {

    private MplsCodes() {
    }

    /** LPCM, AC-3, DTS, TrueHD, E-AC-3, DTS-HD and the secondary audio codings. */
    public static boolean isAudioCoding(int coding) {
        return (coding >= 0x80 && coding <= 0x86) || coding == 0xA1 || coding == 0xA2;
    }

    /** The three-letter ISO 639-2 code at the offset. */
    public static String readLanguage(int offset, byte[] data) {
        return new String(data, offset, 3, StandardCharsets.US_ASCII).trim();
    }
}
