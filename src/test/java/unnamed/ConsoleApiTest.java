package unnamed;

import static com.tornerix.android.tv.ui.activity.VodActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.github.catvod.Proxy;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tornerix.android.tv.bean.Config;
import com.tornerix.android.tv.service.ManageService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class ConsoleApiTest {

    /**
     * One client is shared by every request; it sends only the headers and bodies the helpers set.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Set in pair() before each test and sent by post() and state(); theCodeTheTvShowsPairs...
     * shows it stops working after token/reset.
     */
    private String token;

    @Before
    public void pair() throws Exception {
        ManageService.prepare();
        // The pair request carries no token, only the session's current code; the token field of
        // its JSON answer authorises every later call in the same test.
        token = JsonParser.parseString(call("POST", "pair", "{\"code\":\"" + PairingHolder.session.code + "\"}", null).body).getAsJsonObject().get("token").getAsString();
    }

    @After
    public void forget() throws Exception {
        // Undoes what the tests leave behind: the sites loaded by the switching test, and the
        // CacheStore switch that kidsModeRefusesChangesButShowsState turns on.
        SiteStore.INSTANCE.load(new Config(0, ""));
        CacheStore.getInstance().setEnabled(false);
    }

    /**
     * Copies the status, body and Content-Security-Policy header out while the response is open,
     * because call() closes it when its try-with-resources block ends. A body can be read only
     * once.
     */
    private static final class Answer {
        final int code;
        final String body;
        final String policy;

        Answer(Response response) throws Exception {
            code = response.code();
            body = response.body().string();
            policy = response.header("Content-Security-Policy");
        }

        /**
         * Throws if the body is not a JSON object, such as the plain-text messages of refused
         * requests, so tests call it only on answers expected to succeed.
         */
        JsonObject json() {
            return JsonParser.parseString(body).getAsJsonObject();
        }
    }

    private Answer call(String method, String path, String body, String token) throws Exception {
        // A path starting with "/" is taken from the server root, and any other path goes under
        // /console/api/. For example, "state" becomes /console/api/state, while "/upload/begin"
        // stays as it is.
        Request.Builder request = new Request.Builder().url("http://127.0.0.1:" + Proxy.getPort() + (path.startsWith("/") ? path : "/console/api/" + path));
        // A null token sends no header at all, which is how the tests reach the pairing and page
        // endpoints unauthenticated.
        if (token != null) request.header("x-eldertv-token", token);
        // Only POST gets a JSON body; any other method is left as the builder's default GET.
        if (method.equals("POST")) request.post(RequestBody.create(body, MediaType.get("application/json")));
        try (Response response = client.newCall(request.build()).execute()) {
            return new Answer(response);
        }
    }

    private Answer post(String path, String body) throws Exception {
        return call("POST", path, body, token);
    }

    private JsonObject state() throws Exception {
        return call("GET", "state", null, token).json();
    }

    private static void write(String name, String text) {
        // Goes through the same AggregateHub storage that readAggregated and loadConfig read, so
        // files staged here (current.json, channels.json, discover.json) are what the server sees.
        AggregateHub.storage().writeFile(name, text);
    }

    @Test
    public void theCodeTheTvShowsPairsOncePhonesWithoutTheTokenAreRefused() throws Exception {
        JsonObject state = state();
        assertEquals("auto", state.get("groupMode").getAsString());
        // The state shows whether a relay token is set, but never the relay token itself.
        assertFalse(state.has("relayToken"));
        // No token and an unknown token are both refused, and so is a second pairing with the code
        // already used, so each code pairs only once.
        assertEquals(401, call("GET", "state", null, null).code);
        assertEquals(401, call("GET", "state", null, "x").code);
        assertEquals(401, call("POST", "pair", "{\"code\":\"" + PairingHolder.session.code + "\"}", null).code);

        // Five wrong codes use the code up: the right one is refused after them.
        String code = PairingHolder.session.newCode();
        // Exactly five wrong attempts are made. The sixth request, with the correct fresh code, is
        // still refused.
        for (int i = 0; i < 5; i++) assertEquals(401, call("POST", "pair", "{\"code\":\"wrong\"}", null).code);
        assertEquals(401, call("POST", "pair", "{\"code\":\"" + code + "\"}", null).code);

        // A reset token unpairs the phones paired before.
        String fresh = post("token/reset", "{}").json().get("token").getAsString();
        // The token from pair() is now refused, while the new one returned by token/reset works.
        assertEquals(401, call("GET", "state", null, token).code);
        assertEquals(200, call("GET", "state", null, fresh).code);
    }

    @Test
    public void settingsAreCheckedBeforeTheyAreSaved() throws Exception {
        // Asks for 80 subscriptions and sends the same list twice. The saved state caps the
        // subscriptions at 50, keeps one copy of the list, and stores the relay token while
        // reporting only hasRelayToken.
        JsonObject state = post("settings", "{\"maxSubscriptions\":80,\"subscriptions\":[{\"url\":\"http://h/a.json\"}],"
                + "\"extraLists\":[\"http://h/l.m3u\",\"http://h/l.m3u\"],\"groupMode\":\"source\",\"relayToken\":\"secret\"}").json();
        assertEquals(50, state.get("maxSubscriptions").getAsInt());
        assertEquals("http://h/a.json", state.getAsJsonArray("subscriptions").get(0).getAsJsonObject().get("url").getAsString());
        assertEquals(1, state.getAsJsonArray("extraLists").size());
        assertEquals("source", state.get("groupMode").getAsString());
        assertTrue(state.get("hasRelayToken").getAsBoolean());
        assertEquals("secret", AggregateHub.storage().loadConfig().relayToken);

        // Each request below has one bad value and is answered 400: an ftp list, an ftp
        // subscription, the regex "(" that cannot compile, and an empty body. The first answer's
        // body names the bad value after a fixed prefix.
        Answer notUrl = post("settings", "{\"maxSubscriptions\":5,\"extraLists\":[\"ftp://h/l\"]}");
        assertEquals(400, notUrl.code);
        assertEquals("不是网址：ftp://h/l", notUrl.body);
        assertEquals(400, post("settings", "{\"subscriptions\":[{\"url\":\"ftp://h\"}]}").code);
        assertEquals(400, post("settings", "{\"nameRules\":[{\"pattern\":\"(\",\"regex\":true}]}").code);
        assertEquals(400, post("settings", "").code);
        // Still 50 from the first save, although the refused request asked for 5, so a refused
        // request saves none of its fields.
        assertEquals(50, AggregateHub.storage().loadConfig().maxSubscriptions);
    }

    @Test
    public void kidsModeRefusesChangesButShowsState() throws Exception {
        // With CacheStore enabled, changes are answered 403 with a body containing that mode's
        // name, but reading the state still works.
        CacheStore.getInstance().setEnabled(true);
        Answer refused = post("settings", "{\"maxSites\":3}");
        assertEquals(403, refused.code);
        assertTrue(refused.body.contains("少儿模式"));
        assertEquals(200, call("GET", "state", null, token).code);
    }

    @Test
    public void renamingSitesPreviewsThenRewritesThePublishedConfig() throws Exception {
        // Site b's etName differs from its name. Only site a is renamed, so the preview counts one
        // change.
        write("current.json", "{\"sites\":[{\"key\":\"a\",\"name\":\"Alpha\",\"etName\":\"Alpha\"},{\"key\":\"b\",\"name\":\"Beta\",\"etName\":\"Beta [HD]\"}]}");
        JsonObject preview = post("names", "{\"rename\":{\"key\":\"a\",\"name\":\"Zed\"}}").json();
        assertEquals(1, preview.get("changed").getAsInt());
        assertEquals("Zed", preview.getAsJsonArray("samples").get(0).getAsJsonObject().get("after").getAsString());
        // Without "save", the published config on disk keeps the old name, and the rename is only
        // shown as samples.
        assertTrue(AggregateHub.storage().readAggregated().contains("Alpha"));

        // With save:true, the same rename is written into the published config, and the answer
        // carries the refreshed state.
        JsonObject saved = post("names", "{\"save\":true,\"rename\":{\"key\":\"a\",\"name\":\"Zed\"}}").json();
        assertTrue(AggregateHub.storage().readAggregated().contains("\"name\":\"Zed\""));
        assertEquals("Zed", saved.getAsJsonObject("state").getAsJsonArray("sites").get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void switchingOnLoadsThePublishedConfigAndOffReturnsToTheOneBefore() throws Exception {
        File before = new File(com.tornerix.android.tv.App.instance.getFilesDir(), "mine.json");
        // Makes mine.json the address saved as config 0 before switching on, so the test can check
        // that switching off restores it.
        Files.write(before.toPath(), "{\"sites\":[{\"key\":\"m\",\"name\":\"Mine\",\"type\":3}]}".getBytes(StandardCharsets.UTF_8));
        new Config(0, before.getPath()).save();
        write("current.json", "{\"sites\":[{\"key\":\"a\",\"name\":\"Alpha\",\"type\":3},{\"key\":\"b\",\"name\":\"Beta\",\"type\":3}]}");
        assertTrue(post("enabled", "{\"enabled\":true}").json().get("enabled").getAsBoolean());
        waitFor(() -> SiteStore.INSTANCE.getSites().size() == 2);
        assertEquals("eldertv://aggregate", Config.find(0).getUrl());
        // The address in use before switching on is kept as previousAddress.
        assertEquals(before.getPath(), AggregateHub.storage().loadConfig().previousAddress);

        post("enabled", "{\"enabled\":false}");
        // Switching off brings back the one site of mine.json and its address.
        waitFor(() -> SiteStore.INSTANCE.getSites().size() == 1);
        assertEquals(before.getPath(), Config.find(0).getUrl());
    }

    @Test
    public void aPausedSiteIsListedUntilItIsResumed() throws Exception {
        write("current.json", "{\"sites\":[{\"key\":\"a\",\"name\":\"Alpha\"}]}");
        // Edited under the PauseRegistry class lock. The pause lasts 60000 ms, one minute past
        // now, so it is still running when the state is read.
        synchronized (PauseRegistry.class) {
            PauseEntry entry = PauseRegistry.entryFor("a");
            entry.pausedUntil = System.currentTimeMillis() + 60000;
            entry.reason = "play failed";
        }
        // The paused entry is listed by the site's name from current.json, not only by its key.
        JsonObject paused = state().getAsJsonArray("paused").get(0).getAsJsonObject();
        assertEquals("Alpha", paused.get("name").getAsString());
        // Resuming answers with the updated state, whose paused list is then empty.
        assertEquals(0, post("paused/resume", "{\"key\":\"a\"}").json().getAsJsonArray("paused").size());
    }

    @Test
    public void refusedSpiderJarsAreListedWithTheirReason() throws Exception {
        File jar = File.createTempFile("spider", ".jar", com.tornerix.android.tv.App.instance.getCacheDir());
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(jar))) {
            zip.putNextEntry(new java.util.zip.ZipEntry("readme.txt"));
        }
        assertEquals("jar 里没有类", SpiderJarLoader.resolveSpider("file://" + jar).reason);
        JsonObject refused = null;
        for (com.google.gson.JsonElement entry : state().getAsJsonArray("gate")) {
            if (entry.getAsJsonObject().get("source").getAsString().equals("file://" + jar)) refused = entry.getAsJsonObject();
        }
        // If no gate entry had that source, refused is still null here and this line throws.
        assertEquals("jar 里没有类", refused.get("reason").getAsString());
    }

    @Test
    public void theLiveTableIsRegroupedInAutoMode() throws Exception {
        // Before channels.json exists, the table is empty, with a total of 0.
        assertEquals(0, post("live/table", "{}").json().get("total").getAsInt());
        write("channels.json", "{\"total\":1,\"lists\":[],\"channels\":[{\"n\":\"CCTV-1\",\"g\":\"mine\"}]}");
        String group = post("live/table", "{}").json().getAsJsonArray("channels").get(0).getAsJsonObject().get("g").getAsString();
        // In the default auto mode, the channel's own group "mine" is replaced by
        // ChannelResolver's group for the name, which must differ from it.
        assertEquals(ChannelResolver.resolveChannel("CCTV-1", "mine"), group);
        assertFalse("mine".equals(group));
        post("settings", "{\"groupMode\":\"source\"}");
        // After groupMode is set to source, the group from channels.json is kept as written.
        assertEquals("mine", post("live/table", "{}").json().getAsJsonArray("channels").get(0).getAsJsonObject().get("g").getAsString());
    }

    @Test
    public void discoveredSourcesAreSubscribedOrSkippedWithTheirReason() throws Exception {
        write("discover.json", "{\"finishedAt\":" + System.currentTimeMillis() + ",\"vod\":[{\"url\":\"http://h/a.json\",\"name\":\"A\"}],"
                + "\"live\":[],\"maccms\":[{\"url\":\"http://h/api.php\"}]}");
        assertEquals("http://h/a.json", call("GET", "discover", null, token).json().getAsJsonObject("cache").getAsJsonArray("vod").get(0).getAsJsonObject().get("url").getAsString());
        // Of the three addresses, a.json is added as a subscription and api.php is skipped as a
        // collection-site API with the expected reason. The cached name A is then shown for a.json
        // in subNames.
        JsonObject out = post("discover/import", "{\"vod\":[\"http://h/a.json\",\"http://h/api.php\",\"nothing\"]}").json();
        assertEquals(1, out.getAsJsonObject("added").get("vod").getAsInt());
        assertEquals("采集站接口不能当订阅", out.getAsJsonArray("skipped").get(0).getAsJsonObject().get("reason").getAsString());
        assertEquals("A", out.getAsJsonObject("state").getAsJsonObject("subNames").get("http://h/a.json").getAsString());
        // The fresh cache is not scanned again.
        assertFalse(post("discover", "{}").json().get("running").getAsBoolean());
    }

    private Answer send(String token, String path, String text) throws Exception {
        // Sends one multipart form part named "file" with the file name "f". The destination path
        // is given in the query.
        RequestBody form = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("file", "f", RequestBody.create(text, MediaType.get("text/plain"))).build();
        // Two tokens travel here: the upload session's token in the query, and the paired console
        // token in the header. The path is URL-encoded so that "/" and "../" reach the server
        // unchanged.
        Request request = new Request.Builder().url("http://127.0.0.1:" + Proxy.getPort() + "/upload/file?token=" + token + "&path=" + java.net.URLEncoder.encode(path, "UTF-8"))
                .header("x-eldertv-token", this.token).post(form).build();
        try (Response response = client.newCall(request).execute()) {
            return new Answer(response);
        }
    }

    @Test
    public void aPairedPhoneUploadsAFolderInsideItsSession() throws Exception {
        // Beginning a session answers with an upload token and the absolute folder that uploads
        // land in.
        JsonObject session = call("POST", "/upload/begin", "{\"type\":\"vod\",\"name\":\"mine\"}", token).json();
        String upload = session.get("token").getAsString();
        assertEquals(200, send(upload, "sub/config.json", "{}").code);
        File folder = new File(session.get("folder").getAsString());
        // Subfolders in the path are created, and the file is written under the session's folder.
        assertEquals("{}", new String(Files.readAllBytes(new File(folder, "sub/config.json").toPath()), StandardCharsets.UTF_8));

        // The server rejects a path leading out of the folder, an entry type other than the
        // accepted ones, and a begin request with an unknown console token.
        assertEquals("Invalid file name", send(upload, "../out.json", "x").body);
        assertEquals("Invalid entry type", call("POST", "/upload/begin", "{\"type\":\"apk\",\"name\":\"x\"}", token).body);
        assertEquals(401, call("POST", "/upload/begin", "{\"type\":\"vod\",\"name\":\"x\"}", "x").code);
        // A new upload of the same folder replaces it, and the old token stops working.
        call("POST", "/upload/begin", "{\"type\":\"vod\",\"name\":\"mine\"}", token);
        // Beginning again for the same type and name empties the earlier folder. Its old upload
        // token then gets 400.
        assertFalse(new File(folder, "sub").exists());
        assertEquals(400, send(upload, "a.json", "x").code);
    }

    @Test
    public void pagesComeWithTheirPolicyAndScriptOnlyToLocalClients() throws Exception {
        // The pages and static files need no token. The setup page's Content-Security-Policy
        // allows scripts only from the page's own origin.
        Answer setup = call("GET", "/", null, null);
        assertTrue(setup.body.contains("Pair with the TV"));
        assertTrue(setup.policy.contains("script-src 'self'"));
        assertTrue(call("GET", "/c", null, null).body.contains("TV console"));
        assertTrue(call("GET", "/console/static/app.js", null, null).body.contains("/console/api/"));
        // A static path containing ".." gets 404 rather than a file outside the static folder.
        assertEquals(404, call("GET", "/console/static/../x.js", null, null).code);

        // The addresses tried here are classed as follows. The private IPv4 ranges and an fd00::
        // address are allowed, while a public IP and a host name are not. Of them, only loopback
        // is trusted, a LAN address is not.
        assertTrue(AuthUtil.isAllowed("192.168.1.20") && AuthUtil.isAllowed("10.0.0.2") && AuthUtil.isAllowed("fd00::1"));
        assertFalse(AuthUtil.isAllowed("8.8.8.8") || AuthUtil.isAllowed("example.com") || AuthUtil.isTrusted("192.168.1.20"));
        assertTrue(AuthUtil.isTrusted("127.0.0.1"));
        // Looking up a key without creating it gives no entry. entryFor, as used above, is what
        // creates one.
        assertNull(PauseRegistry.entries.get("nothing"));
    }
}
