/*
 * Drives LiveActivity under Robolectric with a keypad rather than touch, and checks grouping,
 * playback, line switching, channel settings, the web channel list and how the home screen opens
 * the live screen. Most tests follow the same path. A channel list is written into the cache
 * directory and saved as a type 1 Config, or served over HTTP. The activity is then opened with
 * open(), and waitFor polls until its adapters fill. names() lays out a RecyclerView so its rows
 * exist, clicks and key() act on those rows, and the test reads binding.info, which shows the
 * channel, its line and its state.
 */
package com.tornerix.android.tv.ui.activity;

import static com.tornerix.android.tv.ui.activity.VodActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.media3.exoplayer.hls.HlsManifest;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.tornerix.android.tv.App;
import com.tornerix.android.tv.Services;
import com.tornerix.android.tv.bean.Config;
import com.tornerix.android.tv.service.PlaybackService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import unnamed.AggregateHub;
import unnamed.ChannelConfig;
import unnamed.Prefs;

import stub.FileServer;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    @Before
    public void notInTouchMode() {
        // Every test here uses focus and D-pad keys, so touch mode is turned off before each one.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    }

    /** A live list of two groups: a channel with the test clip and a line that is gone, and two news channels. */
    private static void liveList() throws Exception {
        String clip = new File("target/spider/clip.wav").getAbsoluteFile().toURI().toString();
        File list = new File(App.instance.getCacheDir(), "live.txt");
        // Each "name,#genre#" line starts a group and each "name,url" line adds a channel to it.
        // The two "Clip 🎬" lines share a name, so they form one channel with two lines, and the
        // second line points at a file that does not exist.
        Files.write(list.toPath(), ("Films,#genre#\nClip 🎬,ClipUrl\nClip 🎬,file:///gone.wav\nNews,#genre#\nCCTV-1,http://stand-in.invalid/1.m3u8\nCCTV-5,http://stand-in.invalid/5.m3u8\n")
                .replace("ClipUrl", clip).getBytes(StandardCharsets.UTF_8));
        // The list is saved before the activity opens, because open() is what reads it. A test
        // that opens the activity before saving a list gets the no-channels message instead.
        new Config(1, list.getAbsolutePath()).save();
    }

    private static LiveActivity open() throws Exception {
        // setup() runs the activity through create, start and resume, so its views and binding are
        // ready on return.
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class).setup().get();
        Services.startRequested();
        return live;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Under Robolectric a RecyclerView has no child views until it is measured and laid out.
        // An exact 600x1080 layout makes the first rows exist, and only rows that fit in that
        // height are read. Tests also call this just for its layout, before getChildAt.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 1080);
        for (int i = 0; i < list.getChildCount(); i++) names.add(((TextView) list.getChildAt(i)).getText().toString());
        return names;
    }

    private static void key(LiveActivity live, int code) {
        // Only an ACTION_DOWN event is sent, with no matching ACTION_UP, and that is all the
        // activity gets to react to.
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    @Test
    public void theListsChannelsPlayInGroupsAndSwitchByKey() throws Exception {
        liveList();
        LiveActivity live = open();
        // The list loads in the background, so the test polls for both groups instead of asserting
        // at once.
        waitFor(() -> live.binding.group.getAdapter().getItemCount() == 2);
        // Automatic grouping puts CCTV under 央视; the emoji of a name is cleaned away.
        assertEquals(List.of("央视", "Films"), names(live.binding.group));
        // The first group is selected on opening, so the channel list shows its two channels.
        assertEquals(List.of("CCTV-1", "CCTV-5"), names(live.binding.channel));
        live.binding.group.getChildAt(1).performClick();
        // The emoji is gone from the name, and the two Clip lines make a single row.
        assertEquals(List.of("Clip"), names(live.binding.channel));

        live.binding.channel.getChildAt(0).performClick();
        assertEquals(View.GONE, live.binding.panel.getVisibility());
        // The info text reads "name · Line i of n", then a newline and the state. The local clip
        // plays through to "Ended".
        waitFor(() -> live.binding.info.getText().toString().startsWith("Clip · Line 1 of 2\n") && live.binding.info.getText().toString().endsWith("Ended"));
        key(live, KeyEvent.KEYCODE_DPAD_RIGHT);
        // media3 tries a failing load again for a few seconds before it gives up.
        waitFor(() -> live.binding.info.getText().toString().contains("cannot"), 16);
        assertEquals("Clip · Line 2 of 2\nIt cannot be played: ERROR_CODE_IO_FILE_NOT_FOUND", live.binding.info.getText().toString());

        // DPAD_CENTER during playback brings the channel panel back.
        key(live, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, live.binding.panel.getVisibility());
        // The panel was hidden, so the lists are laid out again before their rows are clicked.
        names(live.binding.group);
        live.binding.group.getChildAt(0).performClick();
        names(live.binding.channel);
        live.binding.channel.getChildAt(1).performClick();
        // Switching channels updates the info text through the main looper, so idling it is enough
        // and no polling is needed.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the title line is checked, because these URLs never load and their state is not
        // asserted.
        assertTrue(live.binding.info.getText().toString().startsWith("CCTV-5 · Line 1 of 1"));
        // DPAD_DOWN while playing CCTV-5, the second of its group's two channels, lands on CCTV-1.
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(live.binding.info.getText().toString().startsWith("CCTV-1 · Line 1 of 1"));
    }

    @Test
    public void anHlsLineFetchesItsPlaylistAndSegmentAndPlays() throws Exception {
        // The FileServer serves target/spider over HTTP, and its base URL is joined directly to
        // file names, so it ends with a slash.
        String files = new FileServer(new File("target/spider")).begin();
        new Config(1, files + "hls.txt").save();
        LiveActivity live = open();
        waitFor(() -> live.binding.channel.getAdapter().getItemCount() == 1);
        names(live.binding.channel);
        live.binding.channel.getChildAt(0).performClick();
        waitFor(() -> live.binding.info.getText().toString().equals("Stand-in HLS · Line 1 of 1\nEnded"), 8);
        // The manifest is taken from the player that PlaybackService holds. The cast only succeeds
        // if the line was played as HLS.
        HlsManifest manifest = (HlsManifest) PlaybackService.instance.player.player.getCurrentManifest();
        // The media playlist came from clip.m3u8 on the same server, and its first segment is
        // listed by the relative name clip-0.m4s.
        assertEquals(files + "clip.m3u8", manifest.mediaPlaylist.baseUri);
        assertEquals("clip-0.m4s", manifest.mediaPlaylist.segments.get(0).url);
    }

    @Test
    public void theConsolesChannelSettingsApplyAndNoListSaysSo() throws Exception {
        LiveActivity empty = open();
        // No live config has been saved yet, so the activity reports that it has no channels.
        waitFor(() -> empty.binding.info.getText().toString().equals("No channels: set a live config in Settings"));

        liveList();
        ChannelConfig config = AggregateHub.storage().loadConfig();
        config.hiddenChannels = List.of("CCTV-5");
        // Group mode "source" keeps the groups as the list file names them and in its order,
        // instead of the automatic grouping the first test sees.
        config.groupMode = "source";
        AggregateHub.storage().saveConfig(config);
        LiveActivity live = open();
        waitFor(() -> live.binding.group.getAdapter().getItemCount() == 2);
        assertEquals(List.of("Films", "News"), names(live.binding.group));
        live.binding.group.getChildAt(1).performClick();
        // CCTV-5 is hidden, so only CCTV-1 is left in News.
        assertEquals(List.of("CCTV-1"), names(live.binding.channel));
    }

    /** The "ysp" web channel list, or whatever text is given in its place. */
    private static final class WebList extends fi.iki.elonen.NanoHTTPD {
        /**
         * The body is read again on every request, so a test can change what the next fetch
         * returns.
         */
        String body;

        WebList(String body) throws Exception {
            // Port 0 lets the system pick a free port on the loopback address.
            super("127.0.0.1", 0);
            this.body = body;
            start(SOCKET_READ_TIMEOUT, true);
            // Prefs.put takes the value first and the key second. Storing this server's URL under
            // "live_web_channels_url" points the activity's web list fetch here.
            Prefs.put("http://127.0.0.1:" + getListeningPort() + "/ysp.json", "live_web_channels_url");
        }

        @Override
        public Response serve(IHTTPSession session) {
            // Every request, whatever its path, gets status 200 and the same JSON body.
            return newFixedLengthResponse(Response.Status.OK, "application/json", body);
        }
    }

    @Test
    public void theWebChannelListJoinsAsItsGroupAndPlaysItsPages() throws Exception {
        WebList list = new WebList("[{\"id\":\"cctv1\",\"name\":\"CCTV-1 web\",\"url\":\"https://stand-in.invalid/cctv1\",\"group\":\"央视频\"}]");
        try {
            LiveActivity live = open();
            waitFor(() -> live.binding.group.getAdapter().getItemCount() == 1);
            assertEquals(List.of("央视频"), names(live.binding.group));
            // The fetched list is also kept in Prefs under "live_web_channels_ysp".
            assertTrue(Prefs.getString("live_web_channels_ysp", "").contains("cctv1"));
            live.binding.channel.measure(0, 0);
            names(live.binding.channel);
            live.binding.channel.getChildAt(0).performClick();
            // A web channel plays by loading its url into the WebView, not through the media
            // player.
            assertEquals(View.VISIBLE, live.web.webView.getVisibility());
            assertEquals("https://stand-in.invalid/cctv1", shadowOf(live.web.webView).getLastLoadedUrl());
            // These calls play the page's side of the bridge, reporting a state and the qualities
            // it offers, and the info text and quality keys work from them.
            live.web.bridge.onState("playing");
            live.web.bridge.onQualities("[\"1080p\",\"720p\"]");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("CCTV-1 web\nPlaying", live.binding.info.getText().toString());
            key(live, KeyEvent.KEYCODE_DPAD_RIGHT);
            // From the offered qualities ["1080p","720p"], DPAD_RIGHT asks the page for the next
            // one, 720p. The script only calls __live when the page defines it.
            assertEquals("window.__live&&__live.quality('720p')", shadowOf(live.web.webView).getLastEvaluatedJavascript());

            // A list that is not JSON changes nothing.
            list.body = "{oops";
            live.presenter.refresh();
            // The refresh fetches on another thread, so the test sleeps before idling the main
            // looper to let its result arrive.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of("央视频"), names(live.binding.group));
            assertTrue(Prefs.getString("live_web_channels_ysp", "").contains("cctv1"));
        } finally {
            // The server is stopped in finally, so its port is released even when an assertion
            // fails.
            list.stop();
        }
    }

    @Test
    public void theHomeOpensLiveAndStartInLiveOpensItAtOnce() throws Exception {
        VodActivity home = Robolectric.buildActivity(VodActivity.class).setup().get();
        home.findViewById(org.eldertv.tv.R.id.live).performClick();
        assertEquals(LiveActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        Prefs.put(true, "boot_live");
        // With "boot_live" set, a freshly created home screen starts LiveActivity by itself,
        // without any click.
        VodActivity booted = Robolectric.buildActivity(VodActivity.class).setup().get();
        Intent next = shadowOf(booted).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), next.getComponent().getClassName());
    }
}
