package unnamed;

import android.content.Context;

import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.ExoPlayer;

import com.tornerix.android.tv.bean.PlayRequest;
import com.tornerix.android.tv.bean.Result;
import com.tornerix.android.tv.bean.Sub;

import org.eldertv.tv.R;

/**
 * The player of the video that plays: its engine id (0 EXO, 1 IJK, 2 MPV), the engine and a
 * request waiting for it, the media3 player and what it plays. Switching records the engine the
 * next playback starts with.
 */
public final class PlayerSession {
    public int playerId = PlayerUtils.getPlayerId();
    public Object pending;
    public PlayerEngine engine;
    /** The media3 player of the playback service, and what it plays. */
    public ExoPlayer player;
    public PlayRequest request;
    /** The spider's answer that plays, and the subtitle shown beside it, or null. */
    public Result result;
    public Sub sub;
    /** Why the last playback failed (media3's error code name), or null. */
    public String error;
    public final PlayState state = new PlayState(this);

    public void switchPlayer(int playerId, int mode, boolean restart) {
        this.playerId = PlayerUtils.validatePlayerId(playerId);
        if (engine != null) engine.mode = mode;
    }

    public PlayRequest getRequest() {
        return request;
    }

    /** Shows the subtitle with what plays, which goes on from where it is. */
    public void setSub(Sub sub) {
        this.sub = sub;
        if (player == null || result == null) return;
        player.setMediaSource(PlayerUtils.buildMediaSource(result.getUrl(), result.getHeaders(), sub), player.getCurrentPosition());
        player.prepare();
    }

    /** The video's size, as "1920×1080"; "" before it is known. */
    public String getResolution() {
        VideoSize size = player == null ? VideoSize.UNKNOWN : player.getVideoSize();
        return size.width > 0 && size.height > 0 ? size.width + "×" + size.height : "";
    }

    public float getSpeed() {
        return player == null ? 1f : player.getPlaybackParameters().speed;
    }

    /**
     * What the player does, as the screens show it: why it failed, loading, ended, or playing or
     * paused, with position and duration when {@code timed}.
     */
    public String describe(Context context, boolean timed) {
        int state = player.getPlaybackState();
        if (error != null) return context.getString(R.string.video_failed, error);
        if (state == Player.STATE_BUFFERING) return context.getString(R.string.video_loading);
        if (state == Player.STATE_ENDED) return context.getString(R.string.video_ended);
        if (!timed) return context.getString(R.string.live_playing);
        return context.getString(player.isPlaying() ? R.string.video_playing : R.string.video_paused,
                Utils.formatTime(player.getCurrentPosition()), Utils.formatTime(Math.max(0, player.getDuration())));
    }
}
