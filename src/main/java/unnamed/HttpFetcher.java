package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/** Answers of CMS apis. */
public final class HttpFetcher {

    private HttpFetcher() {
    }

    /** A MacCMS list: a JSON object with a "class" or "list" array. */
    public static boolean isCategoryList(String body) {
        try {
            JsonElement json = JsonParser.parseString(body);
            return json.isJsonObject() && (json.getAsJsonObject().get("class") instanceof com.google.gson.JsonArray
                    || json.getAsJsonObject().get("list") instanceof com.google.gson.JsonArray);
        } catch (RuntimeException e) {
            return false;
        }
    }
}
