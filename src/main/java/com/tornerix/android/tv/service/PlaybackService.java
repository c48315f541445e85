package com.tornerix.android.tv.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

import com.tornerix.android.tv.bean.PlayRequest;
import com.tornerix.android.tv.bean.Result;

import unnamed.PlayerSession;
import unnamed.PlayerUtils;
import unnamed.PlayerUtils;

/**
 * Plays what the video screen asks for (TaskRunnable 13) on its player session, a media3 player
 * built by PlayerUtils.createExoPlayer. The screen starts the service and finds it as
 * {@link #instance} once it runs.
 */
public class PlaybackService extends Service implements Player.Listener {

    public static final String TAG = "PlaybackService";

    public static volatile PlaybackService instance;

    public PlayerSession player;

    @Override
    public void onCreate() {
        super.onCreate();
        player = new PlayerSession();
        player.player = PlayerUtils.createExoPlayer(PlayerUtils.getScale(), this);
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    /** Plays the address of the spider's answer from {@code position} ms. */
    public void play(PlayRequest request, Result result, long position) {
        player.request = request;
        player.result = result;
        player.sub = null;
        player.error = null;
        player.player.setMediaSource(PlayerUtils.buildMediaSource(result.getUrl(), result.getHeaders(), null), position);
        player.player.prepare();
        player.player.play();
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        Log.w(TAG, "playback failed", error);
        player.error = error.getErrorCodeName();
    }

    @Override
    public void onDestroy() {
        instance = null;
        player.player.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
