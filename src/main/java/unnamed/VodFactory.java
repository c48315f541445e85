package unnamed;

/** Makes catalogue titles. */
public final class VodFactory {

    private VodFactory() {
    }

    public static VodItem create(String title, String date, String rate, String pic, String remarks) {
        return new VodItem(title, date, rate, pic, remarks);
    }

    /** A video of a site as a catalogue title; opening it searches the sites for its name, the site's own among them. */
    public static VodItem fromVod(com.tornerix.android.tv.bean.Vod vod, String siteKey) {
        return create(vod.getName(), "", "", vod.getPic(), vod.getRemarks());
    }
}
