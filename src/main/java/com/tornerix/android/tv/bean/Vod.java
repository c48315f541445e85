package com.tornerix.android.tv.bean;

import com.google.gson.annotations.SerializedName;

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
        return "folder".equals(tag);
    }

    public boolean isAction() {
        return "action".equals(tag);
    }
}
