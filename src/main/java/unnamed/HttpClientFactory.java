package unnamed;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** The app's shared HTTP client. */
public final class HttpClientFactory {

    public OkHttpClient directClient;

    public static synchronized OkHttpClient client() {
        HttpClientFactory factory = PlayerUtils.sharedConfig;
        if (factory.directClient == null) factory.directClient = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
        return factory.directClient;
    }
}
