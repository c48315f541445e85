/*
 * Reads the bundled kids catalogue once, when the class is first initialised, and exposes its
 * entries and titles as shared static lists. A failure to open or parse the asset leaves both
 * lists empty rather than throwing.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.tornerix.android.tv.App;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The built-in kids titles (assets/kids_catalog.json): shows by category, and films. */
public final class KidsCatalog {

    private static final class Data {
        List<KidsCatalogEntry> entries = new ArrayList<>();
        List<String> titles = new ArrayList<>();
    }

    /**
     * Runs at class initialisation, so App.instance and its gson must already exist by then.
     */
    private static final Data DATA = load();

    public static final List<KidsCatalogEntry> entries = DATA.entries;
    public static final Collection<String> titles = DATA.titles;

    private KidsCatalog() {
    }

    private static Data load() {
        try (InputStreamReader reader = new InputStreamReader(App.instance.getAssets().open("kids_catalog.json"), StandardCharsets.UTF_8)) {
            return App.instance.gson.fromJson(reader, new TypeToken<Data>() {}.getType());
        } catch (Exception e) {
            return new Data();
        }
    }
}
