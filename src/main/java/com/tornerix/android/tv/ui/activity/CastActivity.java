package com.tornerix.android.tv.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tornerix.android.tv.App;
import com.tornerix.android.tv.bean.PlayRequest;
import com.tornerix.android.tv.bean.Result;
import com.tornerix.android.tv.databinding.ActivityCastBinding;
import com.tornerix.android.tv.service.PlaybackService;
import com.tornerix.android.tv.service.RendererService;

import org.eldertv.tv.R;

import java.util.Collections;

import unnamed.CastServiceConnection;
import unnamed.HostActivity;

/**
 * The cast screen: the renderer service opens it when a controller on the LAN plays a media
 * address. Bound to the service (CastServiceConnection), it plays what the controller sets in the
 * playback service, shows the player's state, and follows the controller's later addresses and
 * stops until Back closes it.
 */
public class CastActivity extends HostActivity {

    public ActivityCastBinding binding;
    /** The bound renderer service; null before it binds and after it goes away. */
    public RendererService rendererService;
    private CastServiceConnection connection;
    private String playing;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable showState = this::showState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCastBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.state.setText(R.string.cast_waiting);
        startService(new Intent(this, PlaybackService.class));
        connection = new CastServiceConnection(this);
        bindService(new Intent(this, RendererService.class), connection, Context.BIND_AUTO_CREATE);
    }

    /** The service is bound: its later addresses come here, and the one it has plays. */
    public void onServiceBound() {
        rendererService.listener = this::follow;
        follow();
    }

    /** Plays the renderer's address, or stops when the controller stopped it. */
    private void follow() {
        RendererService renderer = rendererService;
        PlaybackService player = PlaybackService.instance;
        if (renderer == null) return;
        // The playback service, started with the screen, may come up after the renderer binds.
        if (player == null) {
            handler.postDelayed(this::follow, 200);
            return;
        }
        String uri = renderer.uri;
        if (uri == null) {
            player.player.player.stop();
            playing = null;
            binding.state.setText(R.string.cast_waiting);
            return;
        }
        if (uri.equals(playing)) return;
        playing = uri;
        player.player.player.setVideoSurfaceView(binding.surface);
        String title = renderer.title == null || renderer.title.isEmpty() ? uri : renderer.title;
        player.play(new PlayRequest("", title, "", null), Result.fromJson(App.instance.gson.toJson(Collections.singletonMap("url", uri))), 0);
        handler.removeCallbacks(showState);
        handler.post(showState);
    }

    private void showState() {
        PlaybackService player = PlaybackService.instance;
        if (player == null || playing == null) return;
        binding.state.setText(player.player.request.getTitle() + "\n" + player.player.describe(this, true));
        handler.postDelayed(showState, 1000);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        follow();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        RendererService renderer = rendererService;
        if (renderer != null) {
            renderer.setActive(false);
            renderer.listener = null;
        }
        unbindService(connection);
        PlaybackService player = PlaybackService.instance;
        if (player != null && playing != null) player.player.player.stop();
        super.onDestroy();
    }
}
