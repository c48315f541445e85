package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/** The discovery scan's status, guarded by {@link #lock}, and its cache in the aggregate store. */
public final class SystemHelper {

    public static final Object lock = new Object();
    public static volatile boolean running;
    public static volatile String stage = "";
    public static volatile int done;
    public static volatile int total;
    public static volatile String error = "";
    public static volatile long startedAt;

    private SystemHelper() {
    }

    public static JsonObject getStatus() {
        JsonObject status = new JsonObject();
        synchronized (lock) {
            status.addProperty("running", running);
            status.addProperty("stage", stage);
            status.addProperty("done", done);
            status.addProperty("total", total);
            status.addProperty("error", error);
            status.addProperty("startedAt", startedAt);
        }
        status.add("cache", readDiscoverCache());
        return status;
    }

    /** The strings of that array; an absent key gives none. */
    public static ArrayList<String> readStringArray(JsonObject body, String key) {
        ArrayList<String> list = new ArrayList<>();
        JsonElement value = body.get(key);
        if (value instanceof JsonArray) for (JsonElement one : (JsonArray) value) list.add(one.getAsString());
        return list;
    }

    public static void writeDiscoverCache(JsonObject result) {
        AggregateHub.storage().writeFile("discover.json", result.toString());
    }

    /** The last scan's result {finishedAt, vod, live, maccms}, or null before the first scan. */
    public static JsonObject readDiscoverCache() {
        return AggregateHub.storage().readJson("discover.json");
    }
}
