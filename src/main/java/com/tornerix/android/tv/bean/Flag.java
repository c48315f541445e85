package com.tornerix.android.tv.bean;

import java.util.ArrayList;
import java.util.List;

/** A play list of a video: its name and its episodes. */
public class Flag {

    private final String name;
    private final List<Episode> episodes = new ArrayList<>();

    public Flag(String name) {
        this.name = name;
    }

    /** A list from its "name$id#name$id" text; an entry with no "$" is its own name and id. */
    public static Flag create(String name, String text) {
        Flag flag = new Flag(name);
        for (String entry : text.split("#")) {
            if (entry.trim().isEmpty()) continue;
            int mark = entry.indexOf('$');
            String episodeName = mark < 0 ? entry : entry.substring(0, mark);
            String url = mark < 0 ? entry : entry.substring(mark + 1);
            flag.episodes.add(new Episode(episodeName.trim(), url.trim()));
        }
        return flag;
    }

    public String getName() {
        return name;
    }

    public List<Episode> getEpisodes() {
        return episodes;
    }

    public boolean equals(Flag other) {
        return other != null && name.equals(other.name);
    }
}
