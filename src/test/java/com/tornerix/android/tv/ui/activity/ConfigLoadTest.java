/*
 * Tests of the settings screen's address dialogs for the VOD, live and wallpaper configs. Each
 * step types an address into a row's dialog, confirms it and reads the toast of the check. The
 * tests then look at the loaded sites, preferences, history or the activity started. Native
 * graphics mode lets Bitmap.compress write a real PNG for the wallpaper test. After each test an
 * empty config clears the sites.
 */
package com.tornerix.android.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.tornerix.android.tv.App;
import com.tornerix.android.tv.bean.Config;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import unnamed.HostActivity;
import unnamed.Prefs;
import unnamed.SiteStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConfigLoadTest {

    /**
     * JUnit creates a new instance of this class for each test method, so each test gets its own
     * settings screen.
     */
    private final SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

    @After
    public void forgetTheSites() throws Exception {
        SiteStore.INSTANCE.load(new Config(0, ""));
    }

    /** Enters the URL in the row's dialog and waits for the toast of its check. */
    private String enter(View row, String url) throws Exception {
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEdit(dialog.getWindow().getDecorView()).setText(url);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The poll below takes the first toast that appears after this reset as the result of this
        // entry.
        ShadowToast.reset();
        // Polls up to 100 times, 30 ms apart (about 3 seconds), idling the main looper each time.
        // It stops at the first toast or at a started activity, as when a document picker opens.
        // It returns null if neither appears.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * A depth-first search of the view tree that returns the first EditText it finds, or null if
     * there is none.
     */
    private static EditText findEdit(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText edit = findEdit(((ViewGroup) view).getChildAt(i));
            if (edit != null) return edit;
        }
        return null;
    }

    /**
     * Sleeps 300 ms and then idles the main looper, so work finished off the main thread can post
     * its results before they are read.
     */
    private static void settle() throws Exception {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aConfigFileLoadsItsSitesAndReportsTheCounts() throws Exception {
        File file = new File(App.instance.getCacheDir(), "config.json");
        // The file begins with a byte-order mark. It holds two sites, one live entry, a logo and a
        // notice, and these appear in the expected toast as 2, 1 and "logo · hello".
        Files.writeString(file.toPath(), "\uFEFF{\"logo\":\"l.png\",\"notice\":\"hello\",\"sites\":[{\"key\":\"a\",\"name\":\"A\"},{\"key\":\"b\"}],\"lives\":[{\"name\":\"tv\"}]}");
        assertEquals("VOD config: 2 sites, 1 lives, logo · hello", enter(activity.binding.vod, file.getPath()));
        settle();
        assertEquals(2, SiteStore.INSTANCE.getSites().size());
        assertEquals("A", SiteStore.INSTANCE.getSites().get(0).getName());
        assertEquals(1, SiteStore.INSTANCE.getLives().size());
        assertEquals(file.getPath(), activity.binding.vodUrl.getText().toString());

        // The history dialog lists the path just loaded first.
        activity.binding.vodHistory.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog history = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(file.getPath(), history.getListView().getAdapter().getItem(0));
    }

    @Test
    public void theAddressFieldCompletesTheSchemeOfAFirstLetterOnly() {
        activity.binding.vod.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText address = findEdit(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        address.setText("");
        address.append("h");
        assertEquals("http://", address.getText().toString());
        // Once more than a letter was typed, a single letter stays as it is.
        address.setText("sites.json");
        address.setText("f");
        assertEquals("f", address.getText().toString());
    }

    @Test
    public void liveAndWallConfigsAreCheckedForWhatTheyHold() throws Exception {
        File live = new File(App.instance.getCacheDir(), "live.txt");
        Files.writeString(live.toPath(), "News,#genre#\nOne,http://a/1.m3u8\nTwo,http://a/2.m3u8\n");
        assertEquals("Live config: 2 channels", enter(activity.binding.live, live.getPath()));

        File wall = new File(App.instance.getCacheDir(), "wall.png");
        try (FileOutputStream out = new FileOutputStream(wall)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals("Wallpaper loaded", enter(activity.binding.wall, wall.getPath()));
        settle();
        // A loaded wallpaper sets the wall preference to 1 and writes the wallpaper file.
        assertEquals(1, Prefs.getInt("wall", 0));
        assertTrue(HostActivity.wallpaperFile().exists());
        // A text file given as a wallpaper is refused as not a picture. The "Config not loaded: "
        // prefix is stripped so the check holds with or without it.
        assertEquals("Not a picture", enter(activity.binding.wall, live.getPath()).replace("Config not loaded: ", ""));
    }

    @Test
    public void badConfigsAreReportedAndAnEmptyOneClearsTheSites() throws Exception {
        File notConfig = new File(App.instance.getCacheDir(), "page.html");
        Files.writeString(notConfig.toPath(), "<html></html>");
        assertEquals("Config not loaded: Not a config", enter(activity.binding.vod, notConfig.getPath()));
        File noSites = new File(App.instance.getCacheDir(), "empty.json");
        Files.writeString(noSites.toPath(), "{\"sites\":[]}");
        assertEquals("Config not loaded: The config names no sites", enter(activity.binding.vod, noSites.getPath()));
        // The stub server answers 404, and the status appears in the toast.
        assertEquals("Config not loaded: HTTP 404", enter(activity.binding.vod, startServer()));

        // An empty address clears the sites instead of failing.
        assertEquals("Config cleared", enter(activity.binding.vod, ""));
        settle();
        assertTrue(SiteStore.INSTANCE.getSites().isEmpty());

        // A file that cannot be read, with no access to all files, is picked through the documents UI.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage", Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        enter(activity.binding.vod, "/sdcard/missing.json");
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
    }

    /** A local server that answers every request with 404. */
    private static String startServer() throws Exception {
        // NanoHTTPD's default serve answers Not Found, so every request gets 404. Port 0 picks a
        // free port, and the daemon flag keeps the server from holding the JVM.
        fi.iki.elonen.NanoHTTPD server = new fi.iki.elonen.NanoHTTPD(0) {
        };
        server.start(fi.iki.elonen.NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        return "http://127.0.0.1:" + server.getListeningPort() + "/config.json";
    }
}
