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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import unnamed.AggregateHub;
import unnamed.ChannelConfig;
import unnamed.ExtraLiveConfig;
import unnamed.FileText;
import unnamed.HostActivity;
import unnamed.LiveChannel;
import unnamed.LiveConfigHolder;
import unnamed.LiveSource;
import unnamed.LiveSources;
import unnamed.LiveStore;
import unnamed.MediaUtils;
import unnamed.ParserUtil;
import unnamed.PlayerSession;
import unnamed.Prefs;
import unnamed.TaskRunnable;
import unnamed.UrlHash;

/**
 * Live TV: the channels of the live lists in use (the live config's, else the VOD config's, as
 * pref live_mode says), merged, grouped and filtered by the aggregation's channel settings, their
 * names cleaned as the settings' name rules say. The panel lists the groups and their channels; a
 * channel plays full screen in the playback service. With the panel hidden, up and down switch the
 * channel, left and right its line, and OK shows the panel again. Each list read is kept in
 * files/live, where the console's channel search finds it.
 */
public class LiveActivity extends HostActivity {

    public ActivityLiveBinding binding;
    private final LinkedHashMap<String, List<LiveChannel>> groups = new LinkedHashMap<>();
    private final List<String> groupNames = new ArrayList<>();
    private final TextAdapter groupAdapter = new TextAdapter(this::selectGroup);
    private final TextAdapter channelAdapter = new TextAdapter(this::playChannel);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable showState = this::showState;
    private List<LiveChannel> channels = new ArrayList<>();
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
        startService(new Intent(this, PlaybackService.class));
        App.execute(() -> {
            List<LiveChannel> loaded = load();
            App.post(() -> show(loaded));
        });
    }

    /** The channels of the lists in use, in their groups as the settings lay them out. */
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
        return MediaUtils.createNsFromSettings(config).filterChannels(MediaUtils.sortChannels(LiveStore.merge(new ArrayList<>(), parsed), config), false);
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
        ChannelConfig config = AggregateHub.storage().loadConfig();
        groups.clear();
        for (LiveChannel each : loaded) {
            LiveChannel named = new LiveChannel(config.rewriteName("", each.name), each.group);
            for (unnamed.ChannelLine each2 : each.lines) named.addLine(each2);
            groups.computeIfAbsent(each.group, key -> new ArrayList<>()).add(named);
        }
        groupNames.clear();
        groupNames.addAll(groups.keySet());
        groupAdapter.set(groupNames);
        binding.info.setText(groups.isEmpty() ? getString(R.string.live_empty) : "");
        if (!groups.isEmpty()) {
            selectGroup(0);
            binding.group.requestFocus();
        }
    }

    private void selectGroup(int position) {
        channels = groups.get(groupNames.get(position));
        List<String> names = new ArrayList<>();
        for (LiveChannel each : channels) names.add(each.name);
        channelAdapter.set(names);
    }

    private void playChannel(int position) {
        channel = channels.get(position);
        line = 0;
        binding.panel.setVisibility(View.GONE);
        play();
    }

    private void play() {
        PlaybackService service = PlaybackService.instance;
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
        int index = channels.indexOf(channel);
        channel = channels.get(((index + step) % channels.size() + channels.size()) % channels.size());
        line = 0;
        play();
    }

    private void switchLine(int step) {
        line = ((line + step) % channel.lines.size() + channel.lines.size()) % channel.lines.size();
        play();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && binding.panel.getVisibility() != View.VISIBLE && channel != null) {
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
                    binding.panel.setVisibility(View.VISIBLE);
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
        if (binding.panel.getVisibility() != View.VISIBLE && channel != null) binding.panel.setVisibility(View.VISIBLE);
        else super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(showState);
        PlaybackService service = PlaybackService.instance;
        if (service != null && channel != null) service.player.player.stop();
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
