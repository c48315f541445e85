package com.tornerix.android.tv.bean;

/** An episode of a play list: its name, the id the spider plays it by, and whether it is the one chosen. */
public class Episode {

    private final String name;
    private final String url;
    private boolean selected;

    public Episode(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    /** The name, or the id when the list gave none. */
    public String getDisplayName() {
        return name.isEmpty() ? url : name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
