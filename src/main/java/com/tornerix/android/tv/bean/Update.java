package com.tornerix.android.tv.bean;

import com.google.gson.annotations.SerializedName;

/** A release on the update server: its version, the APK's address and SHA-256, and what changed. */
public class Update {

    @SerializedName("code")
    private int code;
    @SerializedName("name")
    private String name;
    @SerializedName("url")
    private String url;
    @SerializedName("sha256")
    private String sha256;
    @SerializedName("desc")
    private String desc;

    public int getCode() {
        return code;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public String getSha256() {
        return sha256 == null ? "" : sha256;
    }

    public String getDesc() {
        return desc == null ? "" : desc;
    }
}
