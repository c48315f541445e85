/*
 * Reads the built-in KidsCatalog: films copies its titles once when the class loads, and
 * getKidsTitles filters its entries by category.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The built-in kids titles by category, and the films, from KidsCatalog. */
public final class TitleUtils {

    public static final List<String> films = new ArrayList<>(KidsCatalog.titles);

    private TitleUtils() {
    }

    public static ArrayList<KidsTitle> getKidsTitles(CategoryTag tag) {
        ArrayList<KidsTitle> titles = new ArrayList<>();
        // Matching is exact, case-sensitive equality of the tag's enum constant name with the
        // entry's category text; no match gives an empty list.
        for (KidsCatalogEntry entry : KidsCatalog.entries) if (tag.category.name().equals(entry.category)) titles.add(new KidsTitle(entry.title));
        return titles;
    }

    public static String normalize(String name) {
        return TitleNormalizer.normalize(name);
    }
}
