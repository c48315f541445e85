package unnamed;

import com.google.gson.JsonObject;

/** The kind of a config's site: 1 a CMS api (types 0 and 1), 2, 3 a spider of a jar, 4, and 5 for any other type. */
public final class SiteTypes {

    private SiteTypes() {
    }

    public static int of(JsonObject site) {
        String type = JsonUtil.getString(site, "type");
        switch (type) {
            case "0":
            case "1":
                return 1;
            case "2":
                return 2;
            case "3":
                return 3;
            case "4":
                return 4;
            default:
                return 5;
        }
    }
}
