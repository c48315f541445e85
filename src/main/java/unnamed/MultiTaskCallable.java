package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

import com.airbnb.lottie.LottieAnimationView;
import com.tornerix.android.tv.bean.History;
import com.tornerix.android.tv.bean.Result;
import com.tornerix.android.tv.bean.Site;
import com.tornerix.quickjs.crawler.Spider;
import com.github.catvod.crawler.SpiderDebug;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import okhttp3.Response;

// Runs one of several background tasks, selected by kind.
public final class MultiTaskCallable implements Callable {

    /**
     * kind picks the branch in call; first and second are cast to the types that branch expects,
     * and a mismatch fails with a ClassCastException.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * The source argument becomes kind, so it must match the types passed as first and second.
     */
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
                case 0:
                    Site site = (Site) first;
                    Result result2 = (Result) second;
                    // Only the first type is loaded, always page "1"; an empty type list throws
                    // here.
                    com.tornerix.android.tv.bean.Class first2 = result2.getTypes().get(0);
                    String typeId = first2.getTypeId();
                    if (!SiteHelper.handlesDirectly(site)) {
                        result = SiteHelper.fetchCategory(site.getKey(), typeId, "1", false, new HashMap());
                    } else {
                        CacheStore cacheStore = CacheStore.getInstance();
                        String siteKey = site.getKey();
                        // With the cache enabled, a type id the cache has no record of for this
                        // site returns an empty result without calling the spider. A site with no
                        // map at all counts as having no types.
                        if (cacheStore.isEnabled()) {
                            Map typeMap = (Map) cacheStore.categories.get(siteKey);
                            if (!(typeMap == null ? Collections.EMPTY_MAP : typeMap).containsKey(typeId)) {
                                return Result.empty();
                            }
                        }
                        result = ResultFilter.apply(CacheStore.getInstance().filter(site.getKey(), typeId, Result.fromJson(site.spider().categoryContent(typeId, "1", false, new HashMap()))));
                    }
                    return result;
                case 1:
                    BitmapRequest bitmapRequest = (BitmapRequest) first;
                    byte[] data = (byte[]) second;
                    boolean applyTransform = bitmapRequest.applyTransform;
                    Bitmap bitmap = BitmapUtil.decode(data.length, bitmapRequest.targetSize, data);
                    if (applyTransform) {
                        return BitmapUtil.transform(bitmap);
                    }
                    return bitmap;
                case 2:
                    BitmapRequest bitmapRequest2 = (BitmapRequest) first;
                    Uri uri = (Uri) second;
                    // The created source is assumed to be an ImageStream; the finally block closes
                    // it even when reading or decoding throws.
                    ImageSource imageSource = bitmapRequest2.sourceFactory.create();
                    try {
                        ImageStream imageStream = (ImageStream) imageSource;
                        imageStream.open(new UriRequest(uri));
                        byte[] imageBytes = BaseFragment.readBytes(imageSource);
                        Bitmap decoded = BitmapUtil.decode(imageBytes.length, bitmapRequest2.targetSize, imageBytes);
                        return bitmapRequest2.applyTransform ? BitmapUtil.transform(decoded) : decoded;
                    } finally {
                        ((ImageStream) imageSource).close();
                    }
                case 3: {
                    PitchBatchProcessor pitchBatchProcessor = (PitchBatchProcessor) first;
                    ArrayList inputs = (ArrayList) second;
                    ArrayList results = new ArrayList<>(inputs.size());
                    for (PitchInput pitchInput : (ArrayList<PitchInput>) inputs) {
                        // The detector is kept in the state and reused across inputs. It is
                        // rebuilt only when none exists yet or the sample rate changed, because
                        // its buffers and lag range depend on that rate.
                        PitchState pitchState = (PitchState) pitchBatchProcessor.states.get();
                        int sampleRate = pitchInput.sampleRate;
                        if (pitchState.detector == null || pitchState.sampleRate != sampleRate) {
                            pitchState.sampleRate = sampleRate;
                            pitchState.detector = new PitchDetector(sampleRate);
                        }
                        PitchDetector pitchDetector = pitchState.detector;
                        float[] samples = pitchInput.samples;
                        int sampleCount = samples.length;
                        long timestamp = pitchInput.timestamp;
                        double level = pitchInput.level;
                        // The frame is capped at twice the difference buffer length. Frames under
                        // 128 samples yield zero frequency and zero confidence.
                        int frameSize = Math.min(sampleCount, pitchDetector.difference.length * 2);
                        PitchFrame pitchFrame;
                        if (frameSize < 128) {
                            pitchFrame = new PitchFrame(timestamp, 0.0, level, 0.0);
                        } else {
                            float[] difference = pitchDetector.difference;
                            int maxLag = Math.min(pitchDetector.maxLag, frameSize - 1);
                            int minLag = pitchDetector.minLag;
                            PitchEstimate estimate;
                            if (maxLag >= minLag) {
                                int lagCount = Math.min(difference.length, maxLag + 1);
                                int window = Math.max(128, frameSize - maxLag);
                                int fftSize = pitchDetector.fftSize;
                                double[] imagB = pitchDetector.imagB;
                                double[] energy = pitchDetector.energy;
                                double[] realB = pitchDetector.realB;
                                double[] imagA = pitchDetector.imagA;
                                double[] realA = pitchDetector.realA;
                                for (int lag = 0; lag < lagCount; lag++) {
                                    difference[lag] = 0.0F;
                                }
                                int lastLag = lagCount - 1;
                                // Example: frameSize 1024 and maxLag 400 give lagCount 401 (if the
                                // buffer is large enough), window 624 and span 624.
                                int span = Math.max(1, Math.min(window, frameSize - lastLag));
                                // The FFT path needs span + frameSize - 1 to fit in fftSize, so
                                // circular correlation does not wrap. Otherwise the difference is
                                // summed directly, which costs lagCount times window operations.
                                if (span > 0 && span + frameSize - 1 <= fftSize) {
                                    // Difference function computed through FFT-based correlation
                                    for (int idx = 0; idx < frameSize; idx++) {
                                        float sample = samples[idx];
                                        // Prefix sums of squares: energy[i] holds the sum of the
                                        // first i squared samples, so energy must have more than
                                        // frameSize entries.
                                        energy[idx + 1] = energy[idx] + sample * sample;
                                    }
                                    // The buffers are reused between frames, so they must be
                                    // cleared; the zeros also act as padding.
                                    Arrays.fill(realA, 0.0);
                                    Arrays.fill(imagA, 0.0);
                                    Arrays.fill(realB, 0.0);
                                    Arrays.fill(imagB, 0.0);
                                    for (int idx = 0; idx < frameSize; idx++) {
                                        realA[idx] = samples[idx];
                                    }
                                    for (int idx = 0; idx < span; idx++) {
                                        // Reversing the window turns the spectrum product into
                                        // correlation. After the inverse transform, realA[span - 1
                                        // + lag] holds the sum over i below span of x[i] * x[i +
                                        // lag].
                                        realB[idx] = samples[span - 1 - idx];
                                    }
                                    PitchDetector.fft(realA, imagA, false);
                                    PitchDetector.fft(realB, imagB, false);
                                    for (int idx = 0; idx < fftSize; idx++) {
                                        double aReal = realA[idx];
                                        double bReal = realB[idx];
                                        double aImag = imagA[idx];
                                        double bImag = imagB[idx];
                                        realA[idx] = aReal * bReal - aImag * bImag;
                                        imagA[idx] = aReal * bImag + aImag * bReal;
                                    }
                                    PitchDetector.fft(realA, imagA, true);
                                    double windowEnergy = energy[span];
                                    for (int lag = 1; lag < lagCount; lag++) {
                                        // d(lag) = energy of the shifted window + energy of the
                                        // first window - 2 * correlation. Clamping at zero absorbs
                                        // small negative rounding results.
                                        difference[lag] = (float) Math.max(0.0,
                                                energy[lag + span] - energy[lag] + windowEnergy - realA[span - 1 + lag] * 2.0);
                                    }
                                } else {
                                    for (int lag = 1; lag < lagCount; lag++) {
                                        float sum = 0.0F;
                                        for (int idx = 0; idx < window; idx++) {
                                            float delta = samples[idx] - samples[idx + lag];
                                            sum += delta * delta;
                                        }
                                        difference[lag] = sum;
                                    }
                                }
                                // Cumulative mean normalised difference
                                difference[0] = 1.0F;
                                float runningSum = 0.0F;
                                for (int lag = 1; lag < lagCount; lag++) {
                                    float value = difference[lag];
                                    runningSum += value;
                                    difference[lag] = runningSum <= 0.0F ? 1.0F : value * lag / runningSum;
                                }
                                // The search starts at minLag, but never below 2 and never past
                                // the last lag.
                                int bestLag = Math.max(2, Math.min(minLag, lastLag));
                                while (true) {
                                    if (bestLag >= lagCount) {
                                        bestLag = -1;
                                        break;
                                    }
                                    // The first lag under the threshold is taken, then followed
                                    // downhill to its local minimum. If no lag drops under the
                                    // threshold, bestLag becomes -1.
                                    if (difference[bestLag] >= pitchDetector.threshold) {
                                        bestLag++;
                                        continue;
                                    }
                                    while (true) {
                                        int nextLag = bestLag + 1;
                                        if (nextLag >= lagCount || !(difference[nextLag] < difference[bestLag])) {
                                            break;
                                        }
                                        bestLag = nextLag;
                                    }
                                    break;
                                }
                                if (bestLag < 0) {
                                    estimate = PitchEstimate.NONE;
                                } else {
                                    // Parabolic interpolation around the chosen lag
                                    int prevLag;
                                    if (bestLag < 1) {
                                        prevLag = bestLag;
                                    } else {
                                        prevLag = bestLag - 1;
                                    }
                                    int nextLag = bestLag + 1;
                                    if (nextLag >= lagCount) {
                                        nextLag = bestLag;
                                    }
                                    double refinedLag;
                                    if (prevLag == bestLag) {
                                        if (!(difference[bestLag] <= difference[nextLag])) {
                                            refinedLag = nextLag;
                                        } else {
                                            refinedLag = bestLag;
                                        }
                                    } else if (nextLag == bestLag) {
                                        if (!(difference[bestLag] <= difference[prevLag])) {
                                            refinedLag = prevLag;
                                        } else {
                                            refinedLag = bestLag;
                                        }
                                    } else {
                                        double left = difference[prevLag];
                                        double center = difference[bestLag];
                                        double right = difference[nextLag];
                                        // Vertex of the parabola through three points. Example:
                                        // left 0.3, center 0.1, right 0.2 gives denominator -0.6
                                        // and refinedLag = bestLag + 0.167. A near-zero
                                        // denominator keeps the integer lag.
                                        double denominator = (center * 2.0 - right - left) * 2.0;
                                        if (!(Math.abs(denominator) < 1e-09)) {
                                            refinedLag = (right - left) / denominator + bestLag;
                                        } else {
                                            refinedLag = bestLag;
                                        }
                                    }
                                    if (refinedLag <= 0.0) {
                                        estimate = PitchEstimate.NONE;
                                    } else {
                                        // Example: sample rate 44100 and refinedLag 100.5 give
                                        // about 438.8. Each frequency bound is enforced only when
                                        // it is positive.
                                        double frequency = pitchDetector.sampleRate / refinedLag;
                                        double minFrequency = pitchDetector.minFrequency;
                                        if (minFrequency > 0.0 && frequency < minFrequency) {
                                            estimate = PitchEstimate.NONE;
                                        } else {
                                            double maxFrequency = pitchDetector.maxFrequency;
                                            if (maxFrequency > 0.0 && frequency > maxFrequency) {
                                                estimate = PitchEstimate.NONE;
                                            } else {
                                                // Confidence is 1 minus the normalised difference at
                                                // the chosen lag, so a deeper dip means higher
                                                // confidence.
                                                double confidence = 1.0 - difference[bestLag];
                                                estimate = new PitchEstimate(frequency, confidence);
                                            }
                                        }
                                    }
                                }
                            } else {
                                estimate = PitchEstimate.NONE;
                            }
                            // Estimates under minConfidence are replaced with NONE, so the frame
                            // carries NONE's frequency and confidence.
                            if (estimate.confidence < pitchDetector.minConfidence) {
                                estimate = PitchEstimate.NONE;
                            }
                            pitchFrame = new PitchFrame(timestamp, estimate.frequency, level, estimate.confidence);
                        }
                        // A frame under 0.18 confidence pushes holdUntil to 520 past this input's
                        // timestamp. The max keeps it from moving backwards.
                        if (pitchFrame.confidence < 0.18d) {
                            pitchBatchProcessor.holdUntil = Math.max(pitchBatchProcessor.holdUntil, pitchInput.timestamp + 520L);
                        }
                        // There is one result per input, in input order.
                        results.add(new PitchResult(pitchFrame));
                    }
                    return results;
                }
                case 4: {
                    HttpRequest httpRequest = (HttpRequest) second;
                    String url = httpRequest.url;
                    HashMap headers = (HashMap) httpRequest.headers();
                    // The headers are copied so the default User-Agent does not change the
                    // request's own map. A User-Agent the caller supplies wins.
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
                                // Reading stops once about 2 MiB (2097152 bytes) is buffered. It
                                // can overshoot by up to one 16384-byte chunk, and the rest of the
                                // body is ignored.
                                while (byteArrayOutputStream.size() < 2097152) {
                                    int read = byteStream.read(buffer);
                                    if (read == -1) {
                                        break;
                                    }
                                    byteArrayOutputStream.write(buffer, 0, read);
                                }
                                body = byteArrayOutputStream.toString(StandardCharsets.UTF_8.name());
                            } else {
                                // A non-success status gives an empty body, which is still parsed.
                                body = "";
                            }
                        } catch (Throwable error) {
                            // The response is closed before rethrowing; a failure while closing is
                            // attached as suppressed so the original error is kept.
                            try {
                                response.close();
                            } catch (Throwable suppressed) {
                                error.addSuppressed(suppressed);
                            }
                            throw error;
                        }
                        response.close();
                    } catch (Exception e) {
                        // Any failure, including reading or decoding, ends as FetchResult(-1,
                        // null), which callers can tell apart from an empty parse.
                        body = null;
                    }
                    FetchResult fetchResult;
                    if (body == null) {
                        fetchResult = new FetchResult(-1, null);
                    } else {
                        ArrayList parsed = ParserUtil.parse(body, httpRequest.headers());
                        fetchResult = new FetchResult(parsed.size(), parsed);
                    }
                    return fetchResult;
                }
                case 5:
                    LottieAnimationView lottieAnimationView = (LottieAnimationView) first;
                    String str = (String) second;
                    // When t is set, the third argument is the string prefixed with "asset_";
                    // otherwise it is null.
                    return lottieAnimationView.t ? a22.b(lottieAnimationView.getContext(), str, "asset_" + str) : a22.b(lottieAnimationView.getContext(), str, (String) null);
                case 6:
                    LyricsSource lyricsSource = (LyricsSource) first;
                    String sourceName = (String) second;
                    try {
                        // A failed search returns an empty list instead of throwing. sourceName is
                        // used only in the debug log.
                        return lyricsSource.search();
                    } catch (Throwable error) {
                        if (SpiderDebug.isEnabled()) {
                            SpiderDebug.log("lyrics", "search source=%s failed error=%s", sourceName, error.getMessage());
                        }
                        return Collections.emptyList();
                    }
                case 7:
                    CloudDriveSearcher cloudDriveSearcher = (CloudDriveSearcher) first;
                    Map.Entry entry = (Map.Entry) second;
                    List<ShareItem> shareItems = (List) entry.getValue();
                    int attempts = 0;
                    Object[] found = null;
                    for (ShareItem shareItem : shareItems) {
                        ShareCacheEntry shareCacheEntry = (ShareCacheEntry) ShareStatusCache.entries.get(shareItem.cacheKey());
                        // Cached files are used only for an ALIVE entry checked within the last
                        // 600000 ms (10 minutes).
                        List cachedFiles = (shareCacheEntry == null || shareCacheEntry.status != ShareStatus.ALIVE || System.currentTimeMillis() - shareCacheEntry.checkedAt > 600000L) ? null : shareCacheEntry.files;
                        if (cachedFiles != null) {
                            found = new Object[]{shareItem, cachedFiles};
                            break;
                        }
                        // Shares already known DEAD are skipped without using up an attempt.
                        if (ShareStatusCache.statusOf(shareItem) != ShareStatus.DEAD) {
                            int nextAttempt = attempts + 1;
                            // At most 3 live listings are made per call, and the loop stops early
                            // once the thread is interrupted.
                            if (attempts >= 3 || Thread.currentThread().isInterrupted()) {
                                break;
                            }
                            try {
                                ArrayList files = cloudDriveSearcher.listFiles(shareItem);
                                // An empty listing marks the share DEAD, so later searches skip
                                // it.
                                ShareStatusCache.put(shareItem, files.isEmpty() ? ShareStatus.DEAD : ShareStatus.ALIVE, files);
                                if (!files.isEmpty()) {
                                    return new Object[]{shareItem, files};
                                }
                            } catch (CodedException2 e) {
                                ShareError errorType = e.errorType;
                                if (errorType == ShareError.SHARE_GONE) {
                                    ShareStatusCache.put(shareItem, ShareStatus.DEAD, Collections.emptyList());
                                }
                                ShareLog.debug("search share skipped drive=%s kind=%s", shareItem.drive, errorType);
                            }
                            attempts = nextAttempt;
                        }
                    }
                    // null means no share produced files.
                    return found;
                case 8: {
                    String parentId = (String) first;
                    SearchRequest searchRequest = (SearchRequest) second;
                    ItemList items;
                    // "VOD" searches history, "ROOT" searches a copy of the root items, and any
                    // other parent id searches an empty list.
                    if (!parentId.equals("VOD")) {
                        if (!parentId.equals("ROOT")) {
                            items = RegularItemList.EMPTY;
                        } else {
                            items = ItemList.copyOf(BrowseTree.rootItems);
                        }
                    } else {
                        Stream stream = History.get().stream().map(new MappingFunction(9));
                        items = (ItemList) stream.collect(ListCollectors.TO_ITEM_LIST);
                    }
                    return MediaSearch.resultOf(items, searchRequest);
                }
                case 9:
                    return Assert.toObject(((Spider) first).context, (Map) second);
                case 10:
                    return Assert.toObject(((Spider) first).context, (HashMap) second);
                case 11:
                    return Assert.toArray(((Spider) first).context, (List) second);
                case 12:
                    String cacheKey = (String) first;
                    JarSpec jarSpec = (JarSpec) second;
                    FileCache fileCache = CacheHolder.cache;
                    String jarUrl = jarSpec.url;
                    String jarHash = jarSpec.hash;
                    // Loads for the same key are serialized on a lock object kept for that key,
                    // while different keys load in parallel.
                    synchronized (fileCache.locks.computeIfAbsent(cacheKey, new ValueExtractor(22))) {
                        result = fileCache.load(cacheKey, jarUrl, jarHash);
                    }
                    return result;
                default:
                    // Any kind not listed above loads a source for the site.
                    return SourceRegistry.load((Site) first, (String) second);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring checked exceptions.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so this cast is never checked. The return type exists only so callers can
        // write "throw rethrow(...)".
        throw (T) thrown;
    }
}
