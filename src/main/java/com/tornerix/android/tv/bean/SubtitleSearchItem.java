/*
 * Items are built only through from(), which turns each null string into "", so the getters and
 * isZip() never meet null; toSub() hands the same url, name and language to a Sub.
 */
package com.tornerix.android.tv.bean;

/** A file that the subtitle search found: a subtitle, or a zip of subtitles. */
public class SubtitleSearchItem {

    private final int id;
    private final String name;
    private final String url;
    private final String lang;

    private SubtitleSearchItem(int id, String name, String url, String lang) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.lang = lang;
    }

    public static SubtitleSearchItem from(int id, String name, String url, String lang) {
        return new SubtitleSearchItem(id, name == null ? "" : name, url == null ? "" : url, lang == null ? "" : lang);
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getLang() {
        return lang;
    }

    public boolean isZip() {
        // The query or fragment is cut from the URL first, so "a.zip?x=1" counts as a zip; a name
        // ending in ".zip" is enough by itself.
        return name.toLowerCase().endsWith(".zip") || url.split("[?#]")[0].toLowerCase().endsWith(".zip");
    }

    public Sub toSub() {
        return new Sub(url, name, lang);
    }
}
