package com.tornerix.android.tv.bean;

/** A site of a VOD config, with the fields the config gives it. */
public class Site {

    private String key;
    private String name;

    public String getKey() {
        return key == null ? "" : key;
    }

    public String getName() {
        return name == null ? getKey() : name;
    }
}
