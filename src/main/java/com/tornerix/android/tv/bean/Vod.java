/*
 * Gson fills the fields from the vod_* keys of a spider's list. The getters turn missing text into
 * "", and the content is also trimmed. The tag sets whether the entry is a folder or an action.
 * getFlags() pairs the play sources with their episode strings and builds one Flag per pair
 * through Flag.create.
 */
package com.tornerix.android.tv.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** A video of a spider's list. */
public class Vod {

    @SerializedName("vod_id")
    private String id;
    @SerializedName("vod_name")
    private String name;
    @SerializedName("type_name")
    private String typeName;
    @SerializedName("vod_pic")
    private String pic;
    @SerializedName("vod_remarks")
    private String remarks;
    @SerializedName("vod_tag")
    private String tag;
    @SerializedName("vod_year")
    private String year;
    @SerializedName("vod_area")
    private String area;
    @SerializedName("vod_content")
    private String content;
    @SerializedName("vod_play_from")
    private String playFrom;
    @SerializedName("vod_play_url")
    private String playUrl;

    public String getId() {
        return id == null ? "" : id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getTypeName() {
        return typeName == null ? "" : typeName;
    }

    public String getPic() {
        return pic == null ? "" : pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getRemarks() {
        return remarks == null ? "" : remarks;
    }

    /** A folder opens a list of its own instead of a video. */
    public boolean isFolder() {
        // Null-safe, so a missing tag is neither a folder nor an action.
        return "folder".equals(tag);
    }

    public boolean isAction() {
        return "action".equals(tag);
    }

    public String getYear() {
        return year == null ? "" : year;
    }

    public String getArea() {
        return area == null ? "" : area;
    }

    public String getContent() {
        return content == null ? "" : content.trim();
    }

    /** The play lists: "$$$" parts of vod_play_from and vod_play_url, paired in order. */
    public List<Flag> getFlags() {
        List<Flag> flags = new ArrayList<>();
        // "$$$" is escaped because "$" is a regex anchor. Example: playFrom "A$$$B" and playUrl
        // "1$a#2$b$$$3$c" give names [A, B] and urls ["1$a#2$b", "3$c"], so A gets episodes 1 and
        // 2 and B gets episode 3.
        String[] names = playFrom == null || playFrom.isEmpty() ? new String[0] : playFrom.split("\\$\\$\\$");
        String[] urls = playUrl == null || playUrl.isEmpty() ? new String[0] : playUrl.split("\\$\\$\\$");
        // When the counts differ, the extra parts of the longer string are dropped. Names are
        // trimmed here; the url parts are left to Flag.create, which trims each episode.
        for (int i = 0; i < Math.min(names.length, urls.length); i++) flags.add(Flag.create(names[i].trim(), urls[i]));
        return flags;
    }
}
