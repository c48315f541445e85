package com.tornerix.android.tv.bean;

import androidx.media3.common.C;

/** A subtitle file that the player shows beside the video: its address, name, format and language. */
public class Sub {

    private final String url;
    private final String name;
    private final String lang;

    public Sub(String url, String name, String lang) {
        this.url = url;
        this.name = name;
        this.lang = lang;
    }

    /** A subtitle of a local file, named after it. */
    public static Sub from(String path) {
        String url = path.contains("://") ? path : "file://" + path;
        return new Sub(url, path.substring(path.lastIndexOf('/') + 1), "");
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getLang() {
        return lang;
    }

    /** The file's extension in lower case, as srt, ass or vtt. */
    public String getFormat() {
        String path = url.split("[?#]")[0];
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase();
    }

    /** A subtitle picked by hand shows by default. */
    public int getFlag() {
        return C.SELECTION_FLAG_DEFAULT;
    }
}
