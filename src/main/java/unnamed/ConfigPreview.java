/*
 * Reads a config's bytes before loading it and fills a preview. A wall (type 2) must decode as a
 * picture. A live config must list lives, or lines containing "://". Any other config must be a
 * JSON object with sites, or urls for a depot. check reads the bytes once, text and object turn
 * them into JSON, and the first step that fails sets error and returns.
 */
package unnamed;

import android.graphics.BitmapFactory;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tornerix.android.tv.App;
import com.tornerix.android.tv.bean.Config;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.eldertv.tv.R;

/** What a config holds, found by reading it before it is loaded. */
public final class ConfigPreview {
    public String error = "";
    public boolean valid;
    /** The local file that could not be read, so that access to it can be asked for. */
    public String path = "";
    public boolean hasLogo;
    public boolean hasHomepage;
    /** 0 VOD or depot, 1 live, 2 wall. */
    public int type;
    public boolean depot;
    public int count;
    public int extraCount;
    public String notice = "";

    /** An empty URL is valid: loading it clears the config. */
    public static ConfigPreview check(Config config) {
        // type is set first, so even an early return reports it.
        ConfigPreview preview = new ConfigPreview();
        preview.type = config.getType();
        if (config.getUrl().isEmpty()) {
            preview.valid = true;
            return preview;
        }
        byte[] bytes;
        try {
            bytes = config.read();
        } catch (IOException e) {
            preview.error = e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage();
            // path stays empty for a remote config.
            if (config.isLocal()) preview.path = config.file().getPath();
            return preview;
        }
        if (preview.type == 2) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // inJustDecodeBounds reads only the image header, so no bitmap is allocated; bytes
            // that are not a picture leave outWidth not positive.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
            preview.valid = bounds.outWidth > 0;
            if (!preview.valid) preview.error = App.instance.getString(R.string.config_error_picture);
            return preview;
        }
        String text = text(bytes);
        JsonObject json = object(text);
        if (preview.type == 1) {
            // Example: a plain list with three lines containing "://" gives count 3, while a JSON
            // object with a lives array counts that array's entries instead.
            preview.count = json != null && json.has("lives") ? json.getAsJsonArray("lives").size() : (int) text.lines().filter(line -> line.contains("://")).count();
            preview.valid = preview.count > 0;
            if (!preview.valid) preview.error = App.instance.getString(R.string.config_error_no_channels);
            return preview;
        }
        if (json == null) {
            preview.error = App.instance.getString(R.string.config_error_format);
            return preview;
        }
        // A "urls" key marks a depot, counted by its urls array; otherwise the sites array is
        // counted.
        preview.depot = json.has("urls");
        preview.count = size(json, preview.depot ? "urls" : "sites");
        preview.extraCount = size(json, "lives");
        preview.hasLogo = json.has("logo");
        preview.hasHomepage = json.has("homepage");
        preview.notice = json.has("notice") ? json.get("notice").getAsString() : "";
        // Validity rests on the main count alone, so lives by themselves do not make a VOD config
        // valid.
        preview.valid = preview.count > 0;
        if (!preview.valid) preview.error = App.instance.getString(R.string.config_error_no_sites);
        return preview;
    }

    /** UTF-8 text without a byte order mark. */
    public static String text(byte[] bytes) {
        String text = new String(bytes, StandardCharsets.UTF_8).trim();
        // trim does not strip U+FEFF, so a leading byte order mark is still there to be cut off.
        return text.startsWith("\uFEFF") ? text.substring(1) : text;
    }

    /** The JSON object the text holds, or null when it holds none. */
    public static JsonObject object(String text) {
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int size(JsonObject json, String key) {
        JsonElement element = json.get(key);
        // A missing key or a value that is not an array counts as zero.
        return element instanceof JsonArray ? ((JsonArray) element).size() : 0;
    }
}
