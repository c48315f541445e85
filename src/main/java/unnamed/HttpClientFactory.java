package unnamed;

import java.net.Authenticator;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The app's shared HTTP clients: the direct one, and, while a default proxy is set, the proxy one,
 * to which the direct one hands the requests that the proxy rules match (all of them when there
 * are no rules); it sends them through that proxy, with the credentials of its URL.
 */
public final class HttpClientFactory {

    public OkHttpClient directClient;
    public OkHttpClient proxyClient;

    public static synchronized OkHttpClient client() {
        HttpClientFactory factory = PlayerUtils.sharedConfig;
        if (factory.directClient == null) {
            // Credentials in a URL, and Basic or Digest challenges of servers that know them, are answered.
            OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(new DigestAuthInterceptor());
            String url = Prefs.getString("proxy", "");
            Proxy proxy = parseProxy(url);
            if (proxy != null) {
                Authenticator.setDefault(new ProxyCredentialAuthenticator(new CredentialList(Collections.singletonList(url))));
                List<ProxyRule> rules = ProxyRule.parseProxies(Prefs.getString("proxy_rules", ""));
                // The proxy's address is resolved here, as its authenticator reads it, keeping the host
                // as written, by which the credentials are found.
                InetSocketAddress address = (InetSocketAddress) proxy.address();
                try {
                    InetAddress resolved = InetAddress.getByAddress(address.getHostString(), InetAddress.getByName(address.getHostString()).getAddress());
                    proxy = new Proxy(proxy.type(), new InetSocketAddress(resolved, address.getPort()));
                } catch (UnknownHostException e) {
                    // left unresolved: the requests through it fail as the host is unknown
                }
                OkHttpClient proxyClient = builder.build().newBuilder().proxy(proxy).proxyAuthenticator(okhttp3.Authenticator.JAVA_NET_AUTHENTICATOR).build();
                factory.proxyClient = proxyClient;
                // A proxy is chosen per host, so the requests that the rules match are handed to the proxy client here.
                builder.addInterceptor(chain -> routed(rules, chain.request().url().uri()) ? proxyClient.newCall(chain.request()).execute() : chain.proceed(chain.request()));
            }
            factory.directClient = builder.build();
        }
        return factory.directClient;
    }

    /** Whether a request goes through the proxy: all of them when there are no rules, otherwise those that a rule matches. */
    /** The shared client with another call timeout. */
    public static OkHttpClient withTimeout(long millis) {
        return client().newBuilder().callTimeout(millis, java.util.concurrent.TimeUnit.MILLISECONDS).build();
    }

    /**
     * A call of the shared client tagged {@code tag}. While the setting subtitle_server names a
     * server, the request goes there (standIn).
     */
    public static okhttp3.Call newCall(String url, String tag) {
        return client().newCall(new okhttp3.Request.Builder().url(standIn("subtitle_server", url)).tag(tag).build());
    }

    /**
     * The address; while the setting {@code setting} names a stand-in server, the same request
     * there instead, with the outside host as the first path segment.
     */
    public static okhttp3.HttpUrl standIn(String setting, String url) {
        String server = Prefs.getString(setting, "");
        okhttp3.HttpUrl target = okhttp3.HttpUrl.get(url);
        if (server.isEmpty()) return target;
        return okhttp3.HttpUrl.get(server + "/" + target.host() + target.encodedPath() + (target.encodedQuery() == null ? "" : "?" + target.encodedQuery()));
    }

    /** A GET of the URL with those headers on that client. */
    public static okhttp3.Call newCall(OkHttpClient client, String url, Map<String, String> headers) {
        return client.newCall(new okhttp3.Request.Builder().url(url).headers(okhttp3.Headers.of(headers)).build());
    }

    public static boolean routed(List<ProxyRule> rules, URI uri) {
        boolean match = rules.isEmpty();
        for (ProxyRule rule : rules) match |= matches(rule, uri);
        return match;
    }

    /**
     * Drops both clients, so the next request builds them from the stored proxy settings; their
     * open connections are closed first (ActionTask 14).
     */
    public static synchronized void reset() {
        HttpClientFactory factory = PlayerUtils.sharedConfig;
        new ActionTask(14).run();
        factory.directClient = null;
        factory.proxyClient = null;
    }

    /** A socks (socks, socks5) or http(s) proxy URL with a host and a port as a Proxy; null for anything else. */
    public static Proxy parseProxy(String url) {
        try {
            URI uri = URI.create(url);
            String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
            if (uri.getHost() == null || uri.getPort() < 0) return null;
            Proxy.Type type = scheme.startsWith("socks") ? Proxy.Type.SOCKS : scheme.startsWith("http") ? Proxy.Type.HTTP : null;
            return type == null ? null : new Proxy(type, InetSocketAddress.createUnresolved(uri.getHost(), uri.getPort()));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Whether a rule sends the URL through the proxy: a host pattern ("*", "*.foo.com" or a host) matches and, when it has URLs, one of them starts the URL or its path. */
    public static boolean matches(ProxyRule rule, URI uri) {
        String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase();
        boolean hostMatch = false;
        for (String pattern : rule.hosts.isEmpty() ? new String[]{"*"} : rule.hosts.toLowerCase().split("\\s*,\\s*")) {
            hostMatch |= pattern.equals("*") || pattern.equals(host) || (pattern.startsWith("*.") && host.endsWith(pattern.substring(1)));
        }
        if (!hostMatch || rule.urls.isEmpty()) return hostMatch;
        String path = uri.getRawPath() == null ? "" : uri.getRawPath();
        for (String url : rule.urls.split("\\s*,\\s*")) {
            if (!url.isEmpty() && (uri.toString().startsWith(url) || (url.startsWith("/") && path.startsWith(url)))) return true;
        }
        return false;
    }
}
