package com.tornerix.android.tv.ui.activity;

import static com.tornerix.android.tv.ui.activity.VodActivityTest.waitFor;
import static com.tornerix.android.tv.ui.activity.Screens.front;
import static com.tornerix.android.tv.ui.activity.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.github.catvod.crawler.DebugLogStore;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.tornerix.android.tv.GitRemote;
import com.tornerix.android.tv.bean.Config;
import com.tornerix.android.tv.ui.dialog.GitCloudDialog;

import org.eldertv.tv.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.FutureTask;

import fi.iki.elonen.NanoHTTPD;
import okhttp3.Request;
import okhttp3.Response;
import unnamed.HttpClientFactory;
import unnamed.KeyDispatcher;
import unnamed.PairingHolder;
import unnamed.Prefs;
import unnamed.ProxyDialog;
import unnamed.SiteStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingEnhanceActivityTest {

    private SettingEnhanceActivity activity;

    @Before
    public void open() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        activity = Robolectric.buildActivity(SettingEnhanceActivity.class).setup().get();
        idle();
    }

    @After
    public void forget() throws Exception {
        SiteStore.INSTANCE.load(new Config(0, ""));
        HttpClientFactory.reset();
    }

    private Dialog click(int id) {
        Dialog dialog = front();
        (dialog != null ? dialog.findViewById(id) : activity.findViewById(id)).performClick();
        idle();
        return front();
    }

    private static String label(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void settingsOpensTheScreen() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.binding.enhance.performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingEnhanceActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void switchesFlipWhatIsStoredAndTheirLabels() {
        assertEquals("Off", label(activity.binding.driveCheckText));
        assertEquals("On", label(activity.binding.webHomeFullscreenText));
        assertEquals("On", label(activity.binding.playbackArtworkWallText));
        click(R.id.driveCheck);
        click(R.id.webHomeFullscreen);
        click(R.id.playbackArtworkWall);
        assertTrue(Prefs.getBoolean("drive_check", false));
        assertFalse(Prefs.getBoolean("web_home_fullscreen", true));
        assertFalse(Prefs.getBoolean("playback_artwork_wall", true));
        assertEquals("On", label(activity.binding.driveCheckText));
        assertEquals("Off", label(activity.binding.webHomeFullscreenText));
        assertEquals("Off", label(activity.binding.playbackArtworkWallText));
        click(R.id.webHomeFullscreen);
        assertEquals("On", label(activity.binding.webHomeFullscreenText));
    }

    @Test
    public void debugLogSwitchShowsTheLogAddressWhenTurnedOn() {
        DebugLogStore.setEnabled(false);
        Dialog hint = click(R.id.debugLog);
        assertTrue(DebugLogStore.isEnabled());
        assertEquals("On", label(activity.binding.debugLogText));
        assertTrue(label(hint.findViewById(android.R.id.message)).contains("/debug/logs?sign="));
        hint.dismiss();
        assertNull(click(R.id.debugLog));
        assertFalse(DebugLogStore.isEnabled());
        assertEquals("Off", label(activity.binding.debugLogText));
    }

    @Test
    public void siteHealthSavesOnlyOnOk() {
        Dialog dialog = click(R.id.siteHealth);
        assertEquals("Enable", label(dialog.findViewById(R.id.healthSort)));
        click(R.id.healthSort);
        click(R.id.dialogSort);
        assertEquals("Disable", label(dialog.findViewById(R.id.healthSort)));
        click(R.id.negative);
        assertTrue(Prefs.getBoolean("site_health_sort", true));
        dialog = click(R.id.siteHealth);
        click(R.id.healthSort);
        click(R.id.dialogSort);
        click(R.id.positive);
        assertFalse(dialog.isShowing());
        assertFalse(Prefs.getBoolean("site_health_sort", true));
        assertTrue(Prefs.getBoolean("site_health_dialog_sort", false));
    }

    @Test
    public void familyFilterStoresKeywordsAndSwitchFromBothRows() {
        AlertDialog dialog = (AlertDialog) click(R.id.familyFilter);
        dialog.getListView().setItemChecked(0, true);
        EditText keywords = (EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        assertEquals("情色\n三级片", keywords.getText().toString());
        keywords.setText("horror");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("horror", Prefs.getString("family_filter_keywords", ""));
        assertTrue(Prefs.getBoolean("family_filter", false));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.binding.familyFilter.performClick();
        idle();
        assertTrue(((AlertDialog) front()).getListView().isItemChecked(0));
    }

    @Test
    public void warmUpLoadsTheChosenSpiders() throws Exception {
        SiteStore.INSTANCE.load(new Config(0, new File("target/spider/config.json").getAbsolutePath()));
        Dialog dialog = click(R.id.cspWarmup);
        ViewGroup options = (ViewGroup) ((ViewGroup) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).getChildAt(1);
        options.getChildAt(1).performClick();
        idle();
        assertEquals(2, Prefs.getInt("csp_warmup_mode", 1));
        AlertDialog picker = (AlertDialog) front();
        assertEquals(3, picker.getListView().getCount());
        picker.getListView().performItemClick(null, 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(SiteStore.INSTANCE.getSites().get(1).getKey(), Prefs.getString("csp_warmup_sites", ""));
        dialog = click(R.id.cspWarmup);
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        waitFor(() -> "1 spiders warmed up".equals(ShadowToast.getTextOfLatestToast()));
        ((ViewGroup) root.getChildAt(1)).getChildAt(0).performClick();
        idle();
        assertEquals(1, Prefs.getInt("csp_warmup_mode", 0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void proxyListIsCheckedBeforeItIsSaved() throws Exception {
        Dialog dialog = click(R.id.proxy);
        EditText text = dialog.findViewById(R.id.text);
        text.setText("{\"proxy\":1}");
        click(R.id.positive);
        waitFor(() -> "No proxy rule found in the list".equals(label(dialog.findViewById(R.id.message))));
        assertEquals("", Prefs.getString("proxy_rules", ""));
        ((EditText) dialog.findViewById(R.id.defaultUrl)).setText("ftp://nowhere");
        click(R.id.positive);
        assertEquals("Not a proxy URL: ftp://nowhere", label(dialog.findViewById(R.id.message)));

        ((EditText) dialog.findViewById(R.id.defaultUrl)).setText("http://user:secret@127.0.0.1:3128");
        text.setText("example.com /api/\n# comment");
        ((MaterialButtonToggleGroup) dialog.findViewById(R.id.modeGroup)).check(R.id.uiMode);
        idle();
        ViewGroup rows = dialog.findViewById(R.id.rules);
        assertEquals(1, rows.getChildCount());
        assertEquals("example.com", label((TextView) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)));
        click(R.id.positive);
        waitFor(() -> !dialog.isShowing());
        assertEquals("http://user:secret@127.0.0.1:3128", Prefs.getString("proxy", ""));
        assertTrue(Prefs.getString("proxy_rules", "").contains("\"/api/\""));
        assertEquals("1 proxy rules saved", ShadowToast.getTextOfLatestToast());
    }

    /** A proxy on this machine that asks for credentials, then answers with the URL and credentials it was given; it answers plain requests itself. */
    private static final class FakeProxy extends NanoHTTPD {
        FakeProxy() throws Exception {
            super("127.0.0.1", 0);
            start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        }

        @Override
        public Response serve(IHTTPSession session) {
            if (!session.getUri().startsWith("http://")) return newFixedLengthResponse("direct " + session.getUri());
            String auth = session.getHeaders().get("proxy-authorization");
            if (auth == null) {
                Response.IStatus status = new Response.IStatus() {
                    @Override
                    public String getDescription() {
                        return "407 Proxy Authentication Required";
                    }

                    @Override
                    public int getRequestStatus() {
                        return 407;
                    }
                };
                Response response = newFixedLengthResponse(status, MIME_PLAINTEXT, "");
                response.addHeader("Proxy-Authenticate", "Basic realm=\"proxy\"");
                return response;
            }
            return newFixedLengthResponse(session.getUri() + " " + auth);
        }
    }

    private static String get(String url) throws Exception {
        try (Response response = HttpClientFactory.client().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void clientsSendWhatTheRulesMatchThroughTheProxy() throws Exception {
        FakeProxy proxy = new FakeProxy();
        Prefs.put("http://user:secret@127.0.0.1:" + proxy.getListeningPort(), "proxy");
        Prefs.put("{\"proxy\":[{\"hosts\":[\"*.example.invalid\"],\"urls\":[\"/api/\"]}]}", "proxy_rules");
        HttpClientFactory.reset();
        assertEquals("http://tv.example.invalid/api/list Basic dXNlcjpzZWNyZXQ=", get("http://tv.example.invalid/api/list"));
        assertEquals("direct /api/list", get("http://127.0.0.1:" + proxy.getListeningPort() + "/api/list"));
        assertThrows(java.net.UnknownHostException.class, () -> get("http://tv.example.invalid/img/a.png"));
        Prefs.put("", "proxy_rules");
        HttpClientFactory.reset();
        assertEquals("http://tv.example.invalid/img/a.png Basic dXNlcjpzZWNyZXQ=", get("http://tv.example.invalid/img/a.png"));
        proxy.stop();
    }

    @Test
    public void gitCloudSavesAnEditedFileIntoTheRepository() throws Exception {
        File remote = GitRemote.make(new File("target/test-git-remote.git"));
        Dialog dialog = click(R.id.gitCloud);
        GitCloudDialog git = (GitCloudDialog) activity.getSupportFragmentManager().getFragments().get(0);
        click(R.id.sync);
        assertEquals("No account", ShadowToast.getTextOfLatestToast());
        assertNull(git.syncTask);
        AlertDialog account = (AlertDialog) click(R.id.accountEdit);
        ViewGroup form = (ViewGroup) ((ViewGroup) account.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(remote.getAbsolutePath());
        account.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        click(R.id.sync);
        ViewGroup files = dialog.findViewById(R.id.files);
        waitFor(() -> git.syncTask == null && files.getChildCount() == 1);
        files.getChildAt(0).performClick();
        idle();
        AlertDialog editor = (AlertDialog) front();
        EditText input = (EditText) ((ViewGroup) editor.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        assertEquals("first line\n", input.getText().toString());
        Prefs.put("", "git_url");
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("保存文件需要先添加账号", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isShowing());
        assertNull(git.syncTask);
        Prefs.put(remote.getAbsolutePath(), "git_url");
        files.getChildAt(0).performClick();
        idle();
        editor = (AlertDialog) front();
        input = (EditText) ((ViewGroup) editor.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        input.append("second line\n");
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(editor.isShowing());
        waitFor(() -> git.syncTask == null && "Done".equals(label(dialog.findViewById(R.id.status))));
        assertEquals("first line\nsecond line\n", GitRemote.read(remote, "notes.txt"));
    }

    @Test
    public void backStopsARunningSync() {
        click(R.id.gitCloud);
        GitCloudDialog git = (GitCloudDialog) activity.getSupportFragmentManager().getFragments().get(0);
        KeyDispatcher keys = new KeyDispatcher(git, 0);
        assertFalse(keys.onKey(git.getDialog(), KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        git.syncTask = new FutureTask<>(() -> null);
        assertTrue(keys.onKey(git.getDialog(), KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(git.stopping);
        assertTrue(keys.onKey(git.getDialog(), KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertTrue(git.stopping);
        assertTrue(git.monitor.isCancelled());
    }

    @Test
    public void refreshReloadsTheConfig() throws Exception {
        Prefs.put(new File("target/spider/config.json").getAbsolutePath(), "config_vod");
        Dialog dialog = click(R.id.refresh);
        ((MaterialButtonToggleGroup) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).check(R.id.refresh);
        waitFor(() -> SiteStore.INSTANCE.getSites().size() == 3);
    }

    @Test
    public void managePageShowsItsAddressesAndPairingCode() {
        shadowOf(activity).clearStartedServices();
        AlertDialog dialog = (AlertDialog) click(R.id.managePage);
        assertTrue(label(dialog.findViewById(android.R.id.message)).contains("http://127.0.0.1:"));
        assertTrue(label(dialog.findViewById(android.R.id.message)).endsWith("Pairing code for the phone: " + PairingHolder.session.code));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        assertNotNull(shadowOf(activity).getNextStartedService());
    }
}
