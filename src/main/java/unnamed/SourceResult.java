package unnamed;

import java.util.List;

/**
 * What the kids setup scan found on a site: its key, name and types (Class items), whether the
 * parent already chose types of it, and whether the scan failed.
 */
public final class SourceResult {
    public final String key;
    public final String name;
    public final List items;
    public boolean chosen;
    public final boolean failed;

    public SourceResult(String key, String name, List items, boolean chosen, boolean failed) {
        this.key = key;
        this.name = name;
        this.items = items;
        this.chosen = chosen;
        this.failed = failed;
    }
}
