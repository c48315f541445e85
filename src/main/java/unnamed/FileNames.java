/*
 * Subtitle detection goes through endsWith, which cuts the name at the first ? or # and lowercases
 * it.
 */
package unnamed;

/** Tests on file names and addresses, without case and query. */
public final class FileNames {

    private static final String[] SUBTITLES = {".srt", ".ass", ".ssa", ".vtt", ".ttml"};

    private FileNames() {
    }

    public static boolean endsWith(String name, String suffix) {
        // For example "a.SRT?x=1" tests as "a.srt"; null never matches.
        return name != null && name.split("[?#]")[0].toLowerCase().endsWith(suffix);
    }

    public static boolean isSubtitle(String name) {
        for (String suffix : SUBTITLES) if (endsWith(name, suffix)) return true;
        return false;
    }
}
