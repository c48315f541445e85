package unnamed;

import static com.tornerix.android.tv.ui.activity.VodActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.github.catvod.Proxy;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tornerix.android.tv.Services;
import com.tornerix.android.tv.bean.Config;
import com.tornerix.android.tv.service.AggregateService;
import com.tornerix.android.tv.service.ManageService;
import com.tornerix.android.tv.ui.activity.VodActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import fi.iki.elonen.NanoHTTPD;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class AggregationTest {

    /** Two subscriptions, the CMS apis their sites name, and a live list, on a loopback address other than 127.0.0.1, which the pipeline refuses as "this device". */
    private static final class Sources extends NanoHTTPD {
        Sources() throws Exception {
            // Port 0 lets the system pick a free port, and base() reads it back through
            // getListeningPort.
            super("127.0.0.2", 0);
            // The second argument makes the server threads daemons, so they do not keep the JVM
            // alive.
            start(SOCKET_READ_TIMEOUT, true);
        }

        String base() {
            return "http://127.0.0.2:" + getListeningPort();
        }

        @Override
        public Response serve(IHTTPSession session) {
            String base = base();
            switch (session.getUri()) {
                case "/a.json":
                    return json("{\"sites\":[{\"key\":\"a\",\"name\":\"Alpha\",\"type\":1,\"api\":\"" + base + "/cms/alpha\"},"
                            + "{\"key\":\"ad\",\"name\":\"公告 join us\",\"type\":1,\"api\":\"" + base + "/cms/beta\"},"
                            + "{\"key\":\"pan\",\"name\":\"夸克网盘\",\"type\":1,\"api\":\"" + base + "/cms/beta\"},"
                            + "{\"key\":\"here\",\"name\":\"Here\",\"type\":1,\"api\":\"http://127.0.0.1:1/x\"}],"
                            + "\"parses\":[{\"name\":\"Parse\",\"type\":0,\"url\":\"./parse?url=\"}]}");
                case "/b.json":
                    // Subscription b repeats alpha's api under a2, which makes the duplicate, and
                    // names a relative live list.
                    return json("{\"sites\":[{\"key\":\"a2\",\"name\":\"Alpha again\",\"type\":1,\"api\":\"" + base + "/cms/alpha\"},"
                            + "{\"key\":\"b\",\"name\":\"Beta\",\"type\":1,\"api\":\"" + base + "/cms/beta\"}],"
                            + "\"lives\":[{\"name\":\"Lists\",\"url\":\"./live.txt\"}]}");
                case "/cms/alpha":
                    return json("{\"class\":[{\"type_id\":1,\"type_name\":\"Films\"}],\"list\":[{\"vod_name\":\"One\"},{\"vod_name\":\"Two\"},{\"vod_name\":\"Three\"},{\"vod_name\":\"Four\"}]}");
                case "/cms/beta":
                    return json("{\"class\":[{\"type_id\":1,\"type_name\":\"Shows\"}],\"list\":[{\"vod_name\":\"Five\"},{\"vod_name\":\"Six\"}]}");
                case "/seeds.json":
                    // The seed list has five entries: two vod (gone.json returns 404), one live
                    // list, and two maccms, of which live.txt is a text list and not a CMS.
                    return json("{\"vod\":[{\"url\":\"" + base + "/a.json\",\"name\":\"A\"},{\"url\":\"" + base + "/gone.json\",\"name\":\"Gone\"}],"
                            + "\"live\":[{\"url\":\"" + base + "/lines.txt\",\"name\":\"Lines\"}],"
                            + "\"maccms\":[{\"url\":\"" + base + "/cms/alpha\",\"name\":\"Alpha CMS\"},{\"url\":\"" + base + "/live.txt\",\"name\":\"Not a CMS\"}]}");
                case "/lines.txt":
                    // A line ending in #genre# starts a group, and each line after it is a channel
                    // name and url separated by a comma.
                    return newFixedLengthResponse(Response.Status.OK, "text/plain", "One,#genre#\nFirst," + base + "/stream.m3u8\n");
                case "/stream.m3u8":
                    return newFixedLengthResponse(Response.Status.OK, "application/vnd.apple.mpegurl", "#EXTM3U\n");
                case "/live.txt":
                    return newFixedLengthResponse(Response.Status.OK, "text/plain", "News,#genre#\nCCTV-1,http://tv/1.m3u8\nCCTV-13,http://tv/13.m3u8\n");
                default:
                    // Any other path, gone.json included, gets a 404 with an empty body.
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "");
            }
        }

        private Response json(String text) {
            return newFixedLengthResponse(Response.Status.OK, "application/json", text);
        }
    }

    private final OkHttpClient client = new OkHttpClient();
    private Sources sources;
    private String token;

    @Before
    public void pair() throws Exception {
        sources = new Sources();
        ManageService.prepare();
        // Pairing sends the code held by the current pairing session, and the token in the reply
        // authorizes every later call.
        token = post("pair", "{\"code\":\"" + PairingHolder.session.code + "\"}").get("token").getAsString();
    }

    @After
    public void stop() throws Exception {
        sources.stop();
        SiteStore.INSTANCE.load(new Config(0, ""));
    }

    private JsonObject call(Request.Builder request) throws Exception {
        // During the pairing call the token is still null, so an empty header value is sent.
        try (Response response = client.newCall(request.header("x-eldertv-token", token == null ? "" : token).build()).execute()) {
            // Every endpoint is expected to reply with a JSON object; try-with-resources closes
            // the response once the body has been read.
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    private JsonObject post(String path, String body) throws Exception {
        return call(new Request.Builder().url("http://127.0.0.1:" + Proxy.getPort() + "/console/api/" + path).post(RequestBody.create(body, MediaType.get("application/json"))));
    }

    private JsonObject state() throws Exception {
        return call(new Request.Builder().url("http://127.0.0.1:" + Proxy.getPort() + "/console/api/state"));
    }

    private static List<String> names(JsonArray sources) {
        List<String> names = new ArrayList<>();
        for (JsonElement source : sources) names.add(source.getAsJsonObject().get("name").getAsString());
        return names;
    }

    /**
     * This keeps the names of sites whose aggregated flag equals the argument: true for published,
     * false for benched.
     */
    private static List<String> names(JsonArray sites, boolean published) {
        List<String> names = new ArrayList<>();
        for (JsonElement site : sites) {
            if (site.getAsJsonObject().get("aggregated").getAsBoolean() == published) names.add(site.getAsJsonObject().get("name").getAsString());
        }
        return names;
    }

    @Test
    public void switchingOnRunsTheAggregationAndLoadsWhatItPublished() throws Exception {
        post("settings", "{\"subscriptions\":[{\"url\":\"" + sources.base() + "/a.json\"},{\"url\":\"" + sources.base() + "/b.json\"}]}");
        post("enabled", "{\"enabled\":true}");
        Services.startRequested();
        // Right after startRequested the progress already reports a run in progress.
        assertTrue(state().getAsJsonObject("progress").get("running").getAsBoolean());
        waitFor(() -> {
            try {
                // startRequested is called again on each poll, and the wait lasts until the
                // progress stage reads done.
                Services.startRequested();
                return "done".equals(state().getAsJsonObject("progress").get("stage").getAsString());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // After the run, one more startRequested, and then the store must come to hold the two
        // published sites.
        Services.startRequested();
        waitFor(() -> SiteStore.INSTANCE.getSites().size() == 2);
        // Config 0 now points at the aggregate scheme instead of a subscription url.
        assertEquals("eldertv://aggregate", Config.find(0).getUrl());

        JsonObject state = state();
        // The two Alphas list the same catalogue: one is published, the other waits on the bench.
        // The notice, the drive and the site on this device are refused.
        List<String> published = names(state.getAsJsonArray("sites"), true);
        // Beta and one of the Alphas are published, the other Alpha is benched, and the report
        // counts that as one duplicate.
        assertEquals(2, published.size());
        assertTrue(published.contains("Beta"));
        assertTrue(names(state.getAsJsonArray("sites"), false).get(0).startsWith("Alpha"));
        JsonObject report = state.getAsJsonObject("report");
        assertTrue(report.get("published").getAsBoolean());
        assertEquals(1, report.get("duplicates").getAsInt());
        JsonObject dropped = report.getAsJsonObject("dropped");
        // Each of the three drop categories counts exactly one site of subscription a.
        assertEquals(1, dropped.get("公告或推广").getAsInt());
        assertEquals(1, dropped.get("网盘或需要登录").getAsInt());
        assertEquals(1, dropped.get("依赖本机地址").getAsInt());

        JsonObject config = JsonParser.parseString(AggregateHub.storage().readAggregated()).getAsJsonObject();
        // The relative parse url ./parse?url= resolved against the subscription's base.
        assertEquals(sources.base() + "/parse?url=", config.getAsJsonArray("parses").get(0).getAsJsonObject().get("url").getAsString());
        // The live list is published inline instead of by its source url.
        assertEquals("eldertv-live://inline", config.getAsJsonArray("lives").get(0).getAsJsonObject().get("url").getAsString());
        // The console's channel search reads the published inline list the app now uses; with no
        // words it lists the channels that are down or hidden.
        AggregateHub.storage().writeFile("live-health.json", "{\"http://tv/13.m3u8\":{\"failCount\":3,\"lastFail\":5}}");
        JsonObject found = post("live/channels", "{\"q\":\"cctv\"}");
        // The query cctv matches both channels, and the first channel's first line is CCTV-1's
        // url.
        assertEquals(2, found.get("matched").getAsInt());
        assertEquals("http://tv/1.m3u8", found.getAsJsonArray("channels").get(0).getAsJsonObject().getAsJsonArray("lines").get(0).getAsJsonObject().get("url").getAsString());
        JsonObject down = post("live/channels", "{}");
        // With no query only down channels are listed: one, CCTV-13.
        assertEquals(1, down.get("down").getAsInt());
        assertEquals("CCTV-13", down.getAsJsonArray("channels").get(0).getAsJsonObject().get("name").getAsString());
        post("settings", "{\"hiddenChannels\":[\"CCTV-1\"]}");
        JsonObject listed = post("live/channels", "{}");
        // Once CCTV-1 is hidden the empty query lists two channels, and the hidden one comes
        // first.
        assertEquals(2, listed.get("matched").getAsInt());
        assertTrue(listed.getAsJsonArray("channels").get(0).getAsJsonObject().get("hidden").getAsBoolean());
        JsonObject table = post("live/table", "{}");
        // The table holds both channels, with each name in the field n.
        assertEquals(2, table.get("total").getAsInt());
        assertEquals("CCTV-1", table.getAsJsonArray("channels").get(0).getAsJsonObject().get("n").getAsString());
    }

    private static boolean runRequested() {
        // peekNextStartedService looks at the next started service without taking it, so the check
        // can be repeated inside waitFor.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        return next != null && AggregateService.class.getName().equals(next.getComponent().getClassName());
    }

    @Test
    public void theAppRunsAgainARunThatIsStaleOrUnpublished() throws Exception {
        ChannelConfig config = AggregateHub.storage().loadConfig();
        // Aggregation is switched on in the stored config, so opening the activity may decide to
        // request a run.
        config.enabled = true;
        AggregateHub.storage().saveConfig(config);
        long now = System.currentTimeMillis();
        // A published report of today with the rules' version asks for nothing.
        AggregateHub.storage().writeFile("report.json", "{\"time\":" + now + ",\"rulesVersion\":1,\"published\":true}");
        // The cast renderer, which starts with the app, is not what is looked for.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // A run request could come from a background thread, so the test sleeps 300 ms of real
        // time and idles the looper before asserting that none came.
        Robolectric.buildActivity(VodActivity.class).setup();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(runRequested());
        // One that was not published, or is a day old, is run again.
        AggregateHub.storage().writeFile("report.json", "{\"time\":" + now + ",\"rulesVersion\":1,\"published\":false}");
        Robolectric.buildActivity(VodActivity.class).setup();
        waitFor(AggregationTest::runRequested);
        // Started services are cleared between cases, so the next wait sees only a new request.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // 25 hours ago, in milliseconds, is more than a day old, so even a published report asks
        // for a run.
        AggregateHub.storage().writeFile("report.json", "{\"time\":" + (now - 25 * 3600 * 1000L) + ",\"rulesVersion\":1,\"published\":true}");
        Robolectric.buildActivity(VodActivity.class).setup();
        waitFor(AggregationTest::runRequested);
    }

    private JsonObject discovery() throws Exception {
        return call(new Request.Builder().url("http://127.0.0.1:" + Proxy.getPort() + "/console/api/discover"));
    }

    private void scanned() throws Exception {
        waitFor(() -> {
            try {
                // The scan has finished once running reads false, whatever its outcome.
                return !discovery().get("running").getAsBoolean();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void theDiscoveryScanKeepsTheSeedsThatWork() throws Exception {
        // With no seed list the scan fails and says why.
        assertTrue(post("discover", "{\"force\":true}").get("running").getAsBoolean());
        scanned();
        assertEquals("failed", discovery().get("stage").getAsString());
        // The error field gives the simple class name of the exception that ended the scan.
        assertEquals("IOException", discovery().get("error").getAsString());

        // The seed list url is stored under discover_seeds; Prefs.put takes the value first.
        Prefs.put(sources.base() + "/seeds.json", "discover_seeds");
        post("discover", "{\"force\":true}");
        scanned();
        JsonObject status = discovery();
        assertEquals("done", status.get("stage").getAsString());
        // The total counts every entry in seeds.json: two vod, one live and two maccms.
        assertEquals(5, status.get("total").getAsInt());
        JsonObject found = status.getAsJsonObject("cache");
        // Only the entries that answer as their kind are kept: Gone returns 404 and Not a CMS is a
        // text list.
        assertEquals(List.of("A"), names(found.getAsJsonArray("vod")));
        assertEquals(List.of("Lines"), names(found.getAsJsonArray("live")));
        assertEquals(List.of("Alpha CMS"), names(found.getAsJsonArray("maccms")));
    }

    @Test
    public void aRunWhoseProcessIsGoneShowsAsFailed() throws Exception {
        // The progress file claims a run in the probe stage, although no run has been started.
        AggregateHub.storage().writeFile("progress.json", "{\"running\":true,\"stage\":\"probe\"}");
        Services.startRequested();
        JsonObject progress = state().getAsJsonObject("progress");
        // State reports such a run as not running, with the stage failed.
        assertFalse(progress.get("running").getAsBoolean());
        assertEquals("failed", progress.get("stage").getAsString());
    }
}
