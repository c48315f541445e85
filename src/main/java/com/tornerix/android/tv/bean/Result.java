package com.tornerix.android.tv.bean;

import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.tornerix.android.tv.App;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** What a spider answers: types with their filters, a page of videos and the page count. */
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
}
