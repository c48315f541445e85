/*
 * Holds the subtitle search answer that Gson reads from JSON: a status, an error text and a nested
 * list of subtitles, each with its own file list and language. The getters give empty lists where
 * the JSON left the nested parts out, so callers can loop over subtitles and their files without
 * null checks.
 */
package com.tornerix.android.tv.bean;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/** The subtitle site's search answer: a status (0 is success), its error text, and the subtitles found. */
public class AssrtResponse {

    public int status;
    public String errmsg;
    public Found sub;

    public List<Subtitle> getSubtitles() {
        // Either sub or sub.subs may be absent; both give Collections.emptyList(), which cannot be
        // added to.
        return sub == null || sub.subs == null ? Collections.emptyList() : sub.subs;
    }

    public static class Found {
        public List<Subtitle> subs;
    }

    public static class Subtitle {
        private int id;
        @SerializedName("native_name")
        private String nativeName;
        private String title;
        private String filename;
        private String videoname;
        private Lang lang;
        private String url;
        private List<SubtitleFile> filelist;

        public int getId() {
            return id;
        }

        public boolean hasFileList() {
            return filelist != null && !filelist.isEmpty();
        }

        public List<SubtitleFile> getFiles() {
            // A missing file list gives an empty list, matching hasFileList() being false.
            return filelist == null ? Collections.emptyList() : filelist;
        }

        public String getNativeName() {
            return nativeName;
        }

        public String getTitle() {
            return title;
        }

        public String getFileName() {
            return filename;
        }

        public String getVideoName() {
            return videoname;
        }

        public String getLanguage() {
            // Gives "" only when lang itself is absent; a lang with no desc still gives null.
            return lang == null ? "" : lang.desc;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class Lang {
        public String desc;
    }

    public static class SubtitleFile {
        private String url;
        @SerializedName("f")
        private String name;

        public String getUrl() {
            return url;
        }

        public String getName() {
            return name;
        }
    }
}
