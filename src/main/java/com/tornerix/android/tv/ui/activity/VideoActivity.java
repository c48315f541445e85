/*
 * Loads a video's detail on a worker thread and fills the page on the main thread, selecting the
 * first play list. An episode click resolves its address on a worker thread, passing a cloud drive
 * share link through the drive, then posts play. play binds the service's player to this screen's
 * surface and starts the once-a-second state loop, the controls' timer and the OSD. fullscreen is
 * the shared gate: play and showState do nothing while it is false, and leaving it stops the
 * player. playing and answer keep the last request and result so the Menu engine change can replay
 * them.
 */
package com.tornerix.android.tv.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.common.text.CueGroup;
import androidx.recyclerview.widget.GridLayoutManager;

import com.tornerix.android.tv.App;
import com.tornerix.android.tv.bean.Episode;
import com.tornerix.android.tv.bean.Flag;
import com.tornerix.android.tv.bean.PlayRequest;
import com.tornerix.android.tv.bean.Result;
import com.tornerix.android.tv.bean.Site;
import com.tornerix.android.tv.bean.Vod;
import com.tornerix.android.tv.databinding.ActivityVideoBinding;
import com.tornerix.android.tv.service.PlaybackService;

import org.eldertv.tv.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ActivityHolder;
import unnamed.BaseService;
import unnamed.DriveException;
import unnamed.EnginePickerDialog;
import unnamed.EpisodeAdapter;
import unnamed.ErrorKind;
import unnamed.HostActivity;
import unnamed.OsdUpdater;
import unnamed.PanDrives;
import unnamed.PlayerSession;
import unnamed.QrPresenter;
import unnamed.ScreenUtil;
import unnamed.ShareLink;
import unnamed.SiteStore;
import unnamed.SubtitleSearchFragment;
import unnamed.SubtitleSettingsPanel;
import unnamed.TaskRunnable;

/**
 * A video's detail, opened from a video card with its site's key and its id and name: the name,
 * facts and description the site's spider gives, its play lists, and the episodes of the chosen
 * list in a grid (EpisodeAdapter). A click on an episode asks the spider where it plays and
 * plays it full screen in the playback service (TaskRunnable 13), with the controls' bar for five
 * seconds (a key shows it again) and, while it is hidden, the on-screen display the OSD settings
 * choose (OsdUpdater); Menu picks the engine of the playing video (EnginePickerDialog), the bar's
 * Subtitles searches subtitles for it online (SubtitleSearchFragment), Subtitle style moves and
 * sizes them or loads a file (SubtitleSettingsPanel), and Back closes the player.
 */
public class VideoActivity extends HostActivity {

    public ActivityVideoBinding binding;
    private EpisodeAdapter adapter;
    private Site site;
    private Vod vod;
    private Flag flag;
    /**
     * Set before an episode's address is fetched, so an answer arriving after Back is dropped in
     * play.
     */
    public boolean fullscreen;
    /**
     * Taken from PlaybackService.instance in play; the subtitle dialogs use its player.
     */
    public PlaybackService service;
    /**
     * The last request and resolved result handed to the service. The Menu engine change posts
     * them again.
     */
    private PlayRequest playing;
    private Result answer;
    private OsdUpdater osd;
    /**
     * Main-thread handler carrying the showState loop and the hideControls timer.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One fixed instance, so removeCallbacks cancels exactly the Runnable that was posted.
     */
    private final Runnable showState = this::showState;
    /** Shows the subtitles' lines as the player reaches them. */
    private final Player.Listener cues = new Player.Listener() {
        @Override
        public void onCues(CueGroup cueGroup) {
            binding.subtitles.view.setCues(cueGroup.cues);
        }
    };

    /**
     * The three extras are read back in onCreate: key picks the site, id is sent to the spider,
     * name is shown until the detail arrives.
     */
    public static void start(Context context, String key, String id, String name) {
        context.startActivity(new Intent(context, VideoActivity.class).putExtra("key", key).putExtra("id", id).putExtra("name", name));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityVideoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.name.setText(getIntent().getStringExtra("name"));
        adapter = new EpisodeAdapter(this);
        // As many columns of about 140dp as the width takes.
        adapter.spanCount = Math.max(1, adapter.availableWidth / ScreenUtil.dpToPx(140));
        // The span count above is computed from the width. Where 140dp is 280 px, a width of 1000
        // px gives 1000 / 280 = 3 columns, and Math.max keeps one column when the width is under
        // 280 px.
        binding.episode.setLayoutManager(new GridLayoutManager(this, adapter.spanCount));
        binding.episode.setAdapter(adapter);
        binding.widget.subtitle.setOnClickListener(view -> openSubtitleSearch());
        binding.widget.subtitleStyle.setOnClickListener(view -> openSubtitleSettings());
        osd = new OsdUpdater(binding.osd.getRoot(), binding.osd.osdTitle, binding.osd.osdInfo, binding.osd.osdTop, binding.osd.osdBottom, binding.osd.osdProgress, new ActivityHolder(this));
        site = SiteStore.INSTANCE.getSite(getIntent().getStringExtra("key"));
        // The service is started ahead of any play, since play reads PlaybackService.instance and
        // shows the no-address text when it is null.
        startService(new Intent(this, PlaybackService.class));
        String id = getIntent().getStringExtra("id");
        // The spider is called on a worker thread, and show runs on the main thread.
        App.execute(() -> {
            Vod vod = detail(id);
            App.post(() -> show(vod));
        });
    }

    private Vod detail(String id) {
        try {
            // Only the first Vod of the answer is used. An empty list or any exception gives null,
            // which show reports as no detail.
            List<Vod> list = Result.fromJson(SiteStore.INSTANCE.spider(site).detailContent(Collections.singletonList(id))).getList();
            return list.isEmpty() ? null : list.get(0);
        } catch (Exception e) {
            return null;
        }
    }

    private void show(Vod vod) {
        // The activity may have closed while the detail loaded, so the result is then ignored.
        if (isFinishing()) return;
        this.vod = vod;
        if (vod == null) {
            binding.info.setText(R.string.video_no_detail);
            return;
        }
        // An empty name from the spider keeps the name passed in the intent.
        if (!vod.getName().isEmpty()) binding.name.setText(vod.getName());
        List<String> facts = new ArrayList<>();
        // Empty and repeated facts are skipped. Example: type "Movie", year "", area "US", remarks
        // "Movie" become "Movie · US".
        for (String fact : new String[]{vod.getTypeName(), vod.getYear(), vod.getArea(), vod.getRemarks()}) if (!fact.isEmpty() && !facts.contains(fact)) facts.add(fact);
        binding.info.setText(TextUtils.join(" · ", facts));
        binding.content.setText(vod.getContent());
        binding.flag.removeAllViews();
        for (Flag each : vod.getFlags()) {
            TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.adapter_type, binding.flag, false);
            view.setText(each.getName());
            view.setOnClickListener(clicked -> setFlag(each));
            binding.flag.addView(view);
        }
        // The first play list is selected by default; without lists the episode grid stays empty.
        if (!vod.getFlags().isEmpty()) setFlag(vod.getFlags().get(0));
    }

    private void setFlag(Flag flag) {
        this.flag = flag;
        for (int i = 0; i < binding.flag.getChildCount(); i++) {
            TextView view = (TextView) binding.flag.getChildAt(i);
            // The selection is matched by name, so lists sharing a name are all marked.
            view.setSelected(view.getText().toString().equals(flag.getName()));
        }
        adapter.episodes.clear();
        adapter.episodes.addAll(flag.getEpisodes());
        adapter.notifyDataSetChanged();
    }

    /** Picks the episode and plays it. */
    public void onEpisodeClick(Episode episode) {
        // Compared by identity, so exactly the clicked episode object is marked.
        for (Episode each : flag.getEpisodes()) each.setSelected(each == episode);
        adapter.notifyDataSetChanged();
        // The request captures the site, video and list current at the click, before the
        // background work starts.
        PlayRequest request = new PlayRequest(site.getKey(), vod.getName(), flag.getName(), episode);
        // The screen goes full screen first, so the loading text shows while the address is
        // fetched.
        setFullscreen(true);
        binding.widget.state.setText(R.string.video_loading);
        App.execute(() -> {
            Result result;
            ShareLink share = null;
            try {
                result = Result.fromJson(SiteStore.INSTANCE.spider(site).playerContent(flag.getName(), episode.getUrl(), Collections.emptyList()));
                // A cloud drive's shared link plays through the drive; signing in first if it asks.
                share = PanDrives.shareOf(result.getUrl());
                if (share != null) result = PanDrives.play(share);
            } catch (DriveException e) {
                String drive = share.drive;
                App.post(() -> {
                    BaseService.showToast(e.getMessage());
                    // On an AUTH error the QR sign-in is shown, and its completion clicks the same
                    // episode again.
                    if (e.kind == ErrorKind.AUTH) QrPresenter.show(this, drive, () -> onEpisodeClick(episode));
                });
                // An empty result makes play show the no-address text.
                result = Result.empty();
            } catch (Exception e) {
                result = Result.empty();
            }
            // The final copy lets the posted lambda capture the result.
            Result answer = result;
            App.post(() -> play(request, answer));
        });
    }

    private void play(PlayRequest request, Result result) {
        service = PlaybackService.instance;
        // The user left the player while the address loaded, so nothing plays.
        if (!fullscreen) return;
        if (result.getUrl().isEmpty() || service == null) {
            binding.widget.state.setText(R.string.video_no_address);
            return;
        }
        playing = request;
        answer = result;
        service.player.player.setVideoSurfaceView(binding.surface);
        // Removing before adding keeps one cues listener however many episodes are played.
        service.player.player.removeListener(cues);
        service.player.player.addListener(cues);
        // The play itself is posted as TaskRunnable 13 with the service, request and result.
        App.post(new TaskRunnable(13, service, request, result));
        handler.post(showState);
        showControls();
        osd.active = true;
        // The OSD is switched on and given one immediate tick.
        osd.tickTask.run();
    }

    private void openSubtitleSearch() {
        SubtitleSearchFragment dialog = new SubtitleSearchFragment();
        dialog.player = service.player;
        dialog.show(getSupportFragmentManager(), "subtitle");
    }

    private void openSubtitleSettings() {
        SubtitleSettingsPanel panel = new SubtitleSettingsPanel();
        panel.player = service.player;
        panel.subtitleView = binding.subtitles;
        panel.show(getSupportFragmentManager(), "subtitle_settings");
    }

    /** Shows the controls' bar for five seconds. */
    private void showControls() {
        // Focus moves to Subtitles only when the bar appears, not while the user is already moving
        // through it.
        if (binding.widget.top.getVisibility() != View.VISIBLE) binding.widget.subtitle.requestFocus();
        binding.widget.top.setVisibility(View.VISIBLE);
        // Each call restarts the five-second timer. Keys at 0 s and 3 s hide the bar at 8 s.
        handler.removeCallbacks(hideControls);
        handler.postDelayed(hideControls, 5000);
    }

    private final Runnable hideControls = () -> binding.widget.top.setVisibility(View.GONE);

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is left out, so onBackPressed still gets it.
        if (fullscreen && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            // Read before showControls makes the bar visible.
            boolean hidden = binding.widget.top.getVisibility() != View.VISIBLE;
            showControls();
            // A key that brings the bar back only shows it, Menu aside.
            if (hidden && event.getKeyCode() != KeyEvent.KEYCODE_MENU) return true;
        }
        // Menu picks the engine of the playing video; the episode starts again with it.
        if (fullscreen && service != null && playing != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            // The chosen engine value is not read; the stored request and result are posted again
            // to the service.
            EnginePickerDialog.show(this, service.player, engine -> App.post(new TaskRunnable(13, service, playing, answer)));
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /** The title, the state of the player and its position, once a second while it shows. */
    private void showState() {
        // Reads the live instance rather than the field, so a missing service ends the loop.
        PlaybackService service = PlaybackService.instance;
        if (!fullscreen || service == null) return;
        PlayerSession session = service.player;
        String text = session.describe(this, true);
        binding.widget.state.setText(session.request.getTitle() + "\n" + text);
        // Reposts itself every second until setFullscreen(false) or onDestroy removes it.
        handler.postDelayed(showState, 1000);
    }

    private void setFullscreen(boolean on) {
        fullscreen = on;
        binding.video.setVisibility(on ? View.VISIBLE : View.GONE);
        binding.detail.setVisibility(on ? View.GONE : View.VISIBLE);
        if (!on) {
            handler.removeCallbacks(showState);
            osd.active = false;
            binding.osd.getRoot().setVisibility(View.GONE);
            PlaybackService service = PlaybackService.instance;
            // Leaving full screen stops the shared player, so playback does not continue behind
            // the detail page.
            if (service != null) service.player.player.stop();
        }
    }

    @Override
    public void onBackPressed() {
        if (fullscreen) setFullscreen(false);
        else super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(showState);
        if (service != null) service.player.player.removeListener(cues);
        // The loop is cancelled and the listener removed before the player is stopped.
        if (fullscreen) setFullscreen(false);
        super.onDestroy();
    }

    /**
     * A long click plays the episode just as a click does.
     */
    public void onEpisodeLongClick(Episode episode) {
        onEpisodeClick(episode);
    }
}
