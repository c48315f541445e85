/*
 * Fetches the seed list, gathers one candidate per entry with an address, runs each check on a
 * four-thread pool and collects the reports from a shared queue as they finish. Each kind's array
 * therefore lists sources in finishing order, not list order. The progress reporter counts one
 * step for the list and checks counts one per candidate. The relay must be set before checkAll for
 * failed VOD configs to get their second try, which runs on the calling thread one at a time.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The discovery scan. The seed list (its address is the setting discover_seeds) names candidate
 * sources as {"vod": [...], "live": [...], "maccms": [...]} of {url, name} (addresses may be
 * relative to the list); each is checked in
 * the background (TaskRunnable 23) and those that work make the result, in the same shape with
 * {@code finishedAt}. A VOD config that fails is tried once more at the address the relay gives.
 */
public final class SeedChecker {
    /**
     * A CheckItem's kind is the index here plus one, so 1 is vod; the result's arrays use the same
     * names.
     */
    private static final String[] KINDS = {"vod", "live", "maccms"};

    public final SourceLoader loader;
    public final ProgressReporter progress;
    public final Clock clock;
    public RelayClient relay;

    public SeedChecker(HttpClient client, ProgressReporter progress, Clock clock) {
        this.loader = new SourceLoader(client);
        this.progress = progress;
        this.clock = clock;
    }

    public JsonObject checkAll(ProgressReporter checks) throws IOException, InterruptedException {
        progress.start(1);
        String seeds = Prefs.getString("discover_seeds", "");
        if (seeds.isEmpty()) throw new IOException("no seed list");
        HttpResponse response = loader.httpGet(2097152, seeds, false);
        if (!response.isSuccessful()) throw new IOException("HTTP " + response.code);
        JsonObject list = JsonParser.parseString(SourceLoader.trimBom(response.text())).getAsJsonObject();
        progress.advance();
        List<CheckItem> items = new ArrayList<>();
        for (int kind = 0; kind < KINDS.length; kind++) {
            // A kind that is absent or not an array is skipped, so a list with none of them yields
            // three empty arrays.
            if (!(list.get(KINDS[kind]) instanceof JsonArray)) continue;
            for (JsonElement seed : list.getAsJsonArray(KINDS[kind])) {
                JsonObject source = seed.getAsJsonObject();
                String url = UrlUtil.resolveUrl(JsonUtil.getString(source, "url"), seeds);
                // For example, a "live" entry gets kind 2 and its report lands in KINDS[1]; an
                // entry whose address resolves to empty is dropped before it is counted.
                if (!url.isEmpty()) items.add(new CheckItem(kind + 1, url, JsonUtil.getString(source, "name")));
            }
        }
        checks.start(items.size());
        LinkedBlockingQueue<CheckReport> queue = new LinkedBlockingQueue<>();
        ExecutorService pool = Executors.newFixedThreadPool(4);
        JsonObject result = new JsonObject();
        for (String kind : KINDS) result.add(kind, new JsonArray());
        try {
            for (CheckItem item : items) pool.execute(new TaskRunnable(23, this, item, queue));
            // Takes one report per submitted item, waiting on the queue until each arrives.
            for (int i = 0; i < items.size(); i++) {
                CheckReport report = queue.take();
                checks.advance();
                CheckItem item = report.item;
                String url = item.url;
                boolean ok = report.result.ok;
                if (!ok && item.kind == 1 && relay != null) {
                    String recovered = relay.resolve("", item.name, url);
                    if (recovered != null && loader.fetchConfig(recovered, true).ok) {
                        url = recovered;
                        ok = true;
                    }
                }
                if (!ok) continue;
                JsonObject found = new JsonObject();
                found.addProperty("url", url);
                found.addProperty("name", item.name);
                result.getAsJsonArray(KINDS[item.kind - 1]).add(found);
            }
        } finally {
            // Runs even when a wait is interrupted or the relay throws, and interrupts any checks
            // still running.
            pool.shutdownNow();
        }
        result.addProperty("finishedAt", clock.now());
        return result;
    }
}
