package com.tornerix.android.tv.bean;

import com.github.catvod.crawler.Spider;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.SerializedName;

import unnamed.Prefs;
import unnamed.SiteStore;

/** A site of a VOD config, with the fields the config gives it. */
public class Site {

    @SerializedName("key")
    private String key;
    @SerializedName("name")
    private String name;
    @SerializedName("type")
    private Integer type;
    @SerializedName("api")
    private String api;
    @SerializedName("jar")
    private String jar;
    @SerializedName("ext")
    private JsonElement ext;
    @SerializedName("searchable")
    private Integer searchable;
    @SerializedName("changeable")
    private Integer changeable;
    @SerializedName("style")
    private Style style;

    public String getKey() {
        return key == null ? "" : key;
    }

    public String getName() {
        return name == null ? getKey() : name;
    }

    /** 3 is a spider from a jar; other types have no spider here. */
    public int getType() {
        return type == null ? 0 : type;
    }

    public String getApi() {
        return api == null ? "" : api;
    }

    public String getJar() {
        return jar == null ? "" : jar;
    }

    public void setJar(String jar) {
        this.jar = jar;
    }

    /** The ext text: a string as it is, any other JSON as its text. */
    public String getExt() {
        return ext == null ? "" : ext.isJsonPrimitive() ? ext.getAsString() : ext.toString();
    }

    public void setExt(String ext) {
        this.ext = new JsonPrimitive(ext);
    }

    public boolean isEmpty() {
        return getKey().isEmpty();
    }

    public boolean isSelected() {
        return getKey().equals(SiteStore.INSTANCE.getHomeKey());
    }

    /** Unless the config says 0. */
    public boolean isSearchable() {
        return searchable == null || searchable != 0;
    }

    public Site setSearchable(boolean value) {
        searchable = value ? 1 : 0;
        return this;
    }

    public boolean isChangeable() {
        return changeable == null || changeable != 0;
    }

    public Site setChangeable(boolean value) {
        changeable = value ? 1 : 0;
        return this;
    }

    /** Keeps the searchable and changeable flags across config loads; SiteStore reads them back. */
    public void save() {
        Prefs.put(isSearchable(), "site_searchable_" + getKey());
        Prefs.put(isChangeable(), "site_changeable_" + getKey());
    }

    public Style getStyle(Style fallback) {
        return style != null ? style : fallback;
    }

    public Spider spider() {
        return SiteStore.INSTANCE.spider(this);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Site && getKey().equals(((Site) other).getKey());
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }
}
