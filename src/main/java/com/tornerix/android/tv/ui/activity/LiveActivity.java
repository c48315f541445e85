package com.tornerix.android.tv.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.tornerix.android.tv.App;
import com.tornerix.android.tv.bean.Config;
import com.tornerix.android.tv.bean.Episode;
import com.tornerix.android.tv.bean.PlayRequest;
import com.tornerix.android.tv.bean.Result;
import com.tornerix.android.tv.databinding.ActivityLiveBinding;
import com.tornerix.android.tv.service.PlaybackService;

import org.eldertv.tv.R;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;

import unnamed.AggregateHub;
import unnamed.ChannelParser;
import unnamed.ChannelConfig;
import unnamed.ExtraLiveConfig;
import unnamed.FileText;
import unnamed.HostActivity;
import unnamed.LiveChannel;
import unnamed.LiveConfigHolder;
import unnamed.LivePlayerView;
import unnamed.LiveSource;
import unnamed.LiveSources;
import unnamed.LiveStore;
import unnamed.Logger;
import unnamed.MediaUtils;
import unnamed.ParserUtil;
import unnamed.WebChannelRefresher;
import unnamed.PlayerSession;
import unnamed.Prefs;
import unnamed.RuleGroup;
import unnamed.TaskRunnable;
import unnamed.UrlHash;

/**
 * Live TV: the channels of the live lists in use (the live config's, else the VOD config's, as
 * pref live_mode says), merged, grouped and filtered by the aggregation's channel settings, their
 * names cleaned as the settings' name rules say. The panel lists the groups and their channels; a
 * channel plays full screen in the playback service. With the panel hidden, up and down switch the
 * channel, left and right its line (a web channel's quality), and OK shows the panel again. Each
 * list read is kept in files/live, where the console's channel search finds it. The "ysp" web
 * channels (WebChannelRefresher, TaskRunnable's default kind) join as their own groups and play
 * their pages in LivePlayerView.
 */
public class LiveActivity extends HostActivity {

    public ActivityLiveBinding binding;
    /** The channels of the lists, and those of the "ysp" web list. */
    private List<LiveChannel> listChannels = new ArrayList<>();
    public final ArrayList<LiveChannel> webChannels = new ArrayList<>();
    public ArrayList<RuleGroup> groups = new ArrayList<>();
    /** The group the panel shows. */
    public RuleGroup group = new RuleGroup("", "");
    public boolean visible = true;
    public final GroupPresenter groupPresenter = new GroupPresenter();
    public View groupView;
    public LivePlayerView web;
    public WebChannelRefresher presenter;
    private final TextAdapter groupAdapter = new TextAdapter(this::selectGroup);
    private final TextAdapter channelAdapter = new TextAdapter(this::playChannel);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable showState = this::showState;
    private LiveChannel channel;
    private int line;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLiveBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.group.setLayoutManager(new LinearLayoutManager(this));
        binding.group.setAdapter(groupAdapter);
        binding.channel.setLayoutManager(new LinearLayoutManager(this));
        binding.channel.setAdapter(channelAdapter);
        binding.info.setText(R.string.video_loading);
        groupView = binding.channel;
        try {
            web = new LivePlayerView(binding.getRoot(), this);
            web.webView.setVisibility(View.GONE);
        } catch (IOException e) {
            Logger.log("LiveActivity", "no web player " + e);
        }
        // The web channels kept from the last refresh show at once; a refresh replaces them.
        try {
            webChannels.addAll(ChannelParser.parse(Prefs.getString("live_web_channels_ysp", "[]")));
        } catch (JSONException e) {
            Logger.log("LiveActivity", "bad kept channel list " + e);
        }
        presenter = new WebChannelRefresher(this);
        startService(new Intent(this, PlaybackService.class));
        App.execute(() -> {
            List<LiveChannel> loaded = load();
            App.post(() -> show(loaded));
        });
    }

    /** The channels of the lists in use, in their groups as the settings lay them out, their names cleaned. */
    private static List<LiveChannel> load() {
        List<LiveSource> lives = LiveConfigHolder.config.getLives();
        List<LiveSource> sources = LiveSources.select(Prefs.getInt("live_mode", 0), LiveConfigHolder.config.current().getUrl().isEmpty(),
                lives == null ? Collections.emptyList() : lives, ExtraLiveConfig.instance.getLives());
        ArrayList<Object> parsed = new ArrayList<>();
        for (LiveSource source : sources) {
            String raw = read(source);
            if (!raw.isEmpty()) parsed.add(ParserUtil.parse(raw, source.name));
        }
        ChannelConfig config = AggregateHub.storage().loadConfig();
        List<LiveChannel> named = new ArrayList<>();
        for (LiveChannel each : MediaUtils.createNsFromSettings(config).filterChannels(MediaUtils.sortChannels(LiveStore.merge(new ArrayList<>(), parsed), config), false)) {
            LiveChannel channel = new LiveChannel(config.rewriteName("", each.name), each.group);
            for (unnamed.ChannelLine line : each.lines) channel.addLine(line);
            named.add(channel);
        }
        return named;
    }

    /** A list's text: the aggregation's inline list, or the address read and kept in files/live (the kept copy when it cannot be read). */
    private static String read(LiveSource source) {
        if ("eldertv-live://inline".equals(source.url)) return FileText.read(AggregateHub.storage().file("lives-inline.txt"));
        File cached = new File(new File(App.instance.getFilesDir(), "live"), UrlHash.of(source.url) + ".txt");
        try {
            byte[] text = new Config(1, source.url).read();
            cached.getParentFile().mkdirs();
            Files.write(cached.toPath(), text);
            return new String(text, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return FileText.read(cached);
        }
    }

    private void show(List<LiveChannel> loaded) {
        if (isFinishing()) return;
        listChannels = loaded;
        rebuildGroups();
        notifyGroups();
        updateTitle();
        if (!groups.isEmpty()) {
            selectGroup(0);
            binding.group.requestFocus();
        }
        presenter.refresh();
    }

    /** The groups of the lists' channels, then those of the web channels, in the order they come. */
    public void rebuildGroups() {
        LinkedHashMap<String, RuleGroup> byName = new LinkedHashMap<>();
        List<LiveChannel> all = new ArrayList<>(listChannels);
        all.addAll(webChannels);
        for (LiveChannel each : all) byName.computeIfAbsent(each.group, name -> new RuleGroup(name, name)).channels.add(each);
        groups = new ArrayList<>(byName.values());
        RuleGroup same = byName.get(group.name);
        group = same != null ? same : groups.isEmpty() ? new RuleGroup("", "") : groups.get(0);
    }

    public void notifyGroups() {
        List<String> names = new ArrayList<>();
        for (RuleGroup each : groups) names.add(each.name);
        groupAdapter.set(names);
    }

    /** The info line: what plays, else that there is nothing to play. */
    public void updateTitle() {
        if (channel == null) binding.info.setText(groups.isEmpty() ? getString(R.string.live_empty) : "");
    }

    /** The lists scrolled to the shown group and its chosen channel. */
    public void restorePosition() {
        binding.group.scrollToPosition(Math.max(0, groups.indexOf(group)));
        binding.channel.scrollToPosition(group.position);
    }

    /** The channel that plays; an empty one before any does. */
    public LiveChannel getChannel() {
        return channel != null ? channel : new LiveChannel("", "");
    }

    private void selectGroup(int position) {
        group = groups.get(position);
        groupPresenter.bind(groupView, group);
    }

    /** Shows a group's channels in the channel list. */
    public final class GroupPresenter {
        public void bind(View view, RuleGroup shown) {
            List<String> names = new ArrayList<>();
            for (LiveChannel each : shown.channels) names.add(each.name);
            channelAdapter.set(names);
        }
    }

    private void playChannel(int position) {
        group.position = position;
        channel = group.channels.get(position);
        line = 0;
        setPanel(false);
        play();
    }

    private void setPanel(boolean shown) {
        visible = shown;
        binding.panel.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    private void play() {
        PlaybackService service = PlaybackService.instance;
        if ("ysp".equals(channel.source) && web != null) {
            if (service != null) service.player.player.stop();
            handler.removeCallbacks(showState);
            binding.surface.setVisibility(View.GONE);
            web.webView.setVisibility(View.VISIBLE);
            web.webView.loadUrl(channel.lines.get(0).url);
            binding.info.setText(channel.name + "\n" + getString(R.string.video_loading));
            return;
        }
        if (web != null) {
            web.webView.setVisibility(View.GONE);
            web.webView.loadUrl("about:blank");
        }
        binding.surface.setVisibility(View.VISIBLE);
        if (service == null || channel.lines.isEmpty()) return;
        String url = channel.lines.get(line).url;
        JsonObject answer = new JsonObject();
        answer.addProperty("url", url);
        Episode episode = new Episode(getString(R.string.live_line, line + 1, channel.lines.size()), url);
        service.player.player.setVideoSurfaceView(binding.surface);
        App.post(new TaskRunnable(13, service, new PlayRequest("live", channel.name, channel.group, episode), Result.fromJson(answer.toString())));
        handler.removeCallbacks(showState);
        handler.post(showState);
    }

    private void showState() {
        PlaybackService service = PlaybackService.instance;
        if (service == null || channel == null) return;
        PlayerSession session = service.player;
        String text = session.describe(this, false);
        binding.info.setText(session.request.getTitle() + "\n" + text);
        handler.postDelayed(showState, 1000);
    }

    /** The channel {@code step} places on in its group, wrapping around. */
    private void switchChannel(int step) {
        List<LiveChannel> channels = group.channels.contains(channel) ? group.channels : Collections.singletonList(channel);
        int index = channels.indexOf(channel);
        channel = channels.get(Math.floorMod(index + step, channels.size()));
        group.position = Math.max(0, group.channels.indexOf(channel));
        line = 0;
        play();
    }

    /** The next line; for a web channel, the next of its page's quality levels. */
    private void switchLine(int step) {
        if ("ysp".equals(channel.source) && web != null) {
            List<String> levels = web.bridge.levels;
            if (levels.isEmpty()) return;
            web.qualityLevel = Math.floorMod(web.qualityLevel + step, levels.size());
            web.qualityParam = levels.get(web.qualityLevel);
            web.applyQuality();
            binding.info.setText(channel.name + "\n" + web.qualityParam);
            return;
        }
        line = Math.floorMod(line + step, channel.lines.size());
        play();
    }

    /** What a web channel's page says of itself. */
    public void onWebState(String state) {
        if (channel == null || !"ysp".equals(channel.source)) return;
        binding.info.setText(channel.name + "\n" + getString("playing".equals(state) ? R.string.live_playing : R.string.live_web_no_video));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && !visible && channel != null) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    switchChannel(-1);
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    switchChannel(1);
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    switchLine(-1);
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    switchLine(1);
                    return true;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_MENU:
                    setPanel(true);
                    binding.channel.requestFocus();
                    return true;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        if (!visible && channel != null) setPanel(true);
        else super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(showState);
        PlaybackService service = PlaybackService.instance;
        if (service != null && channel != null) service.player.player.stop();
        if (web != null) web.webView.destroy();
        super.onDestroy();
    }

    /** A list of names; a click reports the position. */
    private static final class TextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<String> names = new ArrayList<>();
        private final java.util.function.IntConsumer onClick;

        TextAdapter(java.util.function.IntConsumer onClick) {
            this.onClick = onClick;
        }

        void set(List<String> names) {
            this.names.clear();
            this.names.addAll(names);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_type, parent, false);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(names.get(position));
            holder.itemView.setOnClickListener(view -> onClick.accept(holder.getBindingAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return names.size();
        }
    }
}
