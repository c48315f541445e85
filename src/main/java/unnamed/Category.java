/*
 * Fixed set of content categories, each with a title, subtitle, colour, icon resource and the
 * keywords used to match it. DISPLAY_ORDER gives the order in which they are presented, which
 * differs from declaration order.
 */
package unnamed;

public enum Category {
    CARTOON("动画片", "小猪佩奇 · 汪汪队", -12965284, 31020, "动画", "卡通"),
    SONG("儿歌", "宝宝巴士 · 贝乐虎", -10733026, 28983, "儿歌", "歌曲", "童谣", "音乐", "宝宝巴士", "贝瓦", "儿歌多多"),
    STORY("故事绘本", "睡前故事 · 有声绘本", -14792100, 28984, "故事", "绘本", "睡前"),
    EARLY("早教启蒙", "识字 · 数学 · 认颜色", -14397382, 28989, "早教", "启蒙", "识字", "数学", "幼儿", "学而思", "安全"),
    ENGLISH("学英语", "磨耳朵 · 自然拼读", -13942930, 28985, "英语", "英文", "abc"),
    FILM("动画电影", "一次看完一整部", -10738640, 31013, "电影"),
    SCIENCE("百科纪录", "恐龙 · 动物 · 地球", -12695004, 28986, "百科", "纪录", "科普", "恐龙", "动物");

    /**
     * Holds all seven constants exactly once, reordered; callers iterating for display should use
     * this rather than values().
     */
    public static final Category[] DISPLAY_ORDER = {ENGLISH, STORY, SONG, SCIENCE, FILM, EARLY, CARTOON};

    public final String title;
    public final String subtitle;
    public final int color;
    public final int iconRes;
    public final String[] keywords;
    /** The tag that names the category at the iQIYI kids library: its first keyword. */
    public final String keywordsText;

    /**
     * At least one keyword must be passed, since keywords[0] throws ArrayIndexOutOfBoundsException
     * on an empty varargs array.
     */
    Category(String title, String subtitle, int color, int iconRes, String... keywords) {
        this.title = title;
        this.subtitle = subtitle;
        this.color = color;
        this.iconRes = iconRes;
        this.keywords = keywords;
        this.keywordsText = keywords[0];
    }
}
