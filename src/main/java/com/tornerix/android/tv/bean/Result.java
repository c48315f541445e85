package com.tornerix.android.tv.bean;

import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.tornerix.android.tv.App;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** What a spider answers: types with their filters, a page of videos and the page count, or where an episode plays. */
public class Result {

    @SerializedName("class")
    private List<Class> types;
    @SerializedName("filters")
    private LinkedHashMap<String, List<Filter>> filters;
    @SerializedName("list")
    private List<Vod> list;
    @SerializedName("pagecount")
    private Integer pageCount;
    @SerializedName("style")
    private Style style;
    @SerializedName("url")
    private String url;
    @SerializedName("parse")
    private Integer parse;
    @SerializedName("header")
    private com.google.gson.JsonObject header;

    public static Result empty() {
        return new Result();
    }

    /** An answer that is empty or not JSON is an empty result. */
    public static Result fromJson(String json) {
        try {
            Result result = App.instance.gson.fromJson(json, Result.class);
            return result == null ? empty() : result;
        } catch (JsonParseException e) {
            return empty();
        }
    }

    public List<Class> getTypes() {
        return types == null ? types = new ArrayList<>() : types;
    }

    public void setTypes(List<Class> types) {
        this.types = types;
    }

    public LinkedHashMap<String, List<Filter>> getFilters() {
        return filters == null ? filters = new LinkedHashMap<>() : filters;
    }

    public void setFilters(LinkedHashMap<String, List<Filter>> filters) {
        this.filters = filters;
    }

    public List<Vod> getList() {
        return list == null ? list = new ArrayList<>() : list;
    }

    public void setList(List<Vod> list) {
        this.list = list;
    }

    public Integer getPageCount() {
        return pageCount;
    }

    /** The result's own style, else the fallback. */
    public Style getStyle(Style fallback) {
        return style != null ? style : fallback;
    }

    /** The address a player answer gives. */
    public String getUrl() {
        return url == null ? "" : url;
    }

    /** Whether the address is a web page that must be parsed before it plays. */
    public boolean needsParse() {
        return parse != null && parse == 1;
    }

    /** The headers a player answer asks for. */
    public java.util.Map<String, String> getHeaders() {
        java.util.Map<String, String> headers = new LinkedHashMap<>();
        if (header != null) for (String key : header.keySet()) headers.put(key, header.get(key).getAsString());
        return headers;
    }
}
