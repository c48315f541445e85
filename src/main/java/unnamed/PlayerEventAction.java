/*
 * Calls one listener callback, chosen by eventType. The values it passes are read from the
 * captured Source when invoke runs, not when the action was built.
 */
package unnamed;

public final class PlayerEventAction implements PlayerAction {
    public final int eventType;
    public final Source source;

    public PlayerEventAction(Source source, int eventType) {
        this.eventType = eventType;
        this.source = source;
    }

    @Override
    public final void invoke(Object obj) {
        int i = this.eventType;
        // invoke expects a PlayerListener; any other object throws ClassCastException.
        PlayerListener listener = (PlayerListener) obj;
        // Type 0 sends the same flag to both loading callbacks, and types 7 and 8 report the same
        // playbackError through two different callbacks.
        switch (i) {
            case 0:
                listener.onLoadingChanged(this.source.isLoading);
                listener.onIsLoadingChanged(this.source.isLoading);
                return;
            case 1:
                listener.onPlayerStateChanged(this.source.playbackState, this.source.playWhenReady);
                return;
            case 2:
                listener.onPlaybackStateChanged(this.source.playbackState);
                return;
            case 3:
                listener.onPlayWhenReadyChanged(this.source.playWhenReadyReason, this.source.playWhenReady);
                return;
            case 4:
                listener.onPlaybackSuppressionReasonChanged(this.source.suppressionReason);
                return;
            case 5:
                listener.onIsPlayingChanged(this.source.isPlaying());
                return;
            case 6:
                listener.onPlaybackParametersChanged(this.source.playbackParameters);
                return;
            case 7:
                listener.onPlayerErrorChanged(this.source.playbackError);
                return;
            case 8:
                listener.onPlayerError(this.source.playbackError);
                return;
            // Any type outside 0 to 8, negative ones included, reports tracks cast to MediaTrack,
            // so a tracks value of another type throws ClassCastException.
            default:
                listener.onTracksChanged((MediaTrack) this.source.trackSelection.tracks);
                return;
        }
    }
}
