package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/** The speed tests of the published sites, by key, kept in a JSON file. */
public final class SpeedHistory {
    public final File file;
    public Map<String, SpeedRecord> records = new LinkedHashMap<>();

    public SpeedHistory(File file) {
        this.file = file;
        try {
            if (file.isFile()) {
                Map<String, SpeedRecord> stored = new Gson().fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), new TypeToken<LinkedHashMap<String, SpeedRecord>>() {}.getType());
                if (stored != null) records = stored;
            }
        } catch (IOException | RuntimeException e) {
            // an unreadable history starts anew
        }
    }

    public void save() {
        try {
            Files.write(file.toPath(), new Gson().toJson(records).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // the tests are run again next time
        }
    }
}
