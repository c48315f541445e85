package unnamed;

import java.util.Map;

/** The kids settings the catalogue reads: the types the parent allowed, and the category shown when none is chosen. */
public final class AppConfig {

    public final Map<String, Map<String, String>> sourceMap = CacheStore.getInstance().allowed;

    private AppConfig() {
    }

    public static AppConfig get() {
        return new AppConfig();
    }

    public CategoryTag getDefaultCategory() {
        return new CategoryTag(Category.CARTOON.title, Category.CARTOON);
    }
}
