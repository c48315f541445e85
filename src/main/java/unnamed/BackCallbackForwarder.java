/*
 * Bridges the platform predictive back callbacks to a BackHandler. Invocation is always forwarded,
 * while start, progress and cancel reach the handler only when the host BackCallbackFactory has an
 * activeCallback set. Start and progress events are first wrapped in a BackProgress. The host
 * field is read on every event, so a change to activeCallback takes effect on the next event.
 */
package unnamed;

import android.window.BackEvent;
import android.window.OnBackAnimationCallback;

public final class BackCallbackForwarder implements OnBackAnimationCallback {
    public final BackCallbackFactory callbackHost;
    public final BackHandler delegate;

    public BackCallbackForwarder(BackCallbackFactory backCallbackFactory, BackHandler backHandler) {
        this.callbackHost = backCallbackFactory;
        this.delegate = backHandler;
    }

    public final void onBackCancelled() {
        if (this.callbackHost.activeCallback != null) {
            this.delegate.handleCancelled();
        }
    }

    /**
     * Unlike the other three events, invoke is not gated on activeCallback.
     */
    public final void onBackInvoked() {
        this.delegate.handleInvoked();
    }

    public final void onBackProgressed(BackEvent backEvent) {
        if (this.callbackHost.activeCallback != null) {
            BackProgress progress = new BackProgress(backEvent);
            this.delegate.handleProgressed(progress);
        }
    }

    public final void onBackStarted(BackEvent backEvent) {
        if (this.callbackHost.activeCallback != null) {
            BackProgress progress = new BackProgress(backEvent);
            this.delegate.handleStarted(progress);
        }
    }
}
