/*
 * Gson reads the type key, and the Parcelable code carries that one string between Android
 * components, so a Style read back from a Parcel has the same type.
 */
package com.tornerix.android.tv.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** How a list shows: "list" rows, or cards ("rect", "oval") in a grid. */
public class Style implements Parcelable {

    @SerializedName("type")
    private String type;

    public static final Creator<Style> CREATOR = new Creator<Style>() {
        @Override
        public Style createFromParcel(Parcel in) {
            // Reads the single string that writeToParcel wrote; both sides must keep to that one
            // field.
            return of(in.readString());
        }

        @Override
        public Style[] newArray(int size) {
            return new Style[size];
        }
    };

    public static Style of(String type) {
        Style style = new Style();
        style.type = type;
        return style;
    }

    public static Style list() {
        return of("list");
    }

    public boolean isList() {
        // Compared from the literal, so a style with a null type, or "rect" or "oval", is not a
        // list.
        return "list".equals(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
    }
}
