package unnamed;

import com.tornerix.android.tv.App;
import com.tornerix.android.tv.ui.activity.CatalogActivity;

import java.util.List;

/**
 * Loads one page of the catalogue in the background. With mode -1 it tries each backend that
 * serves the content type, sort and year in turn, until one answers; otherwise it asks the
 * backend at index mode, the one that gave the first page.
 */
public final class CatalogPageLoader implements Runnable {
    public final CatalogActivity catalog;
    public final LoadRequest query;
    public final int page;
    public final String typeId;
    public final int mode;

    public CatalogPageLoader(CatalogActivity catalog, LoadRequest query, int page, String typeId, int mode) {
        this.catalog = catalog;
        this.query = query;
        this.page = page;
        this.typeId = typeId;
        this.mode = mode;
    }

    @Override
    public void run() {
        List<VodSource> sources = catalog.sources;
        ContentType type = query.contentType;
        PageResult result = null;
        int used = -1;
        for (int i = 0; i < sources.size() && result == null; i++) {
            VodSource source = sources.get(i);
            if (mode >= 0 ? i != mode : !source.supportsType(type) || !source.matchesFilter(type, SortOrder.SORT, query.getFilter(SortOrder.SORT))
                    || !source.matchesFilter(type, SortOrder.YEAR, query.getFilter(SortOrder.YEAR))) continue;
            try {
                result = source.loadPage(query, page);
            } catch (Exception e) {
                ParseErrors.handle(source.getSourceId(), e);
            }
            used = i;
        }
        PageResult loaded = result;
        int usedSource = used;
        App.post(() -> catalog.onPage(query, page, usedSource, loaded));
    }
}
