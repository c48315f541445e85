/*
 * Gson fills type_id and type_name; both getters turn a missing value into an empty string.
 */
package com.tornerix.android.tv.bean;

import com.google.gson.annotations.SerializedName;

/** A type (category) of a site. */
public class Class {

    @SerializedName("type_id")
    private String typeId;
    @SerializedName("type_name")
    private String typeName;

    public String getTypeId() {
        return typeId == null ? "" : typeId;
    }

    public String getTypeName() {
        return typeName == null ? "" : typeName;
    }
}
