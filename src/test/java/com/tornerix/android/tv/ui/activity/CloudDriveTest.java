/*
 * Tests of cloud-drive sign-in and share playback against a stub drive server loaded from a JSON
 * file, whose address goes into the drive_server preference before each test. They cover QR
 * sign-in from the settings row and from code, expiring QR codes, and playing a shared link
 * through the drive's saved copy. They also cover quality choice, the reuse or renewal of that
 * copy, dead shares and wrong codes, and Baidu streaming after its session ends. The drives and
 * the share statuses are held statically, so setup clears their caches. Teardown stops the server
 * and loads an empty config so no sites carry over.
 */
package com.tornerix.android.tv.ui.activity;

import static com.tornerix.android.tv.ui.activity.VodActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.tornerix.android.tv.App;
import com.tornerix.android.tv.Services;
import com.tornerix.android.tv.bean.Config;
import com.tornerix.android.tv.bean.Result;
import com.tornerix.android.tv.service.PlaybackService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stub.DeviceKeyStore;
import stub.DriveServer;
import unnamed.CloudDriver;
import unnamed.DriveException;
import unnamed.ErrorKind;
import unnamed.PanDrives;
import unnamed.PlayLink;
import unnamed.Prefs;
import unnamed.QrPresenter;
import unnamed.QrSession;
import unnamed.ShareFile;
import unnamed.ShareLink;
import unnamed.ShareStatus;
import unnamed.ShareStatusCache;
import unnamed.SiteStore;

@RunWith(RobolectricTestRunner.class)
public class CloudDriveTest {

    /**
     * A WAV file that the stub server offers as the content of shares created within a test.
     */
    private static final File CLIP = new File("stubs/spider/data/clip.wav");

    private DriveServer server;

    @Before
    public void serveTheDrives() throws Exception {
        // Touch mode is turned off, as on a TV driven by a remote.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // Installed before any drive signs in, since sign-in writes the encrypted cookie file that
        // one test inspects.
        DeviceKeyStore.install();
        server = new DriveServer().load(new File("stubs/server/drives.json"));
        Prefs.put(server.begin(), "drive_server");
        // The drives and the share statuses live as long as the app's classes do: as after a sign-out.
        for (CloudDriver driver : PanDrives.all().values()) driver.clearCache();
        ShareStatusCache.entries.clear();
    }

    @After
    public void stop() throws Exception {
        server.stop();
        // An empty config replaces the sites that playEpisodeOf loads.
        SiteStore.INSTANCE.load(new Config(0, ""));
    }

    /** The drive's own sign-in, with the phone confirming the code. */
    private void signIn(String drive) throws Exception {
        CloudDriver driver = PanDrives.get(drive);
        QrSession code = driver.requestQrCode();
        server.confirm(drive);
        // 3 is what checkQrLogin returns once the server has confirmed the code. The Baidu test
        // below sees 1 before confirmation.
        assertEquals(3, driver.checkQrLogin(code));
        assertTrue(driver.isLoggedIn());
    }

    /**
     * Finds the sign-in dialog by its fragment tag "pan_login", and returns null while no such
     * dialog is shown.
     */
    private static QrPresenter qrDialog(androidx.fragment.app.FragmentActivity activity) {
        return (QrPresenter) activity.getSupportFragmentManager().findFragmentByTag("pan_login");
    }

    @Test
    public void theSettingsRowSignsInByQrCodeAndOut() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("Not signed in", settings.binding.panAccountText.getText().toString());
        // Opens the account row's list dialog and picks item 0, which is Quark as the dialog title
        // below shows.
        settings.binding.panAccount.performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        QrPresenter dialog = qrDialog(settings);
        assertEquals("扫码登录夸克网盘", dialog.binding.title.getText().toString());
        // The QR image appears only once the code has come back from the server, so the test waits
        // for it before confirming.
        waitFor(() -> dialog.binding.qr.getDrawable() != null);
        server.confirm("quark");
        // After confirmation the row shows the drive's name and the dialog has dismissed itself
        // without a click.
        waitFor(() -> settings.binding.panAccountText.getText().toString().equals("夸克网盘"));
        assertTrue(dialog.dismissed);
        // The session cookie is kept encrypted.
        File vault = new File(App.instance.getFilesDir(), "pan-vault/quark.cookie.bin");
        // The file is read as ISO-8859-1 so that every byte maps to one character. The plain
        // cookie name "__pus" must not appear anywhere in the stored bytes.
        assertFalse(new String(java.nio.file.Files.readAllBytes(vault.toPath()), java.nio.charset.StandardCharsets.ISO_8859_1).contains("__pus"));

        // Picking the signed-in drive signs it out.
        settings.binding.panAccount.performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals("Not signed in", settings.binding.panAccountText.getText().toString());
        assertFalse(PanDrives.get("quark").isLoggedIn());
    }

    @Test
    public void anExpiredCodeIsReplacedUntilTheThirdExpires() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Shows the Baidu sign-in dialog directly, without the settings row. Its hint names the
        // Baidu app.
        QrPresenter.show(settings, "baidu", null);
        shadowOf(Looper.getMainLooper()).idle();
        QrPresenter dialog = qrDialog(settings);
        assertTrue(dialog.binding.hint.getText().toString().startsWith("用手机上的百度网盘 App"));
        // Holds the image shown for the previous code, so each turn waits for a new image rather
        // than accepting the one already on screen.
        Object shown = null;
        for (int code = 1; code <= 3; code++) {
            Object before = shown;
            waitFor(() -> dialog.binding.qr.getDrawable() != null && dialog.binding.qr.getDrawable() != before);
            shown = dialog.binding.qr.getDrawable();
            server.expire("baidu");
            // Codes 1 and 2 expire with the replacing message, and code 3 with the message to
            // close and retry, so three images are shown in all.
            String expected = code < 3 ? "二维码过期了，正在换新的…" : "太久没扫，请关掉这个窗口再试一次";
            waitFor(() -> dialog.binding.status.getText().toString().equals(expected));
            // Codes 1 and 2 give the same text, so the status is cleared to keep the next wait
            // from passing on the old message.
            dialog.binding.status.setText("");
        }
        assertFalse(PanDrives.get("baidu").isLoggedIn());
    }

    /**
     * Loads the test config, then opens the video page of site alpha for the given id. The episode
     * list is waited for, laid out at 1920x1080 so its first view holder exists, and its first
     * episode clicked.
     */
    private static VideoActivity playEpisodeOf(String id) throws Exception {
        SiteStore.INSTANCE.load(new Config(0, new File("target/spider/config.json").getAbsolutePath()));
        Intent intent = new Intent(App.instance, VideoActivity.class).putExtra("key", "alpha").putExtra("id", id).putExtra("name", "?");
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        waitFor(() -> video.binding.episode.getAdapter().getItemCount() > 0);
        // Services are requested after the episodes load and before the click, so playback has a
        // service to run in.
        Services.startRequested();
        RecyclerView grid = video.binding.episode;
        shadowOf(Looper.getMainLooper()).idle();
        grid.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1920, 1080);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        return video;
    }

    @Test
    public void aSharedLinkPlaysTheDrivesCopyOfItsMediaFile() throws Exception {
        signIn("quark");
        VideoActivity video = playEpisodeOf("a-movie-2");
        // Uses a longer limit of 16 for the clip to play to its end.
        waitFor(() -> video.binding.widget.state.getText().toString().endsWith("Ended"), 16);
        String url = PlaybackService.instance.player.result.getUrl();
        // The URL must point at the stub server's Quark media path, which means the drive's own
        // copy is played rather than the share.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.getListeningPort() + "/media/quark/"));
        // The session cookie travels as a header of the play result.
        assertTrue(PlaybackService.instance.player.result.getHeaders().get("Cookie").contains("__pus="));
        // The share's text file is no media, and the copy went into the device's folder.
        assertEquals(Collections.singletonList("Episode 1.wav"), server.saved("quark"));
    }

    @Test
    public void anExpiredSignInOpensTheQrDialogFromThePlayer() throws Exception {
        signIn("quark");
        // The drive still believes it is signed in, but the server has ended its sessions, so
        // playing must fail on the expired sign-in.
        server.endSessions("quark");
        VideoActivity video = playEpisodeOf("a-movie-2");
        waitFor(() -> qrDialog(video) != null);
        assertEquals("夸克网盘登录已过期", ShadowToast.getTextOfLatestToast());
        // Besides the toast and the QR dialog, the player shows its no-address text.
        assertEquals(getString(org.eldertv.tv.R.string.video_no_address), video.binding.widget.state.getText().toString());
    }

    private static String getString(int id) {
        return App.instance.getString(id);
    }

    @Test
    public void aSavedCopyIsReusedSavedAgainWhenGoneAndPlayedAtTheChosenOrALowerQuality() throws Exception {
        // Share q2 has extraction code pw and offers only the quality "high". Share q3 has no code
        // and offers only "4k".
        server.share("quark", "q2", "pw", Collections.singletonMap("Film.wav", CLIP), Collections.singletonList("high"));
        server.share("quark", "q3", "", Collections.singletonMap("Raw.wav", CLIP), Collections.singletonList("4k"));
        signIn("quark");
        CloudDriver quark = PanDrives.get("quark");
        ShareLink link = new ShareLink("quark", "q2", "pw");
        ShareFile file = quark.listFiles(link).get(0);
        // Asking for "super" on a share that has only "high" gives a link at resolution high, the
        // lower quality.
        PlayLink first = quark.getPlayLink(link, file, "super");
        assertTrue(first.url, first.url.endsWith("?resolution=high"));
        assertEquals("夸克", first.label);
        // A second request returns the same URL and the drive still holds one saved file, so the
        // existing copy is reused.
        assertEquals(first.url, quark.getPlayLink(link, file, "super").url);
        assertEquals(Collections.singletonList("Film.wav"), server.saved("quark"));

        // The copy is deleted on the drive: the next play saves it once more.
        server.deleteSaved("quark");
        PlayLink again = quark.getPlayLink(link, file, "super");
        assertEquals(Collections.singletonList("Film.wav"), server.saved("quark"));
        // The new copy gets a different URL from the deleted one, and there is still one saved
        // file.
        assertFalse(again.url.equals(first.url));

        // Asking for "raw" gives the label with 原画 and keeps the session cookie header.
        PlayLink raw = quark.getPlayLink(link, file, "raw");
        assertEquals("夸克 原画", raw.label);
        assertTrue(raw.headers.get("Cookie").contains("__pus="));
        ShareLink high = new ShareLink("quark", "q3", "");
        try {
            // Share q3 offers only 4k, none at or below "super", so getPlayLink must fail with the
            // TRANSCODING kind.
            quark.getPlayLink(high, quark.listFiles(high).get(0), "super");
            fail();
        } catch (DriveException e) {
            assertEquals(ErrorKind.TRANSCODING, e.kind);
        }
    }

    @Test
    public void aGoneShareIsMarkedDeadAndAWrongCodeRefused() throws Exception {
        ShareLink gone = new ShareLink("quark", "demo1", "");
        server.unshare("quark", "demo1");
        // A removed share plays as an empty Result, compared through the URL.
        assertEquals(Result.empty().getUrl(), PanDrives.play(gone).getUrl());
        // The main looper is idled so the status change and the toast posted by the play take
        // effect before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShareStatus.DEAD, ShareStatusCache.statusOf(gone));
        assertEquals(getString(org.eldertv.tv.R.string.pan_share_all_gone), ShadowToast.getTextOfLatestToast());
        try {
            // The Baidu share with the wrong code 0000 is refused as SHARE_GONE with the message
            // 提取码不对.
            PanDrives.get("baidu").listFiles(new ShareLink("baidu", "1demoB", "0000"));
            fail();
        } catch (DriveException e) {
            assertEquals(ErrorKind.SHARE_GONE, e.kind);
            assertEquals("提取码不对", e.getMessage());
        }
    }

    @Test
    public void baiduSignsInByItsQrPictureAndStreamsAShareAfterItsSessionIsRenewed() throws Exception {
        CloudDriver baidu = PanDrives.get("baidu");
        QrSession code = baidu.requestQrCode();
        // The Baidu code arrives as a non-empty image. The check gives 1 before the phone confirms
        // and 3 after.
        assertTrue(code.qrImage.length > 0);
        assertEquals(1, baidu.checkQrLogin(code));
        server.confirm("baidu");
        assertEquals(3, baidu.checkQrLogin(code));
        // The sessions end before the play, so the play must renew Baidu's session before it can
        // stream.
        server.endSessions("baidu");

        // The extraction code is read from the pwd query parameter of the share address.
        ShareLink share = PanDrives.shareOf("https://pan.baidu.com/s/1demoB?pwd=ab12");
        Result answer = PanDrives.play(share);
        assertTrue(answer.getUrl(), answer.getUrl().contains("/api/streaming?path=%2FElderTV-"));
        assertEquals(Collections.singletonList("Episode 1.wav"), server.saved("baidu"));
        // Rewrites the pan.baidu.com address onto the stub server, which serves that host under
        // the /pan.baidu.com path, and sends every header the play returned.
        Request.Builder request = new Request.Builder().url("http://127.0.0.1:" + server.getListeningPort() + "/pan.baidu.com" + answer.getUrl().substring("https://pan.baidu.com".length()));
        for (Map.Entry<String, String> header : answer.getHeaders().entrySet()) request.header(header.getKey(), header.getValue());
        try (Response stream = new OkHttpClient().newCall(request.build()).execute()) {
            // The stream answer must be an HLS playlist, which begins with #EXTM3U.
            assertTrue(stream.body().string().startsWith("#EXTM3U"));
        }
        // A drive page address that is not a share yields null.
        assertNull(PanDrives.shareOf("https://pan.baidu.com/disk/main"));
    }
}
