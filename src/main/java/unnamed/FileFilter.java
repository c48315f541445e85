/*
 * Media is chosen by extension alone: accepts lowercases the text after the last dot and looks it
 * up in a fixed list, and filter keeps matching files in their order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Which files of a share can be played: video and audio, by their extension. */
public final class FileFilter {

    public static final List<String> EXTENSIONS = Arrays.asList("mp4", "mkv", "avi", "mov", "wmv", "flv", "ts", "m2ts", "rmvb", "rm",
            "mpg", "mpeg", "webm", "m4v", "iso", "mp3", "flac", "wav", "m4a", "aac", "ape", "ogg");

    private FileFilter() {
    }

    /**
     * The size is not read; a null name or one with no dot is rejected, while "Show.MKV" yields
     * "mkv" and passes.
     */
    public static boolean accepts(long size, String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot >= 0 && EXTENSIONS.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    public static ArrayList<ShareFile> filter(ArrayList<ShareFile> files) {
        ArrayList<ShareFile> media = new ArrayList<>();
        for (ShareFile file : files) if (accepts(file.size, file.name)) media.add(file);
        return media;
    }
}
