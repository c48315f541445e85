/*
 * Runs one of three background jobs chosen by `kind`, and `first` and `second` are cast to
 * different types in each branch. Kind 4 fetches a URL and parses the body into a `FetchResult`.
 * Kind 7 tries a list of share links, using cached listings first, and returns the first link that
 * has files. Kind 12 loads a cached file while holding a lock for its key. Any other kind returns
 * null, and every throwable leaves `call` unchecked through `rethrow`.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.Response;

// Runs one of several background tasks, selected by kind.
public final class MultiTaskCallable implements Callable {

    /**
     * Picks the branch in `call`: 4, 7 and 12 have work, and any other value returns null.
     */
    public final int kind;
    /**
     * Kind 7 casts this to `CloudDriver` and kind 12 to a `String` cache key; kind 4 never reads
     * it.
     */
    public final Object first;
    /**
     * Kind 4 casts this to `HttpRequest`, kind 7 to a `Map.Entry` whose value is a list of
     * `ShareLink`, and kind 12 to `JarSpec`.
     */
    public final Object second;

    public MultiTaskCallable(Object first, Object second, int source) {
        this.kind = source;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object call() throws IOException {
        try {
            Object result;
            switch (kind) {
                case 4: {
                    HttpRequest httpRequest = (HttpRequest) second;
                    String url = httpRequest.url;
                    HashMap headers = (HashMap) httpRequest.headers();
                    // Works on a new map so the added header stays out of the request's own map,
                    // and `putIfAbsent` keeps any `User-Agent` the caller already set.
                    HashMap hashMap = new HashMap(headers);
                    hashMap.putIfAbsent("User-Agent", "okhttp/3.12.0");
                    String body;
                    try {
                        Response response = HttpClientFactory.newCall(HttpClientFactory.withTimeout(15000L), url, hashMap).execute();
                        try {
                            if (response.isSuccessful()) {
                                InputStream byteStream = response.body().byteStream();
                                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                byte[] buffer = new byte[16384];
                                // The size is checked before each read, so the body can run past
                                // 2097152 bytes by less than one 16384-byte buffer, up to 2113535
                                // bytes.
                                while (byteArrayOutputStream.size() < 2097152) {
                                    int read = byteStream.read(buffer);
                                    if (read == -1) {
                                        break;
                                    }
                                    byteArrayOutputStream.write(buffer, 0, read);
                                }
                                body = byteArrayOutputStream.toString(StandardCharsets.UTF_8.name());
                            } else {
                                // An unsuccessful status still yields a parsed empty body, while a
                                // thrown exception yields -1 below.
                                body = "";
                            }
                        } catch (Throwable error) {
                            try {
                                response.close();
                            } catch (Throwable suppressed) {
                                error.addSuppressed(suppressed);
                            }
                            throw error;
                        }
                        response.close();
                    } catch (Exception e) {
                        body = null;
                    }
                    FetchResult fetchResult;
                    if (body == null) {
                        fetchResult = new FetchResult(-1, null);
                    } else {
                        // Parses with the request's original headers, not the copy that has
                        // `User-Agent` added.
                        ArrayList parsed = ParserUtil.parse(body, httpRequest.headers());
                        fetchResult = new FetchResult(parsed.size(), parsed);
                    }
                    return fetchResult;
                }
                case 7:
                    CloudDriver cloudDriveSearcher = (CloudDriver) first;
                    Map.Entry entry = (Map.Entry) second;
                    List<ShareLink> shareItems = (List) entry.getValue();
                    int attempts = 0;
                    Object[] found = null;
                    for (ShareLink shareItem : shareItems) {
                        ShareCacheEntry shareCacheEntry = ShareStatusCache.entries.get(shareItem.cacheKey());
                        // Uses the cached files only if the entry is `ALIVE` and its `checkedAt`
                        // is at most 600000 ms older than now; a check made 700000 ms ago gives
                        // null and leads to a live listing.
                        List cachedFiles = (shareCacheEntry == null || shareCacheEntry.status != ShareStatus.ALIVE || System.currentTimeMillis() - shareCacheEntry.checkedAt > 600000L) ? null : shareCacheEntry.files;
                        if (cachedFiles != null) {
                            found = new Object[]{shareItem, cachedFiles};
                            break;
                        }
                        // Links already known as `DEAD` are skipped and use no attempt.
                        if (ShareStatusCache.statusOf(shareItem) != ShareStatus.DEAD) {
                            int nextAttempt = attempts + 1;
                            // The old count is tested before it goes up, so three live listings
                            // run at most, and the fourth uncached link that is not dead ends the
                            // loop.
                            if (attempts >= 3 || Thread.currentThread().isInterrupted()) {
                                break;
                            }
                            try {
                                ArrayList files = cloudDriveSearcher.listFiles(shareItem);
                                // Saves the listing for later calls: an empty one marks the link
                                // dead, and a non-empty one is returned at once.
                                ShareStatusCache.put(shareItem, files.isEmpty() ? ShareStatus.DEAD : ShareStatus.ALIVE, files);
                                if (!files.isEmpty()) {
                                    return new Object[]{shareItem, files};
                                }
                            } catch (DriveException e) {
                                ErrorKind errorType = e.kind;
                                // Only `SHARE_GONE` marks the link dead; other drive errors are
                                // logged and still use an attempt.
                                if (errorType == ErrorKind.SHARE_GONE) {
                                    ShareStatusCache.put(shareItem, ShareStatus.DEAD, Collections.emptyList());
                                }
                                ShareLog.debug("search share skipped drive=%s kind=%s", shareItem.drive, errorType);
                            }
                            attempts = nextAttempt;
                        }
                    }
                    // Set only by a cache hit, so this is null when no link gave files.
                    return found;
                case 12:
                    String cacheKey = (String) first;
                    JarSpec jarSpec = (JarSpec) second;
                    FileCache fileCache = CacheHolder.cache;
                    String jarUrl = jarSpec.url;
                    String jarHash = jarSpec.hash;
                    // Locks on one object per cache key, so loads of the same key wait for each
                    // other while loads of other keys run in parallel.
                    synchronized (fileCache.locks.computeIfAbsent(cacheKey, new ValueExtractor(22))) {
                        result = fileCache.load(cacheKey, jarUrl, jarHash);
                    }
                    return result;
                default:
                    return null;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring checked exceptions.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
