package unnamed;

/** The tag that names a content type at douban, also shown on the catalogue's type row. */
public final class ContentTypeLabels {

    private ContentTypeLabels() {
    }

    public static String labelOf(ContentType contentType) {
        switch (contentType) {
            case MOVIE:
                return "电影";
            case TV:
                return "电视剧";
            case OPERA:
                return "综艺";
            case KIDS_FILM:
                return "动画";
            default:
                return contentType.category.title;
        }
    }
}
