package unnamed;

import java.util.Comparator;

/** Orders of an aggregation's sites: 5 as the subscriptions gave them, 6 by kind (api sites first) and then so. */
public final class KeyedFactory implements Comparator<SiteEntry> {
    public final int kind;

    public KeyedFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(SiteEntry a, SiteEntry b) {
        if (kind == 6 && a.type != b.type) return Integer.compare(a.type, b.type);
        return Integer.compare(a.order, b.order);
    }
}
