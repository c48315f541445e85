/*
 * Drives SettingActivity's update check against local HTTP servers: the version row is clicked and
 * the test waits for a dialog or a toast. From there it follows the download to the installer
 * intent, the no-installer and damaged-file messages, a retried transfer or the browser path.
 * serve starts an UpdateServer with a version code and stores its address under update_url, and
 * the server is stopped after each test. Each test gets a fresh SettingActivity and a rewritten
 * release.apk in the cache folder.
 */
package com.tornerix.android.tv.ui.activity;

import static com.tornerix.android.tv.ui.activity.Screens.front;
import static com.tornerix.android.tv.ui.activity.VodActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.tornerix.android.tv.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stub.UpdateServer;
import unnamed.Prefs;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    private final File apk = new File(App.instance.getCacheDir(), "release.apk");
    private UpdateServer server;
    private SettingActivity activity;

    @Before
    public void open() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // Written again before every test, so a test that changes the file leaves the next one
        // unaffected.
        Files.write(apk.toPath(), new byte[]{'P', 'K', 3, 4, 1, 2, 3});
        // FileProvider keeps the roots it read, with the files folder of the test that came first.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @After
    public void stop() {
        // server stays null when a test runs its own BrokenOnce instead of an UpdateServer.
        if (server != null) server.stop();
    }

    private void serve(int code) throws Exception {
        server = new UpdateServer(apk, code, "1.1");
        Prefs.put(server.begin(), "update_url");
    }

    private void check() throws Exception {
        // Either outcome ends the wait, a dialog in front or a toast, so callers assert which one
        // came.
        activity.findViewById(org.eldertv.tv.R.id.version).performClick();
        waitFor(() -> front() != null || ShadowToast.getLatestToast() != null);
    }

    /**
     * Registers an activity for ACTION_VIEW of the APK type, so the install intent resolves;
     * without it the no-installer path is taken.
     */
    private static void installer() throws Exception {
        ComponentName installer = new ComponentName("installer", "installer.Install");
        ActivityInfo info = new ActivityInfo();
        info.packageName = installer.getPackageName();
        info.name = installer.getClassName();
        shadowOf(App.instance.getPackageManager()).addOrUpdateActivity(info);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType("application/vnd.android.package-archive");
        shadowOf(App.instance.getPackageManager()).addIntentFilterForActivity(installer, filter);
    }

    private AlertDialog download() throws Exception {
        check();
        AlertDialog dialog = (AlertDialog) front();
        // Answering with code 2 and name "1.1" makes the check offer this version before anything
        // is downloaded.
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("Version 1.1 is available."));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void aNewerReleaseIsDownloadedCheckedAndHandedToTheInstaller() throws Exception {
        serve(2);
        installer();
        AlertDialog dialog = download();
        waitFor(() -> shadowOf(App.instance).peekNextStartedActivity() != null);
        Intent install = shadowOf(App.instance).getNextStartedActivity();
        assertEquals("content://org.eldertv.tv.fileprovider/update/update.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Compared for equality, so any extra flag on the install intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags());
        // Runs pending main-thread work before checking that the offer dialog has closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withNoInstallerTheDownloadIsDroppedWithAMessage() throws Exception {
        serve(2);
        download();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No installer can open the update", ShadowToast.getTextOfLatestToast());
        // Without an installer, the downloaded update.apk must not stay in the cache.
        assertFalse(new File(App.instance.getCacheDir(), "update.apk").exists());
    }

    @Test
    public void aDamagedDownloadIsFetchedOnceMoreThenRefused() throws Exception {
        serve(2);
        // The file changes after the server took its digest: both downloads fail the check.
        Files.write(apk.toPath(), new byte[]{'P', 'K', 9});
        installer();
        AlertDialog dialog = download();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The downloaded update is damaged", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // A refused download never reaches the installer.
        assertTrue(shadowOf(App.instance).peekNextStartedActivity() == null);
    }

    /** Serves the version file, and an APK whose first transfer breaks off halfway. */
    private static final class BrokenOnce extends fi.iki.elonen.NanoHTTPD {
        private final byte[] apk = new byte[200000];
        /**
         * Counts APK requests only; a request for version.json returns before the increment.
         */
        int transfers;

        BrokenOnce() throws Exception {
            // Port 0 lets the system pick a free port, read back through getListeningPort.
            super("127.0.0.1", 0);
            start(SOCKET_READ_TIMEOUT, true);
        }

        @Override
        public Response serve(IHTTPSession session) {
            if (session.getUri().equals("/version.json")) return newFixedLengthResponse("{\"code\":2,\"name\":\"1.1\",\"url\":\"app.apk\"}");
            // The declared length stays 200000 in both cases, so the first transfer sends 100000
            // bytes and ends short, while the second sends all 200000.
            int sent = ++transfers == 1 ? apk.length / 2 : apk.length;
            Response response = newFixedLengthResponse(Response.Status.OK, "application/octet-stream", new java.io.ByteArrayInputStream(apk, 0, sent), apk.length);
            // Closing after each answer makes every transfer use a new connection.
            response.closeConnection(true);
            return response;
        }
    }

    @Test
    public void aTransferThatBreaksOffIsTriedOnceMore() throws Exception {
        BrokenOnce broken = new BrokenOnce();
        try {
            Prefs.put("http://127.0.0.1:" + broken.getListeningPort() + "/version.json", "update_url");
            installer();
            download();
            waitFor(() -> shadowOf(App.instance).peekNextStartedActivity() != null);
            // One broken transfer and one full one: the retry happens exactly once.
            assertEquals(2, broken.transfers);
        } finally {
            broken.stop();
        }
    }

    @Test
    public void theCheckTellsWhenThisIsTheLatestOrTheServerFails() throws Exception {
        serve(1);
        check();
        assertEquals("This is the latest version", ShadowToast.getTextOfLatestToast());
        // Clears the first toast; otherwise check's wait would end at once on the old message.
        ShadowToast.reset();
        // With the server gone, the second check's request fails.
        server.stop();
        check();
        assertEquals("Checking for updates failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBrowserPathOpensTheReleaseInstead() throws Exception {
        serve(2);
        Prefs.put("browser", "update_path");
        // Clicked directly rather than through check, because this path starts an activity instead
        // of showing a dialog or toast.
        activity.findViewById(org.eldertv.tv.R.id.version).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString().endsWith("/app.apk"));
        // The browser path shows no offer dialog.
        assertTrue(front() == null);
    }
}
