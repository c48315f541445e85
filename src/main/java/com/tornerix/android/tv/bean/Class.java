package com.tornerix.android.tv.bean;

import com.google.gson.annotations.SerializedName;

/** A type (category) of a site. */
public class Class {

    @SerializedName("type_id")
    private String typeId;
    @SerializedName("type_name")
    private String typeName;
    @SerializedName("type_flag")
    private String flag;

    public String getTypeId() {
        return typeId == null ? "" : typeId;
    }

    public String getTypeName() {
        return typeName == null ? "" : typeName;
    }

    /** Whether the type's list takes filters. */
    public Boolean getFilter() {
        return "1".equals(flag);
    }
}
