/*
 * Collects the distinct hosts named by http or https addresses in a site's api and ext, in
 * first-seen order.
 */
package unnamed;

import android.net.Uri;

import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The hosts a site's api and ext point at. */
public final class LiveLinks {
    /**
     * A match ends at whitespace, a quote, a backslash or the first slash after the scheme,
     * leaving only scheme, host and port.
     */
    private static final Pattern URL = Pattern.compile("https?://[^\\s\"'\\\\/]+");

    private LiveLinks() {
    }

    public static Set<String> hostsOf(JsonObject site) {
        LinkedHashSet<String> hosts = new LinkedHashSet<>();
        Matcher matcher = URL.matcher(JsonUtil.getString(site, "api") + " " + (site.has("ext") ? site.get("ext").toString() : ""));
        while (matcher.find()) {
            String host = Uri.parse(matcher.group()).getHost();
            if (host != null) hosts.add(host);
        }
        return hosts;
    }
}
