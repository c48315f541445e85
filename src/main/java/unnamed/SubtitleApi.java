package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;

/**
 * The subtitle search's requests: each cancel makes the answers of earlier ones stale (their id
 * is no longer requestId), and stops the running search call and zip download.
 */
public final class SubtitleApi {

    public static final AtomicInteger requestId = new AtomicInteger();
    public static volatile DownloadRequest download;

    private SubtitleApi() {
    }

    public static void cancel() {
        requestId.incrementAndGet();
        for (Call call : HttpClientFactory.client().dispatcher().runningCalls()) if ("q04".equals(call.request().tag())) call.cancel();
        for (Call call : HttpClientFactory.client().dispatcher().queuedCalls()) if ("q04".equals(call.request().tag())) call.cancel();
        DownloadRequest request = download;
        if (request != null) {
            request.cancel();
            download = null;
        }
    }
}
