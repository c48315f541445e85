package com.tornerix.android.tv.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** One filter of a type: a key and the values it can take. */
public class Filter {

    @SerializedName("key")
    private String key;
    @SerializedName("name")
    private String name;
    @SerializedName("value")
    private List<Value> values;

    public static class Value {
        @SerializedName("n")
        public String name;
        @SerializedName("v")
        public String value;
    }
}
