/*
 * Adds Authorization headers to OkHttp requests. Credentials found in the URL are sent as Basic at
 * once and remembered per host. On a 401 the request is retried once, using the URL's or the
 * remembered credentials, with either a Digest answer built from the WWW-Authenticate parameters
 * or Basic. The retried response is returned as is, even if it is another 401.
 */
package unnamed;

import android.text.TextUtils;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * An OkHttp Interceptor that handles both Basic and Digest authentication.
 * It also automatically handles credentials provided in the URL.
 */
public final class DigestAuthInterceptor implements Interceptor {

    /**
     * Shared across concurrent calls; a later request to the same host without URL credentials
     * reuses the last ones stored here.
     */
    public final ConcurrentHashMap<String, String> credentialsByHost = new ConcurrentHashMap<>();

    @Override
    public final Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        URI uri = request.url().uri();

        // --- BASIC AUTH HANDLING (for URL credentials) ---
        if (uri.getUserInfo() != null) {
            credentialsByHost.put(request.url().host(), uri.getUserInfo());
            String authHeader = AuthHeaders.basic(uri.getUserInfo());
            request = request.newBuilder()
                .header("Authorization", authHeader)
                .build();
        }

        Response response = chain.proceed(request);

        // --- AUTH CHALLENGE HANDLING ---
        if (response.code() == 401) {
            String userInfo = request.url().uri().getUserInfo();
            if (userInfo == null) {
                userInfo = credentialsByHost.get(request.url().host());
            }
            // Without any credentials, the 401 goes back to the caller unchanged.
            if (userInfo == null) return response;

            response.close();

            // The header is still readable after close, which releases only the body.
            String authenticateHeader = response.header("WWW-Authenticate");
            String authHeader;

            if (authenticateHeader != null && authenticateHeader.startsWith("Digest")) {
                // --- DIGEST AUTH HANDLING ---
                Map<String, String> authParams = new HashMap<>();
                // Skips the seven characters of "Digest " before matching name=value pairs; a
                // quoted value comes from group 2, otherwise from group 3.
                Matcher matcher = AuthHeaders.PARAM_PATTERN.matcher(authenticateHeader.substring(7).trim());
                while (matcher.find()) {
                    String key = matcher.group(1);
                    String value = matcher.group(2) != null ? matcher.group(2) : matcher.group(3);
                    if (value != null) {
                        authParams.put(key, value.trim());
                    }
                }
                // Splits at the first colon only: "ann:a:b" gives user "ann" and password "a:b",
                // and no colon gives an empty password.
                String[] creds = userInfo.split(":", 2);
                String username = creds[0];
                String password = creds.length > 1 ? creds[1] : "";
                String realm = authParams.getOrDefault("realm", "");
                String nonce = authParams.getOrDefault("nonce", "");
                String opaque = authParams.get("opaque");
                String query = request.url().encodedQuery();
                String path = request.url().encodedPath();
                // The digest uri is the encoded path plus query, for example "/cam?x=1".
                if (query != null) path = SiteType.concat(path, "?", query);
                
                String qop = authParams.get("qop");
                String actualQop = "";
                // Only "auth" is answered: for "auth-int,auth" it is used, while "auth-int" alone
                // leaves qop empty and the form without nc and cnonce is used.
                if (qop != null && !qop.isEmpty()) {
                    for (String q : qop.split(",")) {
                        if ("auth".equalsIgnoreCase(q.trim())) {
                            actualQop = "auth";
                            break;
                        }
                    }
                }

                String cnonce = UUID.randomUUID().toString().replace("-", "");
                String ha1 = HashUtil.digestHex(username + ":" + realm + ":" + password);
                String ha2 = HashUtil.digestHex(request.method() + ":" + path);
                String responseHash;

                if (actualQop.isEmpty()) {
                    responseHash = HashUtil.digestHex(ha1 + ":" + nonce + ":" + ha2);
                } else {
                    // The nonce count is always 1, since each retry starts a fresh exchange with a
                    // new random cnonce.
                    String nc = "00000001";
                    responseHash = HashUtil.digestHex(ha1 + ":" + nonce + ":" + nc + ":" + cnonce + ":" + actualQop + ":" + ha2);
                }

                List<String> fields = new ArrayList<>();
                fields.add("username=\"" + username + "\"");
                fields.add("realm=\"" + realm + "\"");
                fields.add("nonce=\"" + nonce + "\"");
                fields.add("uri=\"" + path + "\"");
                if (!actualQop.isEmpty()) {
                    fields.add("cnonce=\"" + cnonce + "\"");
                    fields.add("nc=00000001");
                    fields.add("qop=" + actualQop);
                }
                fields.add("response=\"" + responseHash + "\"");
                if (opaque != null) fields.add("opaque=\"" + opaque + "\"");

                authHeader = "Digest " + TextUtils.join(", ", fields);
            } else {
                // Fallback to Basic Auth if challenge is not Digest or missing
                authHeader = AuthHeaders.basic(userInfo);
            }

            Request newRequest = request.newBuilder()
                .header("Authorization", authHeader)
                .build();
            // The retry goes on down the chain and not back through this method, so a call is
            // retried at most once.
            return chain.proceed(newRequest);
        }

        return response;
    }
}
