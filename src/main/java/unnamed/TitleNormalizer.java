package unnamed;

import java.util.Locale;

/** Titles and type names as the kids store compares them: lower case, letters and digits only. */
public final class TitleNormalizer {

    private TitleNormalizer() {
    }

    public static String normalize(String title) {
        return title == null ? "" : title.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]", "");
    }
}
