/*
 * Robolectric tests of the video detail screen (VideoActivity), the home list's link to it, and
 * playback, which runs in PlaybackService's media3 player. Before each test the sites are loaded
 * from the config built under target/spider; after each test they are cleared, so only Prefs and
 * the static PlaybackService.instance outlive a test. Most tests follow one order: open() starts
 * the activity with site key "alpha", playing() waits for episodes, clicks one and waits for the
 * player's state text, and then the test works the player's widget, panels or subtitle search. The
 * subtitle tests point the setting subtitle_server at a local SubtitleServer that serves a folder
 * of files.
 */
package com.tornerix.android.tv.ui.activity;

import static com.tornerix.android.tv.ui.activity.VodActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.tornerix.android.tv.App;
import com.tornerix.android.tv.Services;
import com.tornerix.android.tv.bean.Config;
import com.tornerix.android.tv.bean.SubtitleSearchItem;
import com.tornerix.android.tv.service.PlaybackService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import unnamed.KeyDispatcher;
import unnamed.Prefs;
import unnamed.SiteStore;
import unnamed.SubtitleSearchFragment;

import stub.SubtitleServer;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Before
    public void loadTheTestConfig() throws Exception {
        // Leaves touch mode so that views take focus as they do when driven by a remote's keys.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        SiteStore.INSTANCE.load(new Config(0, new File("target/spider/config.json").getAbsolutePath()));
    }

    @After
    public void forgetTheSites() throws Exception {
        // Swaps in a config with no path so that sites from one test, including the copied config
        // of the missing-file test, don't carry into the next.
        SiteStore.INSTANCE.load(new Config(0, ""));
    }

    private static VideoActivity open(String id) {
        // The "key" extra names the site and "id" the video. The name "?" is only a placeholder,
        // because the tests read the title that the screen loads.
        Intent intent = new Intent(App.instance, VideoActivity.class).putExtra("key", "alpha").putExtra("id", id).putExtra("name", "?");
        // setup() runs the activity through create, start and resume. Details load after that, so
        // callers wait on the bindings.
        return Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
    }

    /** The first video card of the home's list, once it shows. */
    private static android.view.View firstCard(VodActivity home) {
        android.view.View container = home.findViewById(org.eldertv.tv.R.id.container);
        java.util.ArrayList<android.view.View> cards = new java.util.ArrayList<>();
        // The text match ignores case and also accepts text that contains the phrase, so a card
        // for "Movie 10" would match too. Only the first match is used. An empty result gives
        // null, which waitFor polls on.
        container.findViewsWithText(cards, "Movie 1", android.view.View.FIND_VIEWS_WITH_TEXT);
        return cards.isEmpty() ? null : cards.get(0);
    }

    private static void lay(RecyclerView grid) {
        // Drains the main looper first so that pending adapter changes are applied before the
        // views are measured.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        grid.measure(android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY));
        // findViewHolderForAdapterPosition only returns holders for laid-out children, so text()
        // and the clicks need this call first, and again after any click that rebinds rows.
        grid.layout(0, 0, 1920, 1080);
    }

    private static String text(RecyclerView grid, int position) {
        // Throws a NullPointerException if the row at that position has not been laid out.
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(org.eldertv.tv.R.id.text)).getText().toString();
    }

    @Test
    public void aVideoCardOpensItsDetailWithItsEpisodes() throws Exception {
        VodActivity home = Robolectric.buildActivity(VodActivity.class).setup().get();
        waitFor(() -> firstCard(home) != null);
        firstCard(home).performClick();
        // Robolectric records the started intent rather than launching it, so the detail screen is
        // opened by hand below with a series id.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("alpha", next.getStringExtra("key"));
        assertEquals("a-movie-1", next.getStringExtra("id"));

        VideoActivity video = open("a-series-1");
        // The flag row gets its one child only once the details have loaded, which makes the text
        // checks after it safe to run.
        waitFor(() -> video.binding.flag.getChildCount() == 1);
        assertEquals("Night Shift", video.binding.name.getText().toString());
        assertEquals("Stand-in", ((TextView) video.binding.flag.getChildAt(0)).getText().toString());
        RecyclerView grid = video.binding.episode;
        assertEquals(12, grid.getAdapter().getItemCount());
        lay(grid);
        // Adapter positions count from 0, so position 2 is "Episode 3". A click marks that row
        // with "● " and leaves the others plain, as the two checks show.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        lay(grid);
        assertEquals("● Episode 3", text(grid, 2));
        assertEquals("Episode 1", text(grid, 0));
    }

    private static String playing(VideoActivity video, String id, int episode) throws Exception {
        // Episodes load after the activity opens, so the adapter is empty until then.
        waitFor(() -> video.binding.episode.getAdapter().getItemCount() > 0);
        Services.startRequested();
        lay(video.binding.episode);
        // For example, the argument 1 clicks the second row, "Episode 2".
        video.binding.episode.findViewHolderForAdapterPosition(episode).itemView.performClick();
        // The video view is shown at once on the click, before the player has loaded anything.
        assertEquals(View.VISIBLE, video.binding.video.getVisibility());
        // media3 tries a failing load again for a few seconds before it gives up.
        waitFor(() -> !video.binding.widget.state.getText().toString().endsWith("Loading…"), 16);
        return video.binding.widget.state.getText().toString();
    }

    @Test
    public void anEpisodePlaysFullScreenInThePlaybackServiceUntilBack() throws Exception {
        // These settings make the on-screen display carry the title and the progress once the
        // controls hide.
        Prefs.put(true, "player_osd_title");
        Prefs.put(true, "player_osd_progress");
        VideoActivity video = open("a-series-1");
        String state = playing(video, "a-series-1", 1);
        // The state text starts with the video's name and the episode's name joined by " · ",
        // followed by a newline.
        assertTrue(state, state.startsWith("Night Shift · Episode 2\n"));
        waitFor(() -> video.binding.widget.state.getText().toString().endsWith("Ended"));
        // The request held by the service names the episode that was clicked.
        assertEquals("Episode 2", PlaybackService.instance.player.request.getEpisode().getName());
        // The controls' bar hides after five seconds, and the on-screen display shows instead.
        assertEquals(View.GONE, video.binding.osd.getRoot().getVisibility());
        // Six seconds passes the five-second hide of the controls.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertEquals(View.GONE, video.binding.widget.top.getVisibility());
        assertEquals(View.VISIBLE, video.binding.osd.getRoot().getVisibility());
        assertEquals("Night Shift", video.binding.osd.osdTitle.getText().toString());
        // The clip lasts one second, so progress reads 0:01 / 0:01. The end time that follows
        // depends on the clock, so only the prefix is checked.
        assertTrue(video.binding.osd.osdInfo.getText().toString().startsWith("0:01 / 0:01　ends "));
        // A centre press while the controls are hidden brings the top bar back.
        video.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(View.VISIBLE, video.binding.widget.top.getVisibility());
        // Menu picks the engine of the playing video, which then starts again.
        video.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MENU));
        // Lets the engine picker show. Screens.front() then gives that dialog.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.Dialog picker = Screens.front();
        assertTrue(((TextView) picker.findViewById(org.eldertv.tv.R.id.hint)).getText().toString().startsWith("This video only"));
        // Choosing exo closes the picker and restarts the video, so the test waits for "Ended"
        // again.
        picker.findViewById(org.eldertv.tv.R.id.exo).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(!picker.isShowing());
        waitFor(() -> video.binding.widget.state.getText().toString().endsWith("Ended"));
        video.onBackPressed();
        // Back hides the video view and leaves the service's player idle.
        assertEquals(View.GONE, video.binding.video.getVisibility());
        assertEquals(Player.STATE_IDLE, PlaybackService.instance.player.player.getPlaybackState());
    }

    @Test
    public void anEpisodeWhoseFileIsGoneSaysItCannotBePlayed() throws Exception {
        File copy = new File(App.instance.getCacheDir(), "spider");
        copy.mkdirs();
        // Only these three files go into the copy, and loading the sites from it leaves the
        // movie's video file missing. The player reports that as ERROR_CODE_IO_FILE_NOT_FOUND.
        // REPLACE_EXISTING lets a rerun overwrite an earlier copy.
        for (String name : new String[]{"config.json", "catalog-a.json", "spider.jar"}) {
            Files.copy(new File("target/spider", name).toPath(), new File(copy, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        SiteStore.INSTANCE.load(new Config(0, new File(copy, "config.json").getAbsolutePath()));
        String state = playing(open("a-movie-1"), "a-movie-1", 0);
        assertTrue(state, state.endsWith("It cannot be played: ERROR_CODE_IO_FILE_NOT_FOUND"));
    }

    @Test
    public void aVideoTheSiteDoesNotKnowSaysSo() throws Exception {
        VideoActivity video = open("nothing");
        waitFor(() -> video.binding.info.getText().length() > 0);
        assertEquals("This video has no details", video.binding.info.getText().toString());
        assertEquals(0, video.binding.episode.getAdapter().getItemCount());
    }

    /** The subtitle search of the playing video, against the stand-in site serving {@code folder}. */
    private static SubtitleSearchFragment subtitleSearch(File folder) throws Exception {
        // Starts a server over the folder and stores its address in the setting, so the search
        // queries it.
        Prefs.put(new SubtitleServer(folder).begin(), "subtitle_server");
        VideoActivity video = open("a-movie-1");
        playing(video, "a-movie-1", 0);
        // The subtitle button adds the search fragment with the tag "subtitle". Idling the looper
        // commits that transaction so the fragment can be found.
        video.binding.widget.subtitle.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (SubtitleSearchFragment) video.getSupportFragmentManager().findFragmentByTag("subtitle");
    }

    private static void submit(SubtitleSearchFragment dialog) {
        // Acts as the search key of the keyboard on the keyword field.
        dialog.binding.keyword.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
    }

    private static void pick(SubtitleSearchFragment dialog, String name) {
        // Selects every item whose name is exactly equal to the given name. Nothing happens if no
        // item matches.
        for (SubtitleSearchItem item : dialog.adapter.items) if (item.getName().equals(name)) dialog.selectItem(item);
    }

    /** The first subtitle line that shows with the playing video, paused at its start. */
    private static String firstLineAtTheStart() throws Exception {
        java.util.List<String> lines = new java.util.ArrayList<>();
        // The listener is added before the pause and the seek, so the cues shown at position 0 are
        // caught. A cue without text is recorded as "null".
        PlaybackService.instance.player.player.addListener(new androidx.media3.common.Player.Listener() {
            @Override
            public void onCues(androidx.media3.common.text.CueGroup cueGroup) {
                for (androidx.media3.common.text.Cue cue : cueGroup.cues) lines.add(String.valueOf(cue.text));
            }
        });
        PlaybackService.instance.player.player.pause();
        PlaybackService.instance.player.player.seekTo(0);
        // The second argument gives waitFor a longer limit than its default.
        waitFor(() -> !lines.isEmpty(), 10);
        return lines.get(0);
    }

    @Test
    public void theSubtitleSearchListsTheSitesFilesOpensAZipAndShowsThePickedFile() throws Exception {
        SubtitleSearchFragment dialog = subtitleSearch(new File("stubs/server/subtitles"));
        // The keyword is filled in from the video's name.
        assertEquals("Movie 1", dialog.binding.keyword.getText().toString());
        // Without a token nothing is searched.
        submit(dialog);
        assertEquals(View.GONE, dialog.binding.progress.getVisibility());
        Prefs.put("any", "subtitle_search_token");
        submit(dialog);
        // The zip is listed before the plain file.
        waitFor(() -> dialog.adapter.items.size() == 2);
        assertEquals("Movie 1 pack.zip", dialog.adapter.items.get(0).getName());
        assertEquals("Movie 1.en.srt", dialog.adapter.items.get(1).getName());
        // Picking the zip replaces the list with its contents. The second row becoming "Movie
        // 1.fr.srt" marks that the zip has been opened.
        pick(dialog, "Movie 1 pack.zip");
        waitFor(() -> dialog.adapter.items.size() == 2 && dialog.adapter.items.get(1).getName().equals("Movie 1.fr.srt"));
        // Back steps to the search's list; back there closes the dialog.
        android.view.KeyEvent up = new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK);
        // The first back is consumed and the list again starts with the zip. The second back is
        // not consumed.
        assertTrue(new KeyDispatcher(dialog, 2).onKey(dialog.baseDialog, up.getKeyCode(), up));
        assertEquals("Movie 1 pack.zip", dialog.adapter.items.get(0).getName());
        assertTrue(!new KeyDispatcher(dialog, 2).onKey(dialog.baseDialog, up.getKeyCode(), up));
        pick(dialog, "Movie 1 pack.zip");
        waitFor(() -> dialog.adapter.items.size() == 2 && dialog.adapter.items.get(1).getName().equals("Movie 1.fr.srt"));
        pick(dialog, "Movie 1.fr.srt");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(!dialog.isAdded());
        androidx.media3.common.MediaItem item = PlaybackService.instance.player.player.getCurrentMediaItem();
        String subtitle = item.localConfiguration.subtitleConfigurations.get(0).uri.toString();
        assertTrue(subtitle, subtitle.startsWith("file://") && subtitle.endsWith("Movie 1.fr.srt"));
        // An SRT block is an index line, a time line and then the text, so after splitting on
        // newlines, element 2 is the first subtitle line.
        assertEquals("Movie 1 (French, pack)", new String(Files.readAllBytes(new File(android.net.Uri.parse(subtitle).getPath()).toPath())).split("\n")[2]);
    }

    @Test
    public void aPlainSubtitleFileFromTheSearchPlaysWithTheVideo() throws Exception {
        SubtitleSearchFragment dialog = subtitleSearch(new File("stubs/server/subtitles"));
        Prefs.put("any", "subtitle_search_token");
        submit(dialog);
        waitFor(() -> dialog.adapter.items.size() == 2);
        pick(dialog, "Movie 1.en.srt");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(!dialog.isAdded());
        String subtitle = PlaybackService.instance.player.player.getCurrentMediaItem().localConfiguration.subtitleConfigurations.get(0).uri.toString();
        // A plain file is played from the server's address with its space encoded as %20, not
        // copied to a local file.
        assertTrue(subtitle, subtitle.endsWith("/file/Movie%201.en.srt"));
        assertEquals("Movie 1 (English)", firstLineAtTheStart());
        assertEquals(null, PlaybackService.instance.player.player.getPlayerError());
    }

    @Test
    public void theSubtitleSearchSaysWhenTheSiteFailsOrAZipHasNoSubtitles() throws Exception {
        File folder = new File("target/subtitles-empty/Movie 1 notes");
        folder.mkdirs();
        // The server is given the parent folder, and the search lists this folder as one item,
        // "Movie 1 notes.zip", which holds only a text file.
        Files.write(new File(folder, "readme.txt").toPath(), "no subtitles".getBytes());
        SubtitleSearchFragment dialog = subtitleSearch(folder.getParentFile());
        Prefs.put("any", "subtitle_search_token");
        submit(dialog);
        waitFor(() -> dialog.adapter.items.size() == 1);
        pick(dialog, "Movie 1 notes.zip");
        waitFor(() -> "No subtitle files in this zip".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The list stays visible after the toast, so the user can pick again.
        assertEquals(View.VISIBLE, dialog.binding.recycler.getVisibility());
        // A request to port 1 fails, and the error toast names the host.
        Prefs.put("http://127.0.0.1:1", "subtitle_server");
        submit(dialog);
        waitFor(() -> dialog.binding.progress.getVisibility() == View.GONE);
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
    }

    @Test
    public void theSubtitlePanelMovesAndSizesTheSubtitlesAndLoadsAFile() throws Exception {
        VideoActivity video = open("a-movie-1");
        playing(video, "a-movie-1", 0);
        video.binding.widget.subtitleStyle.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.Dialog panel = Screens.front();
        // One press of up moves the position to 0.005. One press of bigger takes the text size
        // from 0.0533 to 0.0553, a step of 0.002. Both values are saved in Prefs.
        panel.findViewById(org.eldertv.tv.R.id.up).performClick();
        panel.findViewById(org.eldertv.tv.R.id.bigger).performClick();
        assertEquals(0.005f, Prefs.getFloat("subtitle_position", 0f), 1e-6);
        assertEquals(0.0553f, video.binding.subtitles.textSizeFraction, 1e-6);
        assertEquals(0.0553f, Prefs.getFloat("subtitle_text_size", 0f), 1e-6);
        // Reset stores 0 as the text size, and the view returns to 0.0533 with no offset.
        panel.findViewById(org.eldertv.tv.R.id.reset).performClick();
        assertEquals(0f, Prefs.getFloat("subtitle_text_size", 1f), 0);
        assertEquals(0.0533f, video.binding.subtitles.textSizeFraction, 1e-6);
        assertEquals(0f, video.binding.subtitles.positionOffset, 0);
        // A subtitle file from the picker plays with the video, and its line shows.
        File file = new File("stubs/server/subtitles/Movie 1.en.srt").getAbsoluteFile();
        panel.findViewById(org.eldertv.tv.R.id.file).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent pick = shadowOf(video).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(video).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Receiving the file closes the panel and sets the file as the media item's subtitle, and
        // its first cue is then checked.
        assertTrue(!panel.isShowing());
        assertEquals("file://" + file.getPath(), PlaybackService.instance.player.player.getCurrentMediaItem().localConfiguration.subtitleConfigurations.get(0).uri.toString());
        assertEquals("Movie 1 (English)", firstLineAtTheStart());
    }
}
