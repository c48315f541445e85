package unnamed;

import androidx.media3.common.MimeTypes;

/** The media type of a subtitle file by its format (its extension). */
public final class MimeUtils {

    private MimeUtils() {
    }

    public static String getMimeType(String format) {
        switch (format == null ? "" : format.toLowerCase()) {
            case "ass":
            case "ssa":
                return MimeTypes.TEXT_SSA;
            case "vtt":
                return MimeTypes.TEXT_VTT;
            case "ttml":
            case "xml":
                return MimeTypes.APPLICATION_TTML;
            default:
                return MimeTypes.APPLICATION_SUBRIP;
        }
    }
}
