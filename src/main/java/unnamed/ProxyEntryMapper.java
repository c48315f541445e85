package unnamed;

import android.net.Uri;

import java.util.function.Function;

/** Kind 7: a proxy URL to its "user:password" when its host is the requesting host, otherwise null. */
public final class ProxyEntryMapper implements Function<String, String> {
    public final String host;
    public final int kind;

    public ProxyEntryMapper(String host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public String apply(String entry) {
        Uri uri = Uri.parse(entry);
        return host != null && host.equalsIgnoreCase(uri.getHost()) ? uri.getUserInfo() : null;
    }
}
