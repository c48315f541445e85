package com.tornerix.android.tv.bean;

/** What the video screen asks the player to play: the site, the video, the play list and the episode. */
public class PlayRequest {

    private final String siteKey;
    /** The video's name. */
    public final String name;
    private final String flag;
    private final Episode episode;

    public PlayRequest(String siteKey, String vodName, String flag, Episode episode) {
        this.siteKey = siteKey;
        this.name = vodName;
        this.flag = flag;
        this.episode = episode;
    }

    public String getSiteKey() {
        return siteKey;
    }

    public String getFlag() {
        return flag;
    }

    public Episode getEpisode() {
        return episode;
    }

    /** The video's name and the episode's, as the player shows it. */
    public String getTitle() {
        return episode == null ? name : name + " · " + episode.getDisplayName();
    }
}
