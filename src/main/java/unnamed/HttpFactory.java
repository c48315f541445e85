package unnamed;

import okhttp3.OkHttpClient;

/** A client of its own timeout for a drive's plain fetches (Baidu's QR picture), sent to the stand-in that drive_server names. */
public final class HttpFactory {

    private HttpFactory() {
    }

    public static OkHttpClient create(long timeoutMs) {
        return HttpClientFactory.withTimeout(timeoutMs).newBuilder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(HttpClientFactory.standIn("drive_server", chain.request().url().toString())).build()))
                .build();
    }
}
