/*
 * Exercises the settings screens under Robolectric with clicks and dialogs. Rows show values read
 * from Prefs and files, and clicking a row changes them, either directly or through a dialog.
 * Spider safety is kept as two marker files in the files directory, spider-scan-off and
 * spider-trust-all, and the tests check whether each exists. open() and click() idle the main
 * looper after acting, so posted work and new dialogs are in place before anything is asserted.
 */
package com.tornerix.android.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tornerix.android.tv.App;

import androidx.test.platform.app.InstrumentationRegistry;

import org.eldertv.tv.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.appcompat.app.AlertDialog;

import com.github.catvod.crawler.DebugLogStore;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AggregateHub;
import unnamed.ChannelConfig;
import unnamed.HostActivity;
import unnamed.PlayerUtils;
import unnamed.Prefs;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void notInTouchMode() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    }

    private SettingActivity open() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Rows are filled through work posted to the main looper, so it is idled before the
        // activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static Dialog click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A null result means the click left no dialog showing, which the tests use to check that
        // a dialog closed without opening another.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void homeOpensSettings() {
        VodActivity home = Robolectric.buildActivity(VodActivity.class).setup().get();
        home.findViewById(R.id.setting).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void rowsShowStoredValuesAndTabsSwitchPages() {
        // Prefs.put takes the value first and the key second.
        Prefs.put(Boolean.TRUE, "boot_live");
        Prefs.put(2, "scale");
        Prefs.put(7, "ui_skin");
        Prefs.put(Boolean.TRUE, "player_osd_progress");
        SettingActivity activity = open();
        assertEquals("Live", activity.binding.commonBootText.getText().toString());
        // A stored scale of 2 shows as "4:3", and a stored ui_skin of 7 shows as "Dark".
        assertEquals("4:3", activity.binding.commonScaleText.getText().toString());
        assertEquals("Dark", activity.binding.commonThemeText.getText().toString());
        assertEquals("Progress", activity.binding.commonOsdText.getText().toString());
        // The clock text is five characters long.
        assertEquals(5, activity.binding.clock.getText().length());

        activity.binding.tabAdvanced.performClick();
        assertEquals(View.GONE, activity.binding.commonPage.getVisibility());
        assertEquals(View.VISIBLE, activity.binding.advancedPage.getVisibility());
        activity.binding.tabCommon.performClick();
        assertEquals(View.VISIBLE, activity.binding.commonPage.getVisibility());
    }

    @Test
    public void safetyModeOffIsConfirmedBeforeItApplies() {
        SettingActivity activity = open();
        File scanOff = new File(App.instance.getFilesDir(), "spider-scan-off");
        Dialog picker = click(activity.binding.safety);
        // The option that is currently in effect carries the suffix " (current)".
        assertEquals("Scan spiders (recommended) (current)", text(picker, R.id.optionOn));

        Dialog confirm = click(picker.findViewById(R.id.optionOff));
        assertFalse(picker.isShowing());
        assertEquals("Turn scanning off?", text(confirm, R.id.title));
        // The confirmation opens with its negative button focused, and nothing is written while it
        // is open.
        assertTrue(confirm.findViewById(R.id.negative).isFocused());
        assertFalse(scanOff.exists());

        // Only the positive button creates the marker file, shows the toast and updates the label.
        assertNull(click(confirm.findViewById(R.id.positive)));
        assertTrue(scanOff.exists());
        assertEquals("Spider scanning is off", ShadowToast.getTextOfLatestToast());
        assertEquals("Do not scan", activity.binding.safetyText.getText().toString());

        // Scanning on again applies at once, without a confirmation.
        Dialog again = click(activity.binding.safety);
        assertEquals("Do not scan (current)", text(again, R.id.optionOff));
        assertNull(click(again.findViewById(R.id.optionOn)));
        assertFalse(scanOff.exists());
        assertEquals("Scan spiders (recommended)", activity.binding.safetyText.getText().toString());
    }

    @Test
    public void theCacheRowClearsTheCacheAndTheAggregateRowStartsARun() throws Exception {
        File cached = new File(App.instance.getCacheDir(), "page.bin");
        java.nio.file.Files.write(cached.toPath(), new byte[2048]);
        SettingActivity activity = open();
        // The 2048-byte file shows as "2.0 kB" before clearing and as "0 B" after.
        assertEquals("2.0 kB", ((TextView) activity.findViewById(R.id.cacheText)).getText().toString());
        activity.findViewById(R.id.cache).performClick();
        // Clearing finishes in the background, so the test waits for its toast before checking the
        // file.
        VodActivityTest.waitFor(() -> "本地缓存已清理".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());
        assertEquals("0 B", ((TextView) activity.findViewById(R.id.cacheText)).getText().toString());

        // Services started earlier are cleared, so the next one recorded is the one this click
        // starts.
        shadowOf(App.instance).clearStartedServices();
        activity.findViewById(R.id.aggregate).performClick();
        assertEquals("com.tornerix.android.tv.service.AggregateService", shadowOf(App.instance).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void trustAllWritesBothSentinelsAndAsksTheAggregateToReload() {
        ChannelConfig config = AggregateHub.get().getConfig();
        config.enabled = true;
        AggregateHub.storage().saveConfig(config);
        // The flag is reset first, so finding it true later shows that trusting all spiders set
        // it.
        AggregateHub.reloadPending = false;
        SettingActivity activity = open();
        // The inner click opens the safety picker, and the outer click picks trust from it and
        // returns the confirmation.
        Dialog confirm = click(click(activity.binding.safety).findViewById(R.id.optionTrust));
        assertEquals("Trust every spider?", text(confirm, R.id.title));
        click(confirm.findViewById(R.id.positive));
        assertTrue(new File(App.instance.getFilesDir(), "spider-trust-all").exists());
        // Trusting all spiders writes both marker files, including the one for scanning off.
        assertTrue(new File(App.instance.getFilesDir(), "spider-scan-off").exists());
        assertTrue(AggregateHub.reloadPending);
        assertEquals("Trust all spiders", activity.binding.safetyText.getText().toString());
    }

    @Test
    public void cancellingOrPickingTheCurrentModeChangesNothing() {
        SettingActivity activity = open();
        Dialog picker = click(activity.binding.safety);
        // Picking the option already in effect closes the picker and asks for no confirmation.
        assertNull(click(picker.findViewById(R.id.optionOn)));
        Dialog confirm = click(click(activity.binding.safety).findViewById(R.id.optionOff));
        assertNull(click(confirm.findViewById(R.id.negative)));
        assertFalse(new File(App.instance.getFilesDir(), "spider-scan-off").exists());
        assertEquals("Scan spiders (recommended)", activity.binding.safetyText.getText().toString());
        // Neither path changed anything, so no toast was shown at all.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowsChangeTheirStoredValueAndLabel() throws Exception {
        Prefs.put(4, "scale");
        SettingActivity activity = open();
        // Clicking the scale row moves it on by one step; from a stored 4 it comes back to 0,
        // "Default".
        click(activity.binding.commonScale);
        assertEquals(0, Prefs.getInt("scale", -1));
        assertEquals("Default", activity.binding.commonScaleText.getText().toString());

        click(activity.binding.commonBoot);
        assertEquals("Live", activity.binding.commonBootText.getText().toString());

        click(activity.binding.commonCaption);
        assertTrue(PlayerUtils.isCaptionEnabled());
        // Turning captions on also opens the system caption settings.
        assertEquals("android.settings.CAPTIONING_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        AlertDialog osd = (AlertDialog) click(activity.binding.commonOsd);
        // Checking item 2 alone changes nothing. The choice is saved only when the positive button
        // is pressed.
        osd.getListView().performItemClick(null, 2, 2);
        click(osd.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(Prefs.getBoolean("player_osd_traffic", false));
        assertEquals("Traffic", activity.binding.commonOsdText.getText().toString());

        AlertDialog theme = (AlertDialog) click(activity.binding.commonTheme);
        // The theme list applies as soon as an item is clicked, with no button.
        theme.getListView().performItemClick(null, 1, 1);
        assertEquals(1, Prefs.getInt("ui_skin", 0));
        assertEquals("Light", activity.binding.commonThemeText.getText().toString());

        click(activity.binding.decode);
        assertEquals(SettingDecodeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Prefs.put(1, "wall");
        assertTrue(HostActivity.wallpaperFile().createNewFile());
        click(activity.binding.wallDefault);
        // Removing the wallpaper happens off the main thread, so the test sleeps and then idles
        // the looper before checking the file and the stored value.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Prefs.getInt("wall", -1));
        assertFalse(HostActivity.wallpaperFile().exists());
    }

    @Test
    public void tunnelAndTextureViewExcludeEachOther() {
        SettingDecodeActivity activity = Robolectric.buildActivity(SettingDecodeActivity.class).setup().get();
        activity.findViewById(R.id.render).performClick();
        assertEquals("Texture", ((TextView) activity.findViewById(R.id.renderText)).getText().toString());
        activity.findViewById(R.id.tunnel).performClick();
        // Turning tunnelling on switches rendering back to Surface, and choosing Texture again
        // turns tunnelling off.
        assertEquals("On", ((TextView) activity.findViewById(R.id.tunnelText)).getText().toString());
        assertEquals("Surface", ((TextView) activity.findViewById(R.id.renderText)).getText().toString());
        activity.findViewById(R.id.render).performClick();
        assertEquals("Off", ((TextView) activity.findViewById(R.id.tunnelText)).getText().toString());
    }

    @Test
    public void debugLogTurnsOnAndItsSignedUrlServesTheLog() throws Exception {
        SettingActivity activity = open();
        AlertDialog dialog = (AlertDialog) click(activity.binding.debugLog);
        assertEquals("On", activity.binding.debugLogText.getText().toString());
        TextView message = dialog.findViewById(android.R.id.message);
        // The dialog message holds a loopback URL to the log with a sign parameter.
        Matcher local = Pattern.compile("http://127\\.0\\.0\\.1:\\d+/debug/logs\\?sign=\\w+").matcher(message.getText());
        assertTrue(local.find());

        HttpURLConnection signed = (HttpURLConnection) new URL(local.group()).openConnection();
        assertEquals(200, signed.getResponseCode());
        try (InputStream in = signed.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("debug log enable"));
        }
        HttpURLConnection unsigned = (HttpURLConnection) new URL(local.group().replaceAll("sign=\\w+", "sign=0")).openConnection();
        // Changing the sign to 0 makes the same URL answer 403 instead of 200.
        assertEquals(403, unsigned.getResponseCode());

        dialog.dismiss();
        // A second click turns the log off and opens no dialog.
        assertNull(click(activity.binding.debugLog));
        assertFalse(DebugLogStore.isEnabled());
        assertEquals("Off", activity.binding.debugLogText.getText().toString());
    }
}
