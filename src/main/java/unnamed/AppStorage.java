package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tornerix.android.tv.App;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The aggregation's files: its settings (config.json), the published config (current.json) and
 * the sites left out of it (bench.json), progress.json, report.json, the live table
 * (channels.json), the discovery cache, and the last good copy of each subscription (subs/).
 * Each file is written whole through a temporary file.
 */
public final class AppStorage {

    public final File dir;

    public AppStorage(File dir) {
        this.dir = dir;
    }

    public File baseDir() {
        return dir;
    }

    public File file(String name) {
        return new File(dir, name);
    }

    public synchronized ChannelConfig loadConfig() {
        String text = readText("config.json");
        ChannelConfig config = text == null ? null : App.instance.gson.fromJson(text, ChannelConfig.class);
        return config == null ? new ChannelConfig() : config;
    }

    public synchronized void saveConfig(ChannelConfig config) {
        writeFile("config.json", App.instance.gson.toJson(config));
    }

    /** The published config, or null before the first run published one. */
    public String readAggregated() {
        return readText("current.json");
    }

    public String readLiveTable() {
        return readText("channels.json");
    }

    public JsonArray readExtraSites() {
        String text = readText("bench.json");
        return text == null ? new JsonArray() : JsonParser.parseString(text).getAsJsonArray();
    }

    /** The file's JSON object; null when it is missing or holds no object. */
    public JsonObject readJson(String name) {
        String text = readText(name);
        try {
            JsonElement json = text == null ? null : JsonParser.parseString(text);
            return json != null && json.isJsonObject() ? json.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String readText(String name) {
        File file = file(name);
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    public void writeFile(String name, String text) {
        dir.mkdirs();
        File tmp = file(name + ".tmp");
        try {
            Files.write(tmp.toPath(), text.getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), file(name).toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + name, e);
        }
    }

    public void writeText(String name, String text) {
        writeFile(name, text);
    }

    /** Keeps a subscription's lists, read again when it cannot be fetched. */
    public void save(String url, JsonUtil lists) {
        file("subs").mkdirs();
        writeFile("subs/" + ListUtil.hash(url) + ".json", lists.json.toString());
    }

    public JsonUtil loadCached(String url) {
        String text = readText("subs/" + ListUtil.hash(url) + ".json");
        try {
            return text == null ? null : JsonUtil.parse(new java.io.StringReader(text));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The stage a run reached, and whether it still runs (progress.json). */
    public void checkpoint(String stage, boolean running) {
        JsonObject progress = new JsonObject();
        progress.addProperty("running", running);
        progress.addProperty("stage", stage);
        progress.addProperty("time", System.currentTimeMillis());
        writeFile("progress.json", progress.toString());
    }

    /** Writes the sites left out (bench.json), then the config the app loads (current.json). */
    public void publish(JsonArray bench, JsonObject output) {
        writeFile("bench.json", bench.toString());
        writeFile("current.json", output.toString());
    }
}
